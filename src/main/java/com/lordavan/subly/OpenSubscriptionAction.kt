/*
 * Binds one subscription to an open callback, producing a no-argument click action.
 */
package com.lordavan.subly

class OpenSubscriptionAction(private val onOpen: (Subscription) -> Unit, private val sub: Subscription) : (() -> Unit) {
    override fun invoke() = onOpen(sub)
}
