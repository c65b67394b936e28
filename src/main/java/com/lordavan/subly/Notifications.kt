package com.lordavan.subly

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import java.util.Calendar
import java.util.concurrent.TimeUnit

/** The renewal channel; ReminderWorker posts to it. */
const val CHANNEL_ID = "subly_renewals"

/** Create the renewal notification channel (idempotent). */
fun ensureChannel(ctx: Context) {
    // Notification channels exist only from API 26; older versions need none.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val nm = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Creating only when absent leaves an existing channel's user settings untouched.
        if (nm.getNotificationChannel(CHANNEL_ID) == null) {
            val ch = NotificationChannel(
                CHANNEL_ID, "Renewal reminders", NotificationManager.IMPORTANCE_HIGH
            ).apply { description = "Warns you before a subscription renews or a free trial ends." }
            nm.createNotificationChannel(ch)
        }
    }
}

/** Schedule the daily worker at the user's chosen hour (UPDATE policy).
 *  Also triggers an immediate one-shot check. The worker dedupes via
 *  lastNotified so no duplicates appear. */
fun scheduleReminders(ctx: Context) {
    val hour = Settings(ctx).reminderHour
    // First run = next occurrence of the hour; subsequent runs every 24h.
    val now = Calendar.getInstance()
    // Example: hour 9 at 10:30 gives 9:00 today, which is past, so it moves to tomorrow for a 22.5
    // h delay.
    val target = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }
    // <= means that exactly at the hour the first run is a day later.
    if (target.timeInMillis <= now.timeInMillis) target.add(Calendar.DATE, 1)
    val delay = (target.timeInMillis - now.timeInMillis).coerceAtLeast(0)

    val work = PeriodicWorkRequestBuilder<ReminderWorker>(1, TimeUnit.DAYS)
        .setInitialDelay(delay, TimeUnit.MILLISECONDS)
        .build()
    // Reusing the unique name with UPDATE replaces the existing request's settings instead of
    // adding a second daily job.
    WorkManager.getInstance(ctx).enqueueUniquePeriodicWork(
        "subly_daily_reminders",
        ExistingPeriodicWorkPolicy.UPDATE,
        work
    )
    // Catch-up: run an immediate one-shot check so any reminder that is
    // already due fires now. Worker dedupes by lastNotified.
    runReminderCheckNow(ctx)
}

/** Run the reminder check now (one-shot). */
fun runReminderCheckNow(ctx: Context) {
    WorkManager.getInstance(ctx).enqueue(
        OneTimeWorkRequestBuilder<ReminderWorker>().build()
    )
}
