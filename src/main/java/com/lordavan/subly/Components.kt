package com.lordavan.subly

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Text input in the app's style; the placeholder names the field while it is empty. */
@Composable
fun SublyField(value: String, onValueChange: (String) -> Unit, placeholder: String) {
    OutlinedTextField(
        value, onValueChange, Modifier.fillMaxWidth(), placeholder = { Text(placeholder) },
        singleLine = true, shape = RoundedCornerShape(Space.md)
    )
}

@Composable
fun Chip(label: String, selected: Boolean, onClick: () -> Unit) {
    FilterChip(
        selected, onClick, label = { Text(label) },
        colors = FilterChipDefaults.filterChipColors(selectedContainerColor = Brand.accent, selectedLabelColor = Color.White)
    )
}

@Composable
fun SectionLabel(text: String) {
    Text(text, Modifier.padding(top = Space.lg, bottom = Space.sm), color = Palette.textMuted,
        fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
}

/** One subscription: colour dot, name, category and renewal, trial mark and price. */
@Composable
fun SubRow(sub: Subscription, currency: String, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().padding(vertical = Space.xs).clip(RoundedCornerShape(Space.md))
            .background(Palette.surface).clickable(onClick = onClick).padding(Space.md),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(Modifier.size(36.dp).clip(CircleShape).background(Color(sub.color)))
        Column(Modifier.weight(1f).padding(horizontal = Space.md)) {
            Text(sub.name, color = Brand.ink, fontWeight = FontWeight.SemiBold)
            Text("${sub.category} · ${relativeRenewal(sub.nextRenewal)}", color = Palette.textMuted, fontSize = 13.sp)
        }
        if (sub.isTrial) Text("Trial", Modifier.padding(end = Space.sm), color = Brand.coral, fontSize = 12.sp)
        Text(fmtMoney(sub.price, currency), color = Brand.ink, fontWeight = FontWeight.Bold)
    }
}

/** Monthly spending per category, largest first. */
@Composable
fun CategoryCard(subs: List<Subscription>, currency: String) {
    Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(Space.lg)).background(Palette.surface).padding(Space.lg)) {
        Text("By category", color = Brand.ink, fontWeight = FontWeight.SemiBold)
        Totals.byCategory(subs).forEach { (category, amount) ->
            Row(Modifier.fillMaxWidth().padding(top = Space.sm)) {
                Text(category, Modifier.weight(1f), color = Palette.textMuted)
                Text("${fmtMoney(amount, currency)}/mo", color = Brand.ink)
            }
        }
    }
}
