package com.lordavan.subly

import android.app.DatePickerDialog
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.Calendar

/** Screen.EDIT: a new subscription when sub is null, else that one to change or delete. */
@Composable
fun EditScreen(sub: Subscription?, store: SubStore, settings: Settings, onClose: () -> Unit) {
    val ctx = LocalContext.current
    var name by remember { mutableStateOf(sub?.name ?: "") }
    var price by remember { mutableStateOf(sub?.price?.toString() ?: "") }
    var cycle by remember { mutableStateOf(sub?.cycle ?: Cycle.MONTHLY) }
    val date = remember { mutableStateOf(sub?.nextRenewal ?: today0()) }
    val pickDate = remember { DateMillisChange(date) }
    var category by remember { mutableStateOf(sub?.category ?: "Other") }
    var color by remember { mutableLongStateOf(sub?.color ?: 0xFF5B6CFF) }
    var trial by remember { mutableStateOf(sub?.isTrial ?: false) }
    var days by remember { mutableStateOf((sub?.reminderDays ?: settings.defaultReminderDays).toString()) }
    var notes by remember { mutableStateOf(sub?.notes ?: "") }
    var error by remember { mutableStateOf<String?>(null) }
    BackHandler(onBack = onClose)
    Column(Modifier.fillMaxSize().background(Palette.canvas).verticalScroll(rememberScrollState()).padding(Space.lg)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClose) { Text("Back", color = Brand.accent) }
            Text(if (sub == null) "New subscription" else "Edit subscription", color = Brand.ink, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        }
        if (sub == null) {
            SectionLabel("Service")
            Chips(PRESETS.map { it.name }, name) { picked ->
                val preset = PRESETS.first { it.name == picked }
                if (preset.name != "Custom") name = preset.name
                color = preset.color; category = preset.category
            }
        }
        SectionLabel("Name")
        SublyField(name, { name = it }, placeholder = "Name")
        SectionLabel("Price")
        SublyField(price, { price = it }, placeholder = "0.00")
        SectionLabel("Billing cycle")
        Chips(Cycle.entries.map { it.label }, cycle.label) { picked -> cycle = Cycle.entries.first { it.label == picked } }
        SectionLabel("Next renewal")
        Text(fmtDateYear(date.value), Modifier.clickable {
            val c = Calendar.getInstance().apply { timeInMillis = date.value }
            // The picked day is stored as its local midnight.
            DatePickerDialog(ctx, { _, y, m, d -> pickDate(Calendar.getInstance().apply { clear(); set(y, m, d) }.timeInMillis) },
                c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show()
        }.padding(vertical = Space.sm), color = Brand.accent, fontWeight = FontWeight.SemiBold)
        SectionLabel("Category")
        Chips(CATEGORIES, category) { category = it }
        SectionLabel("Colour")
        Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(Space.sm)) {
            PRESETS.map { it.color }.distinct().forEach { c ->
                Box(Modifier.size(32.dp).clip(CircleShape).background(Color(c))
                    .border(if (c == color) 3.dp else 0.dp, Brand.ink, CircleShape).clickable { color = c })
            }
        }
        Row(Modifier.padding(top = Space.md), verticalAlignment = Alignment.CenterVertically) {
            Text("Free trial", Modifier.weight(1f), color = Brand.ink)
            Switch(trial, { trial = it })
        }
        SectionLabel("Remind days before")
        SublyField(days, { days = it }, placeholder = "Days")
        SectionLabel("Notes")
        SublyField(notes, { notes = it }, placeholder = "Notes")
        error?.let { Text(it, Modifier.padding(top = Space.md), color = Brand.coral) }
        Button({
            val amount = price.trim().toDoubleOrNull()
            error = when {
                name.isBlank() -> "Enter a name"
                amount == null -> "Enter the price as a number"
                else -> {
                    store.upsert(Subscription(sub?.id ?: 0L, name.trim(), amount, cycle, date.value, category, color, trial,
                        days.trim().toIntOrNull() ?: settings.defaultReminderDays, notes, sub?.lastNotified ?: 0L))
                    onClose()
                    null
                }
            }
        }, Modifier.fillMaxWidth().padding(top = Space.lg), colors = ButtonDefaults.buttonColors(containerColor = Brand.accent)) {
            Text("Save")
        }
        if (sub != null) TextButton({ store.delete(sub.id); onClose() }, Modifier.fillMaxWidth()) { Text("Delete", color = Brand.coral) }
    }
}

@Composable
private fun Chips(labels: List<String>, selected: String, onPick: (String) -> Unit) {
    Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(Space.sm)) {
        labels.forEach { Chip(it, selected = it == selected, onClick = { onPick(it) }) }
    }
}
