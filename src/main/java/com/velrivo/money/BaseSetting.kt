package com.velrivo.money

import java.util.Date

/**
 * Key/value settings kept in the `settings` table of the app's SQLite file (SqliteUtil's shared
 * database), one row per plain key that a Setting property names. A loaded object holds the rows
 * in dictionary; the typed readers look a key up there on every access, and the item factories
 * turn a typed value into the text row that saveSetting writes. A key never saved reads as the
 * empty value of its type (empty text, false, 0, 0.0, dateEmpty).
 *
 * Values are stored as text: Booleans as "1" or "0", numbers in Kotlin's toString form, dates as
 * epoch seconds (the time unit of the whole app).
 */
open class BaseSetting {
    /** The loaded rows by key; filled by loadSettingDictionary and kept current by saveSetting. */
    val dictionary: MutableMap<String, SettingItem> = LinkedHashMap()

    /**
     * Reads every row of the settings table into dictionary, replacing what was loaded before, so
     * values written since the last load become visible.
     */
    fun loadSettingDictionary() {
        val itemList = ArrayList<SettingItem>()
        val cursor = SqliteUtil.sharedSqliteDatabase.rawQuery("SELECT `key`, `value`, `cloud` FROM `settings`", null)
        if (cursor.moveToFirst()) {
            do {
                itemList.add(SettingItem(cursor.getString(0), cursor.getString(1) ?: stringEmpty, cursor.getString(2) ?: stringEmpty))
            } while (cursor.moveToNext())
        }
        cursor.close()

        dictionary.clear()
        for (item in itemList) {
            dictionary[item.key] = item
        }
    }

    /** The loaded row of a key, or null when the table has none under that key. */
    fun settingItemByKey(key: String): SettingItem? {
        return dictionary[key]
    }

    /** The text stored under key, empty when nothing is. */
    fun textSettingValue(key: String): String {
        return dictionary[key]?.value ?: stringEmpty
    }

    /** A row holding text as it is. */
    fun textSettingItem(key: String, value: String): SettingItem {
        return SettingItem(key, value)
    }

    /** True only when the stored text is "1". */
    fun boolSettingValue(key: String): Boolean {
        return textSettingValue(key) == boolTextTrue
    }

    /** A row holding a Boolean as "1" or "0". */
    fun boolSettingItem(key: String, value: Boolean): SettingItem {
        return SettingItem(key, if (value) boolTextTrue else boolTextFalse)
    }

    /** The stored whole number, 0 when the text is empty or not a number. */
    fun intSettingValue(key: String): Int {
        return textSettingValue(key).toIntOrNull() ?: 0
    }

    /** A row holding a whole number. */
    fun intSettingItem(key: String, value: Int): SettingItem {
        return SettingItem(key, value.toString())
    }

    /** The stored number, 0.0 when the text is empty or not a number. */
    fun floatSettingValue(key: String): Double {
        return textSettingValue(key).toDoubleOrNull() ?: 0.0
    }

    /** A row holding a number. */
    fun floatSettingItem(key: String, value: Double): SettingItem {
        return SettingItem(key, value.toString())
    }

    /** The stored date (epoch seconds), dateEmpty when the text is empty or not a number. */
    fun dateSettingValue(key: String): Date {
        val seconds = textSettingValue(key).toDoubleOrNull() ?: return dateEmpty
        return Date(Math.round(seconds * 1000))
    }

    /** A row holding a date as epoch seconds, with the milliseconds kept as a fraction. */
    fun dateSettingItem(key: String, value: Date): SettingItem {
        return SettingItem(key, (value.time / 1000.0).toString())
    }

    companion object {
        private const val boolTextTrue = "1"
        private const val boolTextFalse = "0"

        /**
         * Runs once the app comes to the foreground: a new app version upgrades the stored data
         * (DatabaseUtil.checkForAppUpdate).
         */
        fun checkForUpdate() {
            DatabaseUtil.checkForAppUpdate()
        }

        /** Cloud marker of the rows whose keys are kept in the cloud, as the table stores it. */
        private const val cloudMarker = "00000000"

        /**
         * Writes the row (the cloud marker follows Setting.settingKeyInCloud) and puts it into the
         * shared Setting.instance, so the next read through it sees the new value. Called by every
         * Setting setter, whichever Setting object made the item.
         */
        fun saveSetting(item: SettingItem) {
            item.cloud = if (Setting.settingKeyInCloud(item.key)) cloudMarker else stringEmpty
            SqliteUtil.sharedSqliteDatabase.execSQL(
                "REPLACE INTO `settings`(`key`, `value`, `cloud`) VALUES(?, ?, ?)",
                arrayOf<Any?>(item.key, item.value, item.cloud)
            )
            Setting.instance.dictionary[item.key] = item
        }

        /**
         * Saves a value that came from the cloud (sync or restore) and tells the open lists that
         * show it: "listSettingCloudChanged" carries the key, which those screens compare with
         * their list's key before reloading.
         */
        fun saveSettingFromSynced(item: SettingItem) {
            saveSetting(item)
            NotificationCenter.postNotification("listSettingCloudChanged", item.key)
        }

        /** The value stored in the table under key, read from the table itself; empty if none. */
        fun loadSetting(key: String): String {
            var value = stringEmpty
            val cursor = SqliteUtil.sharedSqliteDatabase.rawQuery("SELECT `value` FROM `settings` WHERE `key` = ?", arrayOf(key))
            if (cursor.moveToFirst()) {
                value = cursor.getString(0) ?: stringEmpty
            }
            cursor.close()
            return value
        }
    }
}
