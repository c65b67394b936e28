/*
 * Renders one lazy-list row. It looks up the subscription by index and draws SubRow with the
 * currency and an open callback.
 */
package com.lordavan.subly

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

class SubscriptionListItem(
    private val items: List<Subscription>,
    private val cur: String,
    private val onOpen: (Subscription) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within items, or this lookup throws.
        val s = items[index]
        // Keying remember on onOpen and s keeps the same click lambda across recompositions until
        // either of them changes.
        SubRow(s, cur, remember(onOpen, s) { { onOpen(s) } })
    }
}
