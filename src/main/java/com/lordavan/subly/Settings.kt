/*
 * Reads and writes four preferences in one private SharedPreferences file. When a key is unset it
 * returns a default: "$" currency, reminders on, 3 days and hour 9. Setters use apply, so the disk
 * write is queued while reads see the new value at once.
 */
package com.lordavan.subly

import android.content.Context

/** Tiny preference wrapper. Plain SharedPreferences (no DataStore dep). */
class Settings(ctx: Context) {
    private val sp = ctx.getSharedPreferences("subly_settings", Context.MODE_PRIVATE)

    var currency: String
        get() = sp.getString("currency", "$") ?: "$"
        set(v) {
            sp.edit().putString("currency", v).apply()
        }

    var remindersEnabled: Boolean
        get() = sp.getBoolean("reminders", true)
        set(v) {
            sp.edit().putBoolean("reminders", v).apply()
        }

    var defaultReminderDays: Int
        get() = sp.getInt("default_reminder", 3)
        set(v) {
            sp.edit().putInt("default_reminder", v).apply()
        }

    /** Time-of-day for the daily renewal check, 0–23 (default 9 AM). */
    var reminderHour: Int
        get() = sp.getInt("reminder_hour", 9)
        set(v) {
            // Out-of-range hours are clamped, so 25 is saved as 23 and -1 as 0.
            sp.edit().putInt("reminder_hour", v.coerceIn(0, 23)).apply()
        }
}
