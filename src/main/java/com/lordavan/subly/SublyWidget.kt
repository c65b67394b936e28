/*
 * Fills the home-screen widget from stored data: each refresh loads the currency setting and all
 * subscriptions, then shows the monthly total, the count and up to three soonest renewals. A tap
 * anywhere on the widget opens the app. onUpdate serves system refreshes, and updateAll lets app
 * code refresh every placed instance.
 */
package com.lordavan.subly

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RemoteViews

class SublyWidget : AppWidgetProvider() {

    override fun onUpdate(ctx: Context, mgr: AppWidgetManager, ids: IntArray) {
        for (id in ids) render(ctx, mgr, id)
    }

    companion object {
        /**
         * Errors while looking up widget ids are swallowed, so callers never see a failure.
         */
        fun updateAll(ctx: Context) {
            try {
                val mgr = AppWidgetManager.getInstance(ctx)
                val ids = mgr.getAppWidgetIds(ComponentName(ctx, SublyWidget::class.java))
                for (id in ids) render(ctx, mgr, id)
            } catch (_: Exception) {}
        }

        private fun render(ctx: Context, mgr: AppWidgetManager, id: Int) {
            val views = RemoteViews(ctx.packageName, R.layout.widget_subly)
            // Any failure leaves the views as partly set, but the click handler and update below
            // still run.
            try {
                val cur = Settings(ctx).currency
                val subs = SubStore(ctx).use { it.all() }
                val monthly = Totals.monthly(subs)
                views.setTextViewText(R.id.w_total, fmtMoney(monthly, cur))
                views.setTextViewText(R.id.w_sub, "per month · ${subs.size} active")

                val rows = intArrayOf(R.id.w_row0, R.id.w_row1, R.id.w_row2)
                // Rows fill in list order, which all() sorts by next renewal; with two
                // subscriptions, the third row is hidden.
                for (i in rows.indices) {
                    val s = subs.getOrNull(i)
                    if (s == null) {
                        views.setViewVisibility(rows[i], View.GONE)
                    } else {
                        views.setViewVisibility(rows[i], View.VISIBLE)
                        views.setTextViewText(rows[i], "${s.name}  ·  ${relativeRenewal(s.nextRenewal)}  ·  ${fmtMoney(s.price, cur)}")
                    }
                }
                views.setViewVisibility(R.id.w_empty, if (subs.isEmpty()) View.VISIBLE else View.GONE)
            } catch (_: Exception) { /* still show the frame */ }

            // Falls back to an empty Intent when the package has no launch activity.
            val launch = ctx.packageManager.getLaunchIntentForPackage(ctx.packageName)
                ?: Intent()
            val pi = PendingIntent.getActivity(
                ctx, 0, launch,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
            views.setOnClickPendingIntent(R.id.w_root, pi)
            mgr.updateAppWidget(id, views)
        }
    }
}
