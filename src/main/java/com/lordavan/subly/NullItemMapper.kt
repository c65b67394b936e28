package com.lordavan.subly

// Default content type: no type for any item.
object NullItemMapper : ((Any?) -> Nothing?) {
    /**
     * Every item gets null, so no item is told apart by type.
     */
    override fun invoke(raw: Any?) = null
}
