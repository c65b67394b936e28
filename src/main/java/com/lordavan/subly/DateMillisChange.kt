/*
 * A callback that stores each picked date, in milliseconds, into dateMillis.
 */
package com.lordavan.subly

import androidx.compose.runtime.MutableState

class DateMillisChange(
    private val dateMillis: MutableState<Long>,
) : (Long) -> Unit {
    override fun invoke(millis: Long) {
        dateMillis.value = millis
    }
}
