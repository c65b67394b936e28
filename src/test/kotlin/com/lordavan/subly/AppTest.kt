package com.lordavan.subly

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.app.NotificationManager
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import androidx.work.WorkManager
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.Calendar

/** Jobs 1 to 9, each started from MainActivity as a user would. */
@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val ctx = RuntimeEnvironment.getApplication()
    private val store = SubStore(ctx)
    private fun names() = Ui.texts().filter { it in listOf("Netflix", "Adobe CC", "Zoom", "Gym") }

    @Test
    fun opensOnDashboardWithChannelAndDailyWork() {
        Ui.start()
        assertTrue(Ui.shows("Upcoming renewals"))
        assertNotNull(ctx.getSystemService(NotificationManager::class.java)!!.getNotificationChannel("subly_renewals"))
        assertEquals(1, WorkManager.getInstance(ctx).getWorkInfosForUniqueWork("subly_daily_reminders").get().size)
    }

    @Test
    fun headerAndCategoriesShowTotals() {
        store.upsert(sub("Spotify", 9.99, category = "Music"))
        store.upsert(sub("Drive", 120.0, Cycle.YEARLY, category = "Cloud"))
        Ui.start()
        assertTrue(Ui.shows("$19.99"))
        assertTrue(Ui.shows("per month · $239.88 per year"))
        assertTrue(Ui.shows("$10.00/mo"))
    }

    @Test
    fun searchFiltersAndChipsSort() {
        store.upsert(sub("Netflix", 15.49, inDays = 9))
        store.upsert(sub("Adobe CC", 59.99, inDays = 20))
        store.upsert(sub("Zoom", 5.0, Cycle.WEEKLY, inDays = 2))
        Ui.start()
        assertEquals(listOf("Zoom", "Netflix", "Adobe CC"), names())
        Ui.click("Cost")
        assertEquals(listOf("Adobe CC", "Zoom", "Netflix"), names())
        Ui.click("Name")
        assertEquals(listOf("Adobe CC", "Netflix", "Zoom"), names())
        Ui.type("Search subscriptions…", "NET")
        assertEquals(listOf("Netflix"), names())
        assertTrue(Ui.shows("Results (1)"))
    }

    @Test
    fun addsFromPresetAndRefusesBadPrice() {
        Ui.start()
        Ui.click("+ Add")
        Ui.click("Netflix")
        Ui.click("Save")
        assertTrue(Ui.shows("Enter the price as a number"))
        Ui.type("0.00", "15.49")
        Ui.click(fmtDateYear(today0()))
        val day = Calendar.getInstance().apply { add(Calendar.DATE, 5) }
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        Ui.idle()
        Ui.click("Save")
        val s = store.all().single()
        assertEquals(listOf("Netflix", "Entertainment", 0xFFE50914, 15.49, midnight(day.timeInMillis)),
            listOf(s.name, s.category, s.color, s.price, s.nextRenewal))
        assertTrue(Ui.shows("Entertainment · in 5 days"))
    }

    @Test
    fun editsInPlaceThenDeletes() {
        val id = store.upsert(sub("Netflix", 15.49).copy(lastNotified = 7L))
        Ui.start()
        Ui.click("Netflix")
        Ui.type("15.49", "17.99")
        Ui.click("Save")
        assertTrue(Ui.shows("$17.99"))
        assertEquals(listOf(id, 17.99, 7L), store.all().single().let { listOf(it.id, it.price, it.lastNotified) })
        Ui.click("Netflix")
        Ui.click("Delete")
        assertTrue(store.all().isEmpty())
        assertTrue(Ui.shows("No subscriptions yet"))
    }

    @Test
    fun settingsSheetStoresCurrencyRemindersAndHour() {
        val app = Ui.start()
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS),
            shadowOf(app.get()).lastRequestedPermission.requestedPermissions.toList())
        Ui.click("Settings")
        Ui.click("€")
        assertTrue(Ui.shows("€0.00"))
        Ui.toggle(0)
        assertFalse(Settings(ctx).remindersEnabled)
        Ui.click("Reminder time")
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply {
            updateTime(18, 0)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        Ui.idle()
        assertEquals(18, Settings(ctx).reminderHour)
        assertTrue(Ui.shows("18:00"))
        app.recreate()
        Ui.idle()
        assertTrue(Ui.shows("€0.00"))
    }

    @Test
    fun exportSharesJsonOfAllSubscriptions() {
        store.upsert(sub("Netflix", 15.49))
        store.upsert(sub("Gym", 30.0, Cycle.QUARTERLY, inDays = 12))
        val app = Ui.start()
        Ui.click("Settings")
        Ui.click("Export backup")
        val send = shadowOf(app.get()).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        val subs = JSONObject(ctx.contentResolver.openInputStream(uri)!!.reader().readText()).getJSONArray("subs")
        assertEquals(listOf("Netflix", "Gym"), (0 until subs.length()).map { subs.getJSONObject(it).getString("name") })
        assertTrue(Ui.shows("Exported 2 subscriptions"))
    }

    @Test
    fun importReadsPickedBackupAndReportsBadFile() {
        val file = File(ctx.cacheDir, "backup.json")
        file.writeText(exportSubsJson(listOf(sub("Netflix", 15.49), sub("Gym", 30.0, Cycle.QUARTERLY, inDays = 12))))
        val app = Ui.start()
        fun pick() {
            Ui.click("Settings")
            Ui.click("Import backup")
            val request = shadowOf(app.get()).nextStartedActivityForResult
            shadowOf(app.get()).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
            Ui.idle()
        }
        pick()
        assertTrue(Ui.shows("Imported 2 subscriptions"))
        assertEquals(listOf("Netflix", "Gym"), names())
        assertEquals(listOf(Cycle.MONTHLY to 10, Cycle.QUARTERLY to 12), store.all().map { it.cycle to daysUntil(it.nextRenewal) })
        file.writeText("{}")
        pick()
        assertTrue(Ui.shows("Import failed"))
    }
}
