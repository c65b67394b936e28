/*
 * Keeps subscriptions in one SQLite table, subs, and maps its rows to Subscription by column
 * position. all() reads every row, rolls past renewal dates forward and writes them back, so it
 * needs a writable database even though it is a read. upsert chooses update or insert by whether
 * the id is positive, and the id it returns is what delete and setLastNotified later match on.
 */
package com.lordavan.subly

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

// Local SQLite store for subscriptions.
class SubStore(ctx: Context) : SQLiteOpenHelper(ctx, "subly.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            """CREATE TABLE subs(
                id INTEGER PRIMARY KEY AUTOINCREMENT,
                name TEXT NOT NULL,
                price REAL NOT NULL,
                cycle TEXT NOT NULL,
                next_renewal INTEGER NOT NULL,
                category TEXT NOT NULL,
                color INTEGER NOT NULL,
                is_trial INTEGER NOT NULL,
                reminder_days INTEGER NOT NULL,
                notes TEXT NOT NULL,
                last_notified INTEGER NOT NULL DEFAULT 0
            )"""
        )
    }
    override fun onUpgrade(db: SQLiteDatabase, old: Int, newVersion: Int) {}

    /**
     * Column indexes follow the SELECT order in all(); is_trial is stored as 0 or 1, and only 1
     * reads as true.
     */
    private fun row(c: Cursor) = Subscription(
        id = c.getLong(0), name = c.getString(1), price = c.getDouble(2),
        cycle = Cycle.from(c.getString(3)), nextRenewal = c.getLong(4),
        category = c.getString(5), color = c.getLong(6), isTrial = c.getInt(7) == 1,
        reminderDays = c.getInt(8), notes = c.getString(9), lastNotified = c.getLong(10)
    )

    fun all(): List<Subscription> {
        val db = writableDatabase
        val raw = mutableListOf<Subscription>()
        db.rawQuery("SELECT id,name,price,cycle,next_renewal,category,color,is_trial,reminder_days,notes,last_notified FROM subs", null).use {
            while (it.moveToNext()) raw.add(row(it))
        }
        // Auto-advance: if a renewal date has passed, roll it forward until it is no longer before today
        // (also persist it). Capped so a bogus start date can't spin forever.
        val today = today0()
        val adjusted = raw.map { s ->
            if (s.nextRenewal < today) {
                var nr = s.nextRenewal
                var guard = 0
                // For example, a date three cycles behind today steps three times; guard stops
                // after 600 steps even if nr is still before today.
                while (nr < today && guard < 600) { nr = s.cycle.advance(nr); guard++ }
                // Only rows that were behind today are written, one update each.
                db.update("subs", ContentValues().apply { put("next_renewal", nr) },
                    "id=?", arrayOf(s.id.toString()))
                s.copy(nextRenewal = nr)
            } else s
        }
        // Sorting happens after the roll-forward, so order is by the adjusted dates, soonest
        // first.
        return adjusted.sortedBy { it.nextRenewal }
    }

    fun upsert(s: Subscription): Long {
        val db = writableDatabase
        val cv = ContentValues().apply {
            put("name", s.name); put("price", s.price); put("cycle", s.cycle.name)
            put("next_renewal", s.nextRenewal); put("category", s.category)
            put("color", s.color); put("is_trial", if (s.isTrial) 1 else 0)
            put("reminder_days", s.reminderDays); put("notes", s.notes)
            put("last_notified", s.lastNotified)
        }
        // A positive id updates that row and returns the same id; otherwise insert returns the new
        // row id, or -1 if the insert fails.
        return if (s.id > 0) {
            db.update("subs", cv, "id=?", arrayOf(s.id.toString())); s.id
        } else db.insert("subs", null, cv)
    }

    fun delete(id: Long) { writableDatabase.delete("subs", "id=?", arrayOf(id.toString())) }

    fun setLastNotified(id: Long, value: Long) {
        writableDatabase.update("subs", ContentValues().apply { put("last_notified", value) }, "id=?", arrayOf(id.toString()))
    }
}
