package com.velrivo.money

import android.database.Cursor
import android.util.Log
import com.beust.klaxon.JsonObject
import java.util.Date

/**
 * A currency the user keeps, a row of the synced table "currency": its id is the ISO code and
 * symbol the sign shown with amounts. Rows are soft-deleted (state 2) and every local write
 * starts an upload, as for the other user tables.
 */
class Currency {
    var userId: String = stringEmpty
    var state: Int = 1
    var timestamp: Double = 0.0
    var sequence: Double = 0.0
    var created: Date = dateEmpty
    var updated: Date = dateEmpty
    var currencyId: String = stringEmpty
    var symbol: String = stringEmpty

    fun toDictionary(): JsonObject {
        val dictionary = JsonObject()
        dictionary["userId"] = userId
        dictionary["state"] = state
        dictionary["timestamp"] = timestamp
        dictionary["sequence"] = sequence
        dictionary["created"] = Util.timestamp(created)
        dictionary["updated"] = Util.timestamp(updated)
        dictionary["id"] = currencyId
        dictionary["symbol"] = symbol
        return dictionary
    }

    companion object {
        val tableName: String
            get() = "currency"

        private const val localUserId = "DefaultUserId"

        fun fromDictionary(dictionary: Map<String, Any?>): Currency {
            val currency = Currency()
            currency.userId = Util.dictionaryString(dictionary, "userId")
            currency.state = Util.dictionaryInt(dictionary, "state")
            currency.timestamp = Util.dictionaryDouble(dictionary, "timestamp")
            currency.sequence = Util.dictionaryDouble(dictionary, "sequence")
            currency.created = Util.dateFromTimestamp(Util.dictionaryLong(dictionary, "created"))
            currency.updated = Util.dateFromTimestamp(Util.dictionaryLong(dictionary, "updated"))
            currency.currencyId = Util.dictionaryString(dictionary, "id")
            currency.symbol = Util.dictionaryString(dictionary, "symbol")
            return currency
        }

        /**
         * The user's currencies in sequence order, cached until instanceReset.
         */
        var currencyList: List<Currency> = find("`userId`=?", arrayOf(User.currentUserId))

        var currencyDictionary: Map<String, Currency> = currencyList.associateBy { it.currencyId }

        fun instanceReset() {
            currencyList = find("`userId`=?", arrayOf(User.currentUserId))
            currencyDictionary = currencyList.associateBy { it.currencyId }
        }

        /**
         * Never null: an unknown id gives a new empty Currency, whose currencyId differs from
         * the one asked for.
         */
        fun currencyById(currencyId: String): Currency {
            return currencyDictionary[currencyId] ?: Currency()
        }

        /**
         * An amount with its currency in the device's number style ("$1,234.50", "€12.00"); a
         * code Java does not know (a crypto currency) is written after the number.
         */
        fun currencyText(value: Double, currency: String): String {
            return try {
                val format = java.text.NumberFormat.getCurrencyInstance()
                val javaCurrency = java.util.Currency.getInstance(currency)
                format.currency = javaCurrency
                format.maximumFractionDigits = javaCurrency.defaultFractionDigits.coerceAtLeast(0)
                format.minimumFractionDigits = javaCurrency.defaultFractionDigits.coerceAtLeast(0)
                format.format(value)
            } catch (e: Exception) {
                Util.groupingNumberFormat(value) + stringSpace + currency
            }
        }

        /**
         * Adds the currency of an ISO code for the current user, at the end of the list, with the
         * sign Java knows for it (the code itself for one it does not know).
         */
        fun create(currencyId: String): Currency {
            val currency = Currency()
            currency.userId = User.currentUserId
            currency.currencyId = currencyId
            currency.symbol = try {
                java.util.Currency.getInstance(currencyId).symbol
            } catch (e: Exception) {
                currencyId
            }
            return currency
        }

        /**
         * Saves the currency with fresh stamps; a new row (sequence 0) takes its save time as
         * sequence, so it sorts last.
         */
        fun update(currency: Currency) {
            currency.state = 1
            currency.timestamp = Util.timestampDouble()
            if (currency.sequence == 0.0) currency.sequence = currency.timestamp
            if (Util.isDateEmpty(currency.created)) currency.created = Util.time()
            currency.updated = Util.time()
            execSqlUpdate(insertSql, *bindArgs(currency))
        }

        /** Soft delete: the row stays with state 2 so the removal syncs. */
        fun delete(currency: Currency) {
            execSqlUpdate("UPDATE `currency` SET `state`=2, `timestamp`=? WHERE `id`=? AND `userId`=?", Util.timestampDouble(), currency.currencyId, currency.userId)
        }

        /** Swaps the list positions of two currencies and saves both. */
        fun exchangeSequenceWith(currency: Currency, currencyWith: Currency) {
            val sequence = currency.sequence
            currency.sequence = currencyWith.sequence
            currencyWith.sequence = sequence
            update(currency)
            update(currencyWith)
        }

        private fun find(where: String, args: Array<String>): List<Currency> {
            val sql = "SELECT * FROM `currency` WHERE `state`=1 AND $where ORDER BY `sequence`"
            val cursor = SqliteUtil.getSharedSqliteDatabase().rawQuery(sql, args)
            val list = populateList(cursor)
            cursor.close()
            return list
        }

        private fun populateList(cursor: Cursor): List<Currency> {
            val list = mutableListOf<Currency>()
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val currency = Currency()
                    currency.userId = cursor.getString(cursor.getColumnIndexOrThrow("userId")) ?: stringEmpty
                    currency.state = cursor.getInt(cursor.getColumnIndexOrThrow("state"))
                    currency.timestamp = cursor.getDouble(cursor.getColumnIndexOrThrow("timestamp"))
                    currency.sequence = cursor.getDouble(cursor.getColumnIndexOrThrow("sequence"))
                    currency.created = Util.dateFromTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow("created")))
                    currency.updated = Util.dateFromTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow("updated")))
                    currency.currencyId = cursor.getString(cursor.getColumnIndexOrThrow("id")) ?: stringEmpty
                    currency.symbol = cursor.getString(cursor.getColumnIndexOrThrow("symbol")) ?: stringEmpty
                    list.add(currency)
                    cursor.moveToNext()
                }
            }
            return list
        }

        private const val insertSql = "INSERT OR REPLACE INTO `currency` (`userId`, `timestamp`, `sequence`, `state`, `created`, `updated`, `id`, `symbol`) VALUES (?, ?, ?, ?, ?, ?, ?, ?)"

        private fun bindArgs(currency: Currency): Array<Any?> {
            return arrayOf(currency.userId, currency.timestamp, currency.sequence, currency.state, Util.timestampDouble(currency.created),
                    Util.timestampDouble(currency.updated), currency.currencyId, currency.symbol)
        }

        fun changeToCurrentUserFromLocalUser() {
            execSqlUpdate("UPDATE `currency` SET `userId`=? WHERE `userId`=?", User.currentUserId, localUserId)
        }

        fun changeToLocalUserFromUser(userId: String) {
            execSqlUpdate("UPDATE `currency` SET `userId`=? WHERE `userId`=?", localUserId, userId)
        }

        fun deleteLocalUserData() {
            deleteUserData(localUserId)
        }

        /**
         * A hard delete of every row of the user.
         */
        fun deleteUserData(userId: String) {
            execSqlUpdate("DELETE FROM `currency` WHERE `userId`=?", userId)
        }

        private fun execSqlUpdate(sql: String, vararg args: Any?) {
            try {
                SqliteUtil.getSharedSqliteDatabase().execSQL(sql, arrayOf(*args))
                instanceReset()
                startUpSync()
            } catch (e: Exception) {
                Log.i(" ---------------- ", e.toString())
            }
        }

        private fun startUpSync() {
            DatabaseSync.updateLastLocalUpdate(tableName)
            upSync {}
        }

        /**
         * Downloaded rows are written as they are (no new stamps) and start no upload.
         */
        private fun syncUpdateList(itemList: List<Currency>) {
            val database = SqliteUtil.getSharedSqliteDatabase()
            try {
                database.beginTransaction()
                itemList.forEach { database.execSQL(insertSql, bindArgs(it)) }
                database.setTransactionSuccessful()
            } catch (e: Exception) {
                Log.i(" ---------------- ", e.toString())
            } finally {
                database.endTransaction()
            }
            instanceReset()
        }

        fun sync(completionBlock: () -> Unit) {
            downSync { upSync(completionBlock) }
        }

        /**
         * At sign-in local rows go up before the account's rows come down.
         */
        fun syncForSignIn(completionBlock: () -> Unit) {
            upSync { downSync(completionBlock) }
        }

        fun downSync(completionBlock: () -> Unit) {
            DatabaseSync.userDownSync(tableName, { itemList ->
                if (itemList.isNotEmpty()) {
                    syncUpdateList(itemList.map { fromDictionary(it) })
                }
            }, completionBlock)
        }

        fun upSync(completionBlock: () -> Unit) {
            DatabaseSync.userUpSync(tableName, completionBlock)
        }
    }
}
