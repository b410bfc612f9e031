/*
 * Keeps a user's subscriptions in the local `subscription` table and picks the one in force. The
 * `subscription` getter reads the current user's rows with state 1 and a future expireDate, turns
 * each cursor row into a column-name map, builds objects through fromDictionary and keeps the
 * highest plan. Local writes, such as moving rows between user ids or deleting a user's rows, go
 * through execSqlUpdate, which records the change and starts an up sync. Downloaded records go
 * from downSync through fromDictionary into syncUpdateList, which writes them without starting a
 * sync.
 */
package com.velrivo.money

import android.database.Cursor
import android.util.Log
import java.util.Date
import java.util.Locale

/**
 * One subscription of a user (table `subscription`, synced like the other user tables; key
 * userId, provider, productId). The user's plan is the one of the subscription in force, read by
 * the settings screen; without one the plan is Free.
 */
class Subscription {
    var userId: String = stringEmpty
    var provider: String = stringEmpty
    var productId: String = stringEmpty
    var priceId: String = stringEmpty
    var subscriptionId: String = stringEmpty
    var email: String = stringEmpty
    var receipt: String = stringEmpty
    /**
     * Dates travel as whole timestamps: fromDictionary reads them as longs through
     * Util.dateFromTimestamp, and syncUpdateList writes them back with Util.timestamp.
     */
    var subscriptionDate: Date = dateEmpty
    var expireDate: Date = dateEmpty
    var validateDate: Date = dateEmpty
    var sequence: Double = 0.0
    var created: Date = dateEmpty
    var updated: Date = dateEmpty
    /**
     * Only rows with state 1 count as in force in the subscription query; fromDictionary falls
     * back to 1 when a record has no state key.
     */
    var state: Int = 1
    var timestamp: Double = 0.0

    /** The plan the product stands for (product ids are plan ids: "basic", "plus", "premium"). */
    val subscriptionPlanType: SubscriptionPlanType
        get() = SubscriptionPlanType.subscriptionPlanTypeById(productId)

    /** The plan's name as the settings show it ("None" for Free). */
    val subscriptionPlanTypeText: String
        get() = SubscriptionPlanType.text(subscriptionPlanType)

