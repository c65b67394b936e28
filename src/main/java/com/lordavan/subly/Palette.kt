/*
 * Fixed, fully opaque ARGB colors kept in one object so screens share them.
 */
package com.lordavan.subly

import androidx.compose.ui.graphics.Color

object Palette {
    val canvas = Color(0xFFF4F5FB)
    val surface = Color(0xFFFFFFFF)
    val textMuted = Color(0xFF6B7191)
    val textFaint = Color(0xFF9AA0BD)
    val hairline = Color(0xFFE6E8F2)
}
