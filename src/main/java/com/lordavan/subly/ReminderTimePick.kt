/*
 * Opens a 12-hour time picker preset to the saved hour at minute 0. On confirm it keeps only the
 * hour, stores it in state and settings, and reschedules the daily reminder work.
 */
package com.lordavan.subly

import android.app.TimePickerDialog
import android.content.Context
import androidx.compose.runtime.MutableIntState

class ReminderTimePick(
    private val ctx: Context,
    private val settings: Settings,
    private val hour: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        TimePickerDialog(ctx, { _, h, _ ->
            hour.intValue = h
            settings.reminderHour = h
            scheduleReminders(ctx)
        }, hour.intValue, 0, false).show()
    }
}
