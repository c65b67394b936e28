/*
 * A switch handler that saves the choice to state and settings. Turning it on reschedules the
 * daily work, and turning it off leaves the worker to exit early.
 */
package com.lordavan.subly

import android.content.Context
import androidx.compose.runtime.MutableState

class RemindersToggle(
    private val settings: Settings,
    private val ctx: Context,
    private val reminders: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        reminders.value = enabled
        settings.remindersEnabled = enabled
        if (enabled) scheduleReminders(ctx)
    }
}
