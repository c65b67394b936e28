/*
 * An enum of three sort choices: SOON, COST and NAME.
 */
package com.lordavan.subly

enum class SortMode { SOON, COST, NAME }
