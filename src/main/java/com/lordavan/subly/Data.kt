/*
 * Provides the category list and service presets offered when adding a subscription, plus date,
 * money and JSON backup helpers. Dates are handled as epoch millis normalised to local midnight,
 * so renewal days can be compared by whole-day differences. exportSubsJson and importSubsJson use
 * the same key names, so an exported string can be read back into a SubStore.
 */
package com.lordavan.subly

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

/** Subscription categories. */
val CATEGORIES = listOf(
    "Entertainment", "Music", "Productivity", "Cloud", "Fitness",
    "News", "Gaming", "Shopping", "Utilities", "Other"
)

/** Preset services with brand color and category, offered when adding a subscription. */
val PRESETS = listOf(
    ServicePreset("Netflix", 0xFFE50914, "Entertainment"),
    ServicePreset("Spotify", 0xFF1DB954, "Music"),
    ServicePreset("YouTube Premium", 0xFFFF0000, "Entertainment"),
    ServicePreset("Disney+", 0xFF113CCF, "Entertainment"),
    ServicePreset("Amazon Prime", 0xFF00A8E1, "Shopping"),
    ServicePreset("Apple Music", 0xFFFA243C, "Music"),
    ServicePreset("iCloud+", 0xFF3693F3, "Cloud"),
    ServicePreset("Google One", 0xFF4285F4, "Cloud"),
    ServicePreset("HBO Max", 0xFF7B2BF9, "Entertainment"),
    ServicePreset("Hulu", 0xFF1CE783, "Entertainment"),
    ServicePreset("Xbox Game Pass", 0xFF107C10, "Gaming"),
    ServicePreset("PlayStation Plus", 0xFF0070D1, "Gaming"),
    ServicePreset("Microsoft 365", 0xFFD83B01, "Productivity"),
    ServicePreset("Adobe CC", 0xFFFF0000, "Productivity"),
    ServicePreset("Notion", 0xFF111111, "Productivity"),
    ServicePreset("Dropbox", 0xFF0061FF, "Cloud"),
    ServicePreset("Gym Membership", 0xFFFF6B6B, "Fitness"),
    ServicePreset("Custom", 0xFF5B6CFF, "Other")
)

/** DATE HELPERS — device epoch millis */
fun midnight(millis: Long): Long = Calendar.getInstance().apply {
    // The instant is read in the default time zone and the time fields are zeroed, so any moment
    // on a day maps to that day's local midnight.
    timeInMillis = millis
    set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
}.timeInMillis

/**
 * daysUntil measures from this value, so a renewal at midnight today gives 0.
 */
fun today0(): Long = midnight(System.currentTimeMillis())

// Rounded so a 23h or 25h day across a DST change still counts as one day.
fun daysUntil(renewalMidnight: Long): Int =
    Math.round((renewalMidnight - today0()) / 86_400_000.0).toInt()

/**
 * Produces short dates such as "Mar 5" in the device's default locale.
 */
private val dateFmt = SimpleDateFormat("MMM d", Locale.getDefault())
private val dateFmtYear = SimpleDateFormat("MMM d, yyyy", Locale.getDefault())
fun fmtDate(millis: Long): String = dateFmt.format(millis)
fun fmtDateYear(millis: Long): String = dateFmtYear.format(millis)
/**
 * Locale.US fixes the decimal separator as a dot with two decimals, and the symbol is prepended as
 * given; for example, 3.5 with "$" gives "$3.50".
 */
fun fmtMoney(amount: Double, symbol: String): String =
    symbol + String.format(Locale.US, "%.2f", amount)

/**
 * Works from the rounded day count, so a renewal 3 days ahead gives "in 3 days", a past one gives
 * "due", and 30 or more days falls back to a date.
 */
fun relativeRenewal(renewalMidnight: Long): String {
    val d = daysUntil(renewalMidnight)
    return when {
        d < 0 -> "due"
        d == 0 -> "today"
        d == 1 -> "tomorrow"
        // 29 days still reads "in 29 days"; 30 days prints the date.
        d < 30 -> "in $d days"
        else -> fmtDate(renewalMidnight)
    }
}

/* ----------------------------------------------------------------------------
 * BACKUP / RESTORE  (JSON string)
 * ---------------------------------------------------------------------------- */
fun exportSubsJson(subs: List<Subscription>): String {
    // Each subscription becomes one object; the cycle is stored by enum name so Cycle.from can
    // restore it, and an unknown name comes back as MONTHLY.
    val arr = JSONArray()
    subs.forEach { s ->
        arr.put(JSONObject().apply {
            put("name", s.name)
            put("price", s.price)
            put("cycle", s.cycle.name)
            put("next", s.nextRenewal)
            put("category", s.category)
            put("color", s.color)
            put("trial", s.isTrial)
            put("reminder", s.reminderDays)
            put("notes", s.notes)
        })
    }
    // The wrapper adds an app tag and version 1, but import reads only "subs"; toString(2) indents
    // with two spaces.
    return JSONObject().apply {
        put("app", "subly")
        put("version", 1)
        put("subs", arr)
    }.toString(2)
}

/** Parse a backup JSON string into the store. Returns count imported. */
fun importSubsJson(store: SubStore, text: String): Int {
    // Throws if the text is not a JSON object with a "subs" array, or if an entry lacks name or
    // price; entries before that point have already been upserted.
    val arr = JSONObject(text).getJSONArray("subs")
    var n = 0
    for (i in 0 until arr.length()) {
        val o = arr.getJSONObject(i)
        // Missing optional fields fall back to a monthly cycle, today, "Other", the accent color,
        // no trial, 3 reminder days and empty notes, and "next" is re-normalised to midnight.
        store.upsert(
            Subscription(
                id = 0L,
                name = o.getString("name"),
                price = o.getDouble("price"),
                cycle = Cycle.from(o.optString("cycle", "MONTHLY")),
                nextRenewal = midnight(o.optLong("next", today0())),
                category = o.optString("category", "Other"),
                color = o.optLong("color", 0xFF5B6CFF),
                isTrial = o.optBoolean("trial", false),
                reminderDays = o.optInt("reminder", 3),
                notes = o.optString("notes", "")
            )
        )
        n++
    }
    return n
}
