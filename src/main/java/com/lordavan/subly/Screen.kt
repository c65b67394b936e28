/*
 * An enum with exactly two screen values, DASHBOARD and EDIT.
 */
package com.lordavan.subly

enum class Screen { DASHBOARD, EDIT }
