/*
 * A value holder pairing a service name with a Long color and a category.
 */
package com.lordavan.subly

data class ServicePreset(val name: String, val color: Long, val category: String)
