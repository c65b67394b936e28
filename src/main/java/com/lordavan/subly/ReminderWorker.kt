/*
 * Background job that reads every stored subscription and posts a notification for each renewal or
 * trial end that falls inside that item's reminder window, unless reminders are off. The
 * notification id and both pending-intent request codes come from the subscription id.
 * lastNotified records which renewal date was already announced. After the loop it closes the
 * store and refreshes the widget. Any exception still ends in success.
 */
package com.lordavan.subly

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

/** Posts renewal / trial-end notifications. Runs daily. */
class ReminderWorker(appCtx: Context, params: WorkerParameters) : CoroutineWorker(appCtx, params) {
    override suspend fun doWork(): Result {
        return try {
            val ctx = applicationContext
            val settings = Settings(ctx)
            // When reminders are disabled the run stops here, before the channel is created or the
            // store is opened.
            if (!settings.remindersEnabled) return Result.success()
            ensureChannel(ctx)
            val store = SubStore(ctx)
            val items = store.all()
            val nm = NotificationManagerCompat.from(ctx)

            for (s in items) {
                // With reminderDays 3, du values 0 through 3 notify, while 4 or any negative value
                // is skipped. A negative reminderDays gives an empty range.
                val du = daysUntil(s.nextRenewal)
                // Fire only between 0 (today) and reminderDays-before. daysUntil >= 0 means today
                // or upcoming.
                if (du in 0..s.reminderDays) {
                    // Dedupe: skip if we already notified this renewal date.
                    if (s.lastNotified == s.nextRenewal) continue
                    val verb = if (s.isTrial) "free trial ends" else "renews"
                    val whenTxt = when (du) {
                        // For example, du 5 on a non-trial item gives a title ending in "renews in
                        // 5 days".
                        0 -> "today"; 1 -> "tomorrow"; else -> "in $du days"
                    }
                    val title = "${s.name} $verb $whenTxt"
                    // The price is formatted with the saved currency symbol, followed by the
                    // lowercased cycle label and a suffix that differs for trials.
                    val body =
                        "${fmtMoney(s.price, settings.currency)} · ${s.cycle.label.lowercase()}" +
                                (if (s.isTrial) " after trial. Cancel now if you don't want it." else ". Tap to review.")

                    // Tap opens the app.
                    val launchIntent = ctx.packageManager.getLaunchIntentForPackage(ctx.packageName)?.apply {
                        // NEW_TASK lets the app's launch activity start from a notification tap
                        // outside any existing task.
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    // pi is null when the package has no launch intent, and the notification is
                    // then built without a tap target.
                    val pi: PendingIntent? = launchIntent?.let {
                        PendingIntent.getActivity(
                            ctx, s.id.toInt(), it,
                            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                        )
                    }

                    // Secondary action: "Mark as canceled" — broadcast to SubActionReceiver.
                    val cancelIntent = Intent(ctx, SubActionReceiver::class.java).apply {
                        // The action string and the sub_id extra are what the broadcast carries to
                        // SubActionReceiver.
                        action = "com.lordavan.subly.MARK_CANCELED"
                        putExtra("sub_id", s.id)
                    }
                    // The request code is offset by 100_000 from the tap intent's code.
                    // FLAG_UPDATE_CURRENT refreshes the extras of a matching pending intent.
                    val cancelPi = PendingIntent.getBroadcast(
                        ctx, s.id.toInt() + 100_000, cancelIntent,
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                    )
                    // High priority affects older Android versions without channels. Auto-cancel
                    // removes the notice once it is tapped.
                    val notif = NotificationCompat.Builder(ctx, CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(title)
                        .setContentText(body)
                        .setStyle(NotificationCompat.BigTextStyle().bigText(body))
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setAutoCancel(true)
                        .addAction(0, "Mark as canceled", cancelPi)
                        .apply { pi?.let { setContentIntent(it) } }
                        .build()
                    try {
                        // Reusing the subscription id as the notification id makes a later notice
                        // for the same item replace the earlier one.
                        nm.notify(s.id.toInt(), notif)
                        // Remember we've notified for this renewal date, once the notice can show.
                        if (nm.areNotificationsEnabled()) store.setLastNotified(s.id, s.nextRenewal)
                    } catch (_: SecurityException) {
                        // notifications permission denied; skip, and try again on the next run.
                    }
                }
            }
            // The store is closed after the loop, once every setLastNotified write has been made.
            store.close()
            // Refresh the widget.
            SublyWidget.updateAll(ctx)
            Result.success()
        } catch (_: Exception) {
            // Reporting success here keeps WorkManager from retrying, and the periodic schedule
            // still runs the check again later.
            Result.success() // never fail loudly.
        }
    }
}
