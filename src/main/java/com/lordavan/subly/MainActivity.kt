/*
 * Starts the app by initialising the ads SDK, calling ensureChannel and scheduleReminders with
 * this activity, and then showing RootScreen inside MaterialTheme.
 */
package com.lordavan.subly

import android.os.Bundle

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme

import com.google.android.gms.ads.MobileAds

class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // AdMob init failures are ignored so they cannot crash startup
        try {
            MobileAds.initialize(this)
        } catch (e: Exception) {
        }

        // This runs on every creation, including recreation after configuration changes.
        ensureChannel(this)
        scheduleReminders(this)

        setContent {
            MaterialTheme {
                RootScreen()
            }
        }
    }
}
