/*
 * Holds the app's display name and a fixed palette of Compose colors, mostly in strong and soft
 * pairs, shared by the app's screens.
 */
package com.lordavan.subly

import androidx.compose.ui.graphics.Color

/**
 * App name and brand palette.
 */
object Brand {
    const val name: String = "Subly"
    val ink        = Color(0xFF171A33)
    val inkSoft    = Color(0xFF2A2F57)
    val accent     = Color(0xFF5B6CFF)
    val accentSoft = Color(0xFFEAEDFF)
    val coral      = Color(0xFFFF6B6B)
    val coralSoft  = Color(0xFFFFECEC)
    val emerald    = Color(0xFF18A957)
    val gold       = Color(0xFFF4B740)
}
