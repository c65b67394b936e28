package com.lordavan.subly

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** Renders the "Upcoming renewals" / "Results (n)" section label above the list. */
@Composable
fun DashboardSectionLabel(shown: List<Subscription>, query: MutableState<String>) {
    // A whitespace-only query counts as blank, so the renewals label shows.
    SectionLabel(
        if (query.value.isBlank()) "Upcoming renewals" else "Results (${shown.size})",
    )
}
