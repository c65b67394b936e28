/*
 * Tests the subscription rules: advancing a renewal by its cycle, rolling overdue renewals forward
 * in the store, converting prices to monthly and yearly totals, wording for upcoming renewals, and
 * JSON import. Fixtures come from sub(), which dates each renewal a given number of days after
 * local midnight today.
 */
package com.lordavan.subly

import org.json.JSONException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.text.SimpleDateFormat
import java.util.Calendar

/** Job 13 and the rules the jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class RulesTest {
    private val store = SubStore(RuntimeEnvironment.getApplication())

    @Test
    fun cycleAdvancesByItsPeriodAndFallsBackToMonthly() {
        val jan31 = Calendar.getInstance().apply { clear(); set(2026, Calendar.JANUARY, 31, 9, 30) }.timeInMillis
        val fmt = SimpleDateFormat("yyyy-MM-dd HH:mm")
        // Expected dates follow Cycle.entries order; 31 January clamps to 28 February for a month
        // and to 30 April for a quarter.
        assertEquals(listOf("2026-02-07 09:30", "2026-02-28 09:30", "2026-04-30 09:30", "2027-01-31 09:30"),
            Cycle.entries.map { fmt.format(it.advance(jan31)) })
        // An unknown name such as "Fortnightly" falls back to MONTHLY.
        assertEquals(listOf(Cycle.YEARLY, Cycle.MONTHLY), listOf("YEARLY", "Fortnightly").map { Cycle.from(it) })
    }

    @Test
    fun allRollsPastRenewalsForwardAndStoresThem() {
        store.upsert(sub("Soon", 1.0, inDays = 3))
        // A weekly renewal 20 days overdue moves forward in whole weeks, 21 days in all, so it
        // lands one day ahead.
        store.upsert(sub("Old", 1.0, Cycle.WEEKLY, inDays = -20))
        assertEquals(listOf("Old" to 1, "Soon" to 3), store.all().map { it.name to daysUntil(it.nextRenewal) })
        // Reading the row back checks that all() saved the rolled date.
        store.readableDatabase.rawQuery("SELECT next_renewal FROM subs WHERE name = ?", arrayOf("Old")).use {
            it.moveToFirst()
            assertEquals(1, daysUntil(it.getLong(0)))
        }
    }

    @Test
    fun totalsNormaliseCyclesAndGroupCategories() {
        val subs = listOf(sub("A", 12.0, Cycle.WEEKLY, category = "Music"), sub("B", 120.0, Cycle.YEARLY, category = "Cloud"),
            sub("C", 30.0, Cycle.QUARTERLY, category = "Cloud"))
        // 12×52/12 = 52, 120/12 = 10 and 30/3 = 10, which sum to 72; the yearly total is 72×12 =
        // 864.
        assertEquals(72.0, Totals.monthly(subs), 1e-9)
        assertEquals(864.0, Totals.yearly(subs), 1e-9)
        assertEquals(listOf("Music" to 52.0, "Cloud" to 20.0), Totals.byCategory(subs))
        assertEquals(0.0, Totals.monthly(emptyList()), 0.0)
    }

    @Test
    fun relativeRenewalWording() {
        val day = { n: Int -> sub("X", 1.0, inDays = n).nextRenewal }
        // Past dates read "due", and from 30 days on the plain date is shown.
        assertEquals(listOf("due", "today", "tomorrow", "in 29 days", fmtDate(day(30))),
            listOf(-2, 0, 1, 29, 30).map { relativeRenewal(day(it)) })
    }

    @Test
    fun importFillsDefaultsAndRefusesFileWithoutSubs() {
        assertEquals(1, importSubsJson(store, """{"subs":[{"name":"X","price":2.5}]}"""))
        // Import fills in the defaults: monthly cycle, renewal today and category "Other".
        assertEquals(sub("X", 2.5, inDays = 0).copy(id = 1L), store.all().single())
        assertThrows(JSONException::class.java) { importSubsJson(store, "{}") }
        assertThrows(JSONException::class.java) { importSubsJson(store, "not json") }
    }
}