    companion object {
        val tableName: String = "subscription"

        // Column order for the REPLACE in syncUpdateList, whose values are bound by position, so
        // adding or moving a column here means changing the value array there in step.
        private val columnList = listOf(
            "userId", "provider", "productId", "priceId", "subscriptionId", "email", "receipt", "subscriptionDate",
            "expireDate", "validateDate", "sequence", "created", "updated", "state", "timestamp"
        )

        /**
         * The current user's subscription in force (not deleted, not expired), the highest plan
         * first; a Free subscription when there is none.
         */
        val subscription: Subscription
            get() {
                // The expireDate comparison is strict, so a row whose expireDate equals the
                // current timestamp no longer counts as in force.
                val cursor = SqliteUtil.getSharedSqliteDatabase().rawQuery(
                    "SELECT * FROM `subscription` WHERE `userId` = ? AND `state` = 1 AND `expireDate` > ?",
                    arrayOf(User.currentUserId, Util.timestamp().toString())
                )
                val list = mutableListOf<Subscription>()
                while (cursor.moveToNext()) {
                    val row = mutableMapOf<String, Any?>()
                    for (i in 0 until cursor.columnCount) {
                        // Each column is read by its stored type: integers as Long, reals as
                        // Double, text as String; blobs and NULLs become null in the map.
                        row[cursor.getColumnName(i)] = when (cursor.getType(i)) {
                            Cursor.FIELD_TYPE_INTEGER -> cursor.getLong(i)
                            Cursor.FIELD_TYPE_FLOAT -> cursor.getDouble(i)
                            Cursor.FIELD_TYPE_STRING -> cursor.getString(i)
                            else -> null
                        }
                    }
                    list.add(fromDictionary(row))
                }
                cursor.close()
                // maxByOrNull keeps the row whose plan has the highest value, and the first of
                // equal ones; for example, basic and premium rows give premium. With no row, the
                // result is a fresh object with only userId set.
                return list.maxByOrNull { it.subscriptionPlanType.value } ?: Subscription().also { it.userId = User.currentUserId }
            }

        fun fromDictionary(dictionary: Map<String, *>): Subscription {
            val subscription = Subscription()
            subscription.userId = Util.dictionaryString(dictionary, "userId")
            subscription.provider = Util.dictionaryString(dictionary, "provider")
            subscription.productId = Util.dictionaryString(dictionary, "productId")
            subscription.priceId = Util.dictionaryString(dictionary, "priceId")
            subscription.subscriptionId = Util.dictionaryString(dictionary, "subscriptionId")
            subscription.email = Util.dictionaryString(dictionary, "email")
            subscription.receipt = Util.dictionaryString(dictionary, "receipt")
            subscription.subscriptionDate = Util.dateFromTimestamp(Util.dictionaryLong(dictionary, "subscriptionDate"))
            subscription.expireDate = Util.dateFromTimestamp(Util.dictionaryLong(dictionary, "expireDate"))
            subscription.validateDate = Util.dateFromTimestamp(Util.dictionaryLong(dictionary, "validateDate"))
            subscription.sequence = Util.dictionaryDouble(dictionary, "sequence")
            subscription.created = Util.dateFromTimestamp(Util.dictionaryLong(dictionary, "created"))
            subscription.updated = Util.dateFromTimestamp(Util.dictionaryLong(dictionary, "updated"))
            // A record without a state key counts as live (1); other missing keys get whatever the
            // Util dictionary readers return.
            subscription.state = if (dictionary.containsKey("state")) Util.dictionaryInt(dictionary, "state") else 1
            subscription.timestamp = Util.dictionaryDouble(dictionary, "timestamp")
            return subscription
        }

        /** Writes downloaded rows as they are (no up sync follows, they came from the server). */
        fun syncUpdateList(subscriptionList: List<Subscription>) {
            // One statement serves the whole batch: fifteen back-quoted column names and fifteen
            // placeholders. REPLACE overwrites a stored row that clashes with the new one on a
            // unique or primary key instead of failing.
            val sql = "REPLACE INTO `subscription`(" + columnList.joinToString(",") { "`$it`" } + ") VALUES(" + columnList.joinToString(",") { "?" } + ")"
            for (subscription in subscriptionList) {
                SqliteUtil.getSharedSqliteDatabase().execSQL(sql, arrayOf<Any?>(
                    subscription.userId, subscription.provider, subscription.productId, subscription.priceId,
                    subscription.subscriptionId, subscription.email, subscription.receipt,
                    Util.timestamp(subscription.subscriptionDate), Util.timestamp(subscription.expireDate),
                    Util.timestamp(subscription.validateDate), subscription.sequence, Util.timestamp(subscription.created),
                    Util.timestamp(subscription.updated), subscription.state, subscription.timestamp
                ))
            }
        }

        /** Runs a write on the table and then sends the change up, like the other synced tables. */
        private fun execSqlUpdate(sql: String, vararg args: Any?) {
            // A failing write is only logged: the caller gets no error, and neither the
            // local-update mark nor the up sync runs for it.
            try {
                SqliteUtil.getSharedSqliteDatabase().execSQL(sql, args)
                // The table is marked as changed before upSync starts, and upSync gets an empty
                // completion, so nothing waits for the upload.
                DatabaseSync.updateLastLocalUpdate(tableName)
                upSync { }
            } catch (e: Exception) {
                Log.i(" ---------------- ", e.toString())
            }
        }

        // Hands the rows kept under User.defaultUserId to the signed-in user id;
        // changeToLocalUserFromUser moves a given user's rows back under the default id.
        fun changeToCurrentUserFromLocalUser() {
            changeUserId(User.defaultUserId, User.getCurrentUserId())
        }

        fun changeToLocalUserFromUser(userId: String) {
            changeUserId(userId, User.defaultUserId)
        }

        private fun changeUserId(userIdFrom: String, userIdTo: String) {
            // Only the table name is formatted in, with Locale.ROOT so the text never depends on
            // the device locale; both ids are bound as arguments, the new one first.
            execSqlUpdate(String.format(Locale.ROOT, "UPDATE `%s` SET `userId`=? WHERE `userId`=?", tableName), userIdTo, userIdFrom)
        }

        fun deleteLocalUserData() {
            deleteUserData(User.defaultUserId)
        }

        fun deleteUserData(userId: String) {
            execSqlUpdate(String.format(Locale.ROOT, "DELETE FROM `%s` WHERE `userId`=?", tableName), userId)
        }

        /** Pulls remote changes before pushing local ones; syncForSignIn runs the other way round. */
        fun sync(completionBlock: () -> Unit) {
            downSync {
                upSync(completionBlock)
            }
        }

        fun syncForSignIn(completionBlock: () -> Unit) {
            upSync {
                downSync(completionBlock)
            }
        }

        fun downSync(completionBlock: () -> Unit) {
            // An empty download writes nothing; otherwise each record goes through fromDictionary
            // and the batch is written by syncUpdateList, without starting an up sync.
            val syncUpdateBlock: (MutableList<MutableMap<String, *>>) -> Unit = { recordList ->
                if (recordList.isNotEmpty()) {
                    syncUpdateList(recordList.map { fromDictionary(it) })
                }
            }
            DatabaseSync.userDownSync(tableName, syncUpdateBlock, completionBlock)
        }

        fun upSync(completionBlock: () -> Unit) {
            DatabaseSync.userUpSync(tableName, completionBlock)
        }
    }
}
