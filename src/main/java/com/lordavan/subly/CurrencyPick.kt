/*
 * A click handler that shows and saves the currency symbol sym, then calls onChanged.
 */
package com.lordavan.subly

import androidx.compose.runtime.MutableState

class CurrencyPick(
    private val sym: String,
    private val settings: Settings,
    private val onChanged: () -> Unit,
    private val currency: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        currency.value = sym
        settings.currency = sym
        onChanged()
    }
}
