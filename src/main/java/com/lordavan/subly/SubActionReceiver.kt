/*
 * Deletes the subscription named by the broadcast's sub_id extra and cancels its notification.
 */
package com.lordavan.subly

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationManagerCompat

class SubActionReceiver : BroadcastReceiver() {
    override fun onReceive(ctx: Context, intent: Intent) {
        val id = intent.getLongExtra("sub_id", -1)
        // A missing extra reads as -1, so nonpositive ids do nothing.
        if (id > 0) {
            try { SubStore(ctx).use { it.delete(id) } } catch (_: Exception) {}
            try { NotificationManagerCompat.from(ctx).cancel(id.toInt()) } catch (_: Exception) {}
        }
    }
}
