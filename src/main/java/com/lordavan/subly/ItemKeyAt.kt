package com.lordavan.subly

// Maps a list index to the key of the item at that index.
class ItemKeyAt<T>(private val key: ((T) -> Any), private val items: List<T>) : ((Int) -> Any) {
    /**
     * The index must lie within items, or the list lookup throws.
     */
    override fun invoke(i: Int) = key(items[i])
}
