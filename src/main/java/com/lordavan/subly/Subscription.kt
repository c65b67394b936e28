/*
 * Holds one stored subscription; monthly cost multiplies price by the cycle's perMonth factor, and
 * yearly cost is twelve times that.
 */
package com.lordavan.subly

data class Subscription(
    val id: Long,
    val name: String,
    val price: Double,
    val cycle: Cycle,
    val nextRenewal: Long,
    val category: String,
    val color: Long,
    val isTrial: Boolean,
    val reminderDays: Int,
    val notes: String,
    val lastNotified: Long = 0L,
) {
    val monthlyCost: Double get() = price * cycle.perMonth
    val yearlyCost: Double get() = monthlyCost * 12.0
}
