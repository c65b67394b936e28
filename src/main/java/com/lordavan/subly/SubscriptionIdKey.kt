package com.lordavan.subly

// List item key: the subscription's id.
object SubscriptionIdKey : ((Subscription) -> Any) {
    /**
     * Duplicate ids would give two list items the same key.
     */
    override fun invoke(sub: Subscription) = sub.id
}
