package com.lordavan.subly

/**
 * Two top-level views; code matching on Screen must handle both.
 */
private enum class Screen { DASHBOARD, EDIT }
