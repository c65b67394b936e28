/*
 * Adapts a per-item content-type function into an index lookup over a fixed list.
 */
package com.lordavan.subly

class ItemContentTypeAt<T>(private val contentType: ((T) -> Any?), private val items: List<T>) : ((Int) -> Any?) {
    override fun invoke(i: Int) = contentType(items[i])
}
