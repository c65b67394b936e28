/*
 * Sums subscription costs per month or year, and groups monthly cost by category, largest first;
 * empty input gives zero or no groups.
 */
package com.lordavan.subly

// Spending totals computed from the stored subscriptions.
object Totals {
    fun monthly(subs: List<Subscription>): Double = subs.sumOf { it.monthlyCost }
    fun yearly(subs: List<Subscription>): Double = subs.sumOf { it.yearlyCost }

    fun byCategory(subs: List<Subscription>): List<Pair<String, Double>> =
        subs.groupBy { it.category }
            .map { (cat, list) -> cat to list.sumOf { it.monthlyCost } }
            .sortedByDescending { it.second }
}
