/*
 * Wraps a category breakdown as a callable composable that holds the subscription list and
 * currency; invoking it draws a small gap, then the CategoryCard.
 */
package com.lordavan.subly

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** Renders a category breakdown beneath the subscription list. */
class DashboardCategoryCards(private val subscriptions: List<Subscription>, private val currency: String) {
    @Composable
    operator fun invoke() {
        Spacer(Modifier.height(Space.sm))
        CategoryCard(subscriptions, currency)
    }
}
