package com.lordavan.subly

import android.app.Notification
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.work.testing.TestListenableWorkerBuilder
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Jobs 10 to 12 and the reminder rules they rest on. */
@RunWith(RobolectricTestRunner::class)
class ReminderTest {
    private val ctx = RuntimeEnvironment.getApplication()
    private val store = SubStore(ctx)
    private val notifications = shadowOf(ctx.getSystemService(NotificationManager::class.java))
    private fun titles() = notifications.allNotifications.map { it.extras.getString(Notification.EXTRA_TITLE) }
    private fun check() = runBlocking { TestListenableWorkerBuilder<ReminderWorker>(ctx).build().doWork() }

    @Test
    fun startRunsTheCheckOnWorkManager() {
        store.upsert(sub("Netflix", 15.49, inDays = 1))
        store.upsert(sub("Gym", 30.0, inDays = 10))
        Ui.start()
        // The one-shot check runs on WorkManager's own threads.
        for (i in 0 until 100) {
            if (titles().isNotEmpty()) break
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(listOf("Netflix renews tomorrow"), titles())
    }

    @Test
    fun markAsCanceledDeletesAndClears() {
        store.upsert(sub("Netflix", 15.49, inDays = 1))
        check()
        notifications.allNotifications.single().actions.single().actionIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(store.all().isEmpty())
        assertTrue(notifications.allNotifications.isEmpty())
    }

    @Test
    fun windowDedupeAndOffSwitch() {
        store.upsert(sub("Spotify", 9.99, inDays = 3))
        store.upsert(sub("Hulu", 7.99, inDays = 4))
        store.upsert(sub("Max", 9.99, inDays = 0, trial = true))
        check()
        assertEquals(setOf("Spotify renews in 3 days", "Max free trial ends today"), titles().toSet())
        ctx.getSystemService(NotificationManager::class.java)!!.cancelAll()
        check()
        assertTrue(titles().isEmpty())
        Settings(ctx).remindersEnabled = false
        store.upsert(sub("Disney+", 8.99, inDays = 1))
        check()
        assertTrue(titles().isEmpty())
    }

    @Test
    fun widgetShowsTotalsRowsEmptyStateAndOpensApp() {
        val widgets = shadowOf(AppWidgetManager.getInstance(ctx))
        val id = widgets.createWidget(SublyWidget::class.java, R.layout.widget_subly)
        fun view(res: Int) = widgets.getViewFor(id).findViewById<TextView>(res)!!
        assertEquals(View.VISIBLE, view(R.id.w_empty).visibility)
        store.upsert(sub("Gym", 30.0, inDays = 10))
        store.upsert(sub("Netflix", 15.49, inDays = 1))
        SublyWidget.updateAll(ctx)
        assertEquals(listOf("$45.49", "per month · 2 active", "Netflix  ·  tomorrow  ·  $15.49"),
            listOf(R.id.w_total, R.id.w_sub, R.id.w_row0).map { view(it).text.toString() })
        assertEquals(listOf(View.GONE, View.GONE), listOf(R.id.w_row2, R.id.w_empty).map { view(it).visibility })
        widgets.getViewFor(id).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(ctx).nextStartedActivity.component!!.className)
    }
}
