/*
 * Exposes one writable database, opened through DBHelper on first use of the companion, along with
 * wrappers that log exceptions instead of throwing them. The query wrappers return a Cursor or
 * null. intForQuery and stringForQuery read the first column of the first row, close the cursor,
 * and fall back to 0 or stringEmpty. resetDatabase replays every SQL string in
 * Setting.initialSettingKeySqlDictionary.
 */
package com.velrivo.money

import android.database.Cursor
import android.database.DatabaseUtils
import android.util.Log

class SqliteUtil {
    companion object {
        /**
         * UiUtil.ctx must be set before anything first touches this companion, because the
         * database is opened at that moment. The JvmName avoids a clash with the explicit getter
         * below.
         */
        val sharedSqliteDatabase = DBHelper(UiUtil.ctx).getWritableDatabase()
            @JvmName("sharedSqliteDatabaseProperty") get

        /**
         * Java-style twin of sharedSqliteDatabase, the form most callers use.
         */
        fun getSharedSqliteDatabase() = sharedSqliteDatabase

        val newId: String
            /**
             * The JvmName frees the getNewId signature for the function below.
             */
            @JvmName("newIdProperty")
            get() = TextUtil.randomString(18)

        /**
         * Java-style twin of newId: a new random 18-character record id on every call.
         */
        fun getNewId(): String = newId

        val databaseFilename: String
            get() {
                // Resolves the file name inside the app's database directory.
                return UiUtil.ctx.getDatabasePath("layout100.bin").absolutePath
            }

        fun execSQL(sql: String) {
            try {
                sharedSqliteDatabase.execSQL(sql)
            } catch (e: Exception) {
                Log.i(" ---------------- ", e.toString())
            }
        }

        /**
         * Arguments bind positionally to the ? placeholders, and an exception is logged, not
         * rethrown.
         */
        fun execSQL(sql: String, vararg selectionArgs: String) {
            var bindArgs = if (selectionArgs.first() == null) { null } else { arrayOf<Any?>(*selectionArgs) }

            try {
                sharedSqliteDatabase.execSQL(sql, bindArgs)
            } catch (e: Exception) {
                Log.i(" ---------------- ", e.toString())
            }
        }

        fun execQuery(sql: String): Cursor? {
            try {
                return sharedSqliteDatabase.rawQuery(sql, null)
            } catch (e: Exception) {
                Log.i(" ---------------- ", e.toString())
            }

            return null
        }

        fun execQuery(sql: String, vararg selectionArgs: String): Cursor? {
            var bindArgs = if (selectionArgs.first() == null) { null } else { selectionArgs }

            try {
                return sharedSqliteDatabase.rawQuery(sql, bindArgs)
            } catch (e: Exception) {
                Log.i(" ---------------- ", e.toString())
            }

            return null
        }

        /**
         * Returns 0 when the query fails or yields no rows, so a failure looks the same as a
         * stored 0.
         */
        fun intForQuery(query: String): Int {
            var value: Int = 0

            val cursor = execQuery(query)

            if (cursor == null) {
                return value
            }

            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    value = cursor.getInt(0)

                    cursor.close()

                    return value
                }
            }

            cursor.close()

            return value
        }

        /**
         * Returns stringEmpty when the query fails or finds no row.
         */
        fun stringForQuery(sql: String): String {
            var value: String = stringEmpty

            val cursor = execQuery(sql)

            if (cursor == null) {
                return value
            }

            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    value = cursor.getString(0)

                    cursor.close()

                    return value
                }
            }

            cursor.close()

            return value
        }

        fun resetDatabase() {
            for (item in Setting.initialSettingKeySqlDictionary.values) {
                SqliteUtil.execSQL(item)
            }
        }

        /**
         * Wraps the text in single quotes and doubles any quote inside, so it's becomes 'it''s'.
         */
        fun sqlEscapeText(text: String): String {
            return DatabaseUtils.sqlEscapeString(text)
        }
    }
}
