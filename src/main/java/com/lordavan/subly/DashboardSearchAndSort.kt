/*
 * Draws a search field above three sort chips, writing edits straight into the caller's query and
 * sort states so that composables reading those states recompose.
 */
package com.lordavan.subly

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

/** Renders the search box + sort chips at the top of the dashboard. */
@Composable
fun DashboardSearchAndSort(query: MutableState<String>, sort: MutableState<SortMode>) {
    Column {
        // Each keystroke replaces query.value with the field's full current text.
        SublyField(query.value, { query.value = it }, placeholder = "Search subscriptions…")
        Spacer(Modifier.height(Space.sm))
        Row(horizontalArrangement = Arrangement.spacedBy(Space.sm)) {
            // Only the chip matching the current sort value shows as selected; tapping a chip
            // overwrites that value.
            Chip("Soonest", selected = sort.value == SortMode.SOON, onClick = { sort.value = SortMode.SOON })
            Chip("Cost", selected = sort.value == SortMode.COST, onClick = { sort.value = SortMode.COST })
            Chip("Name", selected = sort.value == SortMode.NAME, onClick = { sort.value = SortMode.NAME })
        }
    }
}
