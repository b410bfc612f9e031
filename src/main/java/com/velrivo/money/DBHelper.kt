/*
 * SQLite helper for the database file holding the settings table. It has schema version 1. Create,
 * upgrade and downgrade all run the same script, which creates the table and inserts one row.
 */
package com.velrivo.money

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class DBHelper(context: Context) : SQLiteOpenHelper(context, "layout100.bin", null, 1) {
    /**
     * Reading writableDatabase at construction opens the file right away, which runs onCreate when
     * the database is new.
     */
    val db = writableDatabase

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(SQL_CREATE_ENTRIES)
    }
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = onCreate(db)
    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = onUpgrade(db, oldVersion, newVersion)

    companion object {
        val SQL_CREATE_ENTRIES = """
CREATE TABLE `settings` (
  `key` VARCHAR PRIMARY KEY NOT NULL ,
  `value` TEXT,
  `cloud` VARCHAR
);

INSERT INTO settings(key, value, cloud) VALUES('sk9FQL9Frht+/39+/fnpWfS0', 'Q4neWS00', '');
"""
    }
}
