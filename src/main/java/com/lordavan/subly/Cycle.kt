package com.lordavan.subly

import java.util.Calendar

/** Billing cycle. perMonth normalises every sub into monthly total. */
enum class Cycle(val label: String, /** Multiplier to convert amount to per-month. */ val perMonth: Double) {
    /**
     * 52 weeks over 12 months: a weekly 10.00 counts as about 43.33 per month.
     */
    WEEKLY("Weekly", 52.0 / 12.0),
    MONTHLY("Monthly", 1.0),
    QUARTERLY("Quarterly", 1.0 / 3.0),
    YEARLY("Yearly", 1.0 / 12.0);

    /** Advance an epoch by one billing period, keeping the local time of day. */
    fun advance(millis: Long): Long = Calendar.getInstance().apply {
        timeInMillis = millis
        when (this@Cycle) {
            WEEKLY    -> add(Calendar.DAY_OF_MONTH, 7)
            // Calendar clamps to month end, so Jan 31 plus one month lands on the last day of
            // February.
            MONTHLY   -> add(Calendar.MONTH, 1)
            QUARTERLY -> add(Calendar.MONTH, 3)
            YEARLY    -> add(Calendar.YEAR, 1)
        }
    }.timeInMillis

    companion object {
        /**
         * Unknown names fall back to MONTHLY instead of throwing.
         */
        fun from(name: String) = entries.firstOrNull { it.name == name } ?: MONTHLY
    }
}
