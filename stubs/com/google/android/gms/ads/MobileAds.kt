// Stand-in for Google's ads SDK (play-services-ads is not served here): initialize does nothing
// and shows no ads.
package com.google.android.gms.ads

import android.content.Context

object MobileAds {
    @JvmStatic
    fun initialize(context: Context) {}
}
