/*
 * Models a named group of accounts and maps it to and from JSON dictionaries and rows of the
 * `accountGroup` SQLite table, then hands local writes to a sync service. Two sentinel ids stand
 * for virtual groups, all accounts and a single account, whose members, name, currency and type
 * come from Account state instead of stored fields. The companion object holds the process-wide
 * current group, rebuilt by instanceReset after update, updateList, delete and syncUpdateList.
 * Saves stamp fields in updateRequiredFields, build an INSERT OR REPLACE from sqlValueText and
 * sqlColumnText, and run it through execSqlUpdate, which records the change and starts an upload.
 * Deletes only set state to 2, and find returns state 1 rows only.
 */
package com.velrivo.money

import android.database.Cursor
import android.util.Log
import com.beust.klaxon.JsonArray
import com.beust.klaxon.JsonObject
import java.util.Date
import java.util.Locale

/**
 * Mutable record whose accounts field holds member account ids as a JSON string list, read back
 * through Util.jsonStringListDecode; created and updated are Dates, timestamp and sequence are
 * Doubles.
 */
class AccountGroup {
    var userId = stringEmpty
    /**
     * 1 marks a live row; delete writes 2, and find filters on state 1, so a group with any other
     * state is not loaded.
     */
    var state = 1
    var timestamp = 0.0
    /**
     * Sort key for find; updateRequiredFields seeds it from the timestamp while it is still 0.0,
     * and exchangeSequenceWith swaps it to reorder two groups.
     */
    var sequence = 0.0
    var created = dateEmpty
    var updated = dateEmpty
    var accountGroupId = stringEmpty
    var name = stringEmpty
    var icon = stringEmpty
    var currency = stringEmpty
    var color = stringEmpty
    /**
     * Id order is kept in accountList; the field is ignored for the all and single groups, whose
     * members come from Account instead.
     */
    var accounts = stringEmpty
    var note = stringEmpty

    /**
     * Set only by createTempSingleAccountGroup; while null, a single group falls back to
     * Account.currentAccount in accountList, genericName, genericCurrency and genericType.
     */
    var singleAccount: Account? = null

    /**
     * Hash of the JSON form via TextUtil.md5, so it changes whenever any field written by
     * toDictionary changes; singleAccount does not take part.
     */
    val hashText: String
        get() {
            return TextUtil.md5(toJson())
        }

    /**
     * Compares ids only, so any single group counts as current when the current group is a single
     * group, whatever account it wraps.
     */
    val isCurrent: Boolean
        get() = accountGroupId == currentAccountGroup.accountGroupId
    

    /**
     * Converts each member balance from that account's currency into this group's currency field
     * before summing; an empty member list gives 0.0.
     */
    val currentBalance: Double
        get() = accountList.map {
            Event.currencyConvert(it.currentBalance, it.currency, currency)
        }.sum()

    /**
     * A single group takes its icon from Account.currentAccount even when singleAccount is set;
     * the all group and stored groups use their own icon field.
     */
    val iconText: String
        get() = if (isSingle) {
            CategoryUtil.iconUnicode(Account.currentAccount.icon)
        } else {
            CategoryUtil.iconUnicode(icon)
        }

    /**
     * An empty color gives 0 for the all group and stored groups; a single group parses
     * Account.currentAccount.color without that empty check.
     */
    val iconColor: Int
        get() = if (isSingle) {
            Color.parseColor(Account.currentAccount.color)
        } else {
            if (color.isNotEmpty()) Color.parseColor(color) else 0
        }

    val isAll: Boolean
        get() = (accountGroupId == accountGroupIdAll)

    val isSingle: Boolean
        get() = (accountGroupId == accountGroupIdSingle)

    /**
     * Matches by accountId rather than by object identity, against the members resolved by
     * accountList.
     */
    fun containsAccount(account: Account): Boolean {
        return accountList.map { it.accountId }.contains(account.accountId)
    }

    /**
     * Resolves members by kind: the all group returns Account.accountList, a single group a new
     * one-item list, and a stored group a new list built from the ids in accounts.
     */
    val accountList: MutableList<Account>
        get() {
            if (isAll) {
                return Account.accountList
            } else if (isSingle) {
                if (singleAccount != null) {
                    return mutableListOf(singleAccount!!)
                } else {
                    return mutableListOf(Account.currentAccount)
                }
            } else {
                // Output follows the order of ids in accounts, not of Account.accountList; an id
                // with no loaded account is skipped, and the break keeps each id to at most one
                // account. Example: accounts decoding to [b, x, a] with only a and b loaded gives
                // [b, a].
                val result: MutableList<Account> = mutableListOf()
                for (id in Util.jsonStringListDecode(accounts)) {
                    for (anAccount in Account.accountList) {
                        if (anAccount.accountId == id) {
                            result.add(anAccount)
                            break
                        }
                    }
                }
                return result
            }
        }

    /**
     * Display name: the localized all-accounts text, the wrapped account's name for a single
     * group, or the stored name otherwise.
     */
    val genericName: String
        get() {
            if (isAll) {
                return Language.moneyAllAccounts
            } else if (isSingle) {
                if (singleAccount != null) {
                    return singleAccount!!.name
                } else {
                    return Account.currentAccount.name
                }
            } else {
                return name
            }
        }

    /**
     * The all group falls through to its own currency field, which createAccountGroupAll fills
     * from the default currency.
     */
    val genericCurrency: String
        get() {
            if (isSingle) {
                if (singleAccount != null) {
                    return singleAccount!!.currency
                } else {
                    return Account.currentAccount.currency
                }
            } else {
                return currency
            }
        }

    /**
     * Only a single group reports an account type; the all group and stored groups both report the
     * group type text.
     */
    val genericType: String
        get() {
            if (isSingle) {
                if (singleAccount != null) {
                    return AccountType.text(singleAccount!!.type)
                } else {
                    return AccountType.text(Account.currentAccount.type)
                }
            } else {
                return Language.moneyAccountGroupTypeGroup
            }
        }

    /**
     * Lets Account.toggleAccountSelectionInList add or remove the account in the resolved member
     * list, then rewrites accounts from the ids left in that list. It changes memory only; update
     * has to be called to store the result.
     */
    fun toggleIncludedAccount(account: Account) {
        val list = accountList
        Account.toggleAccountSelectionInList(account, list)
        val newAccountIds = list.map { it.accountId }
        accounts = Util.stringListToJson(newAccountIds.toMutableList())
    }

    /**
     * Copies by a dictionary round trip, so singleAccount is not carried over and dates keep only
     * what Util.timestamp stores; cloneExtra then runs on the copy.
     */
    val clone: AccountGroup
        get() {
            val accountGroupClone = fromDictionary(toDictionary())
            cloneExtra(accountGroupClone)
            return accountGroupClone
        }

    val searchText: String
        get() = stringEmpty

    /**
     * Sets timestamp and updated in memory and writes only those two columns for this id, skipping
     * updateRequiredFields and instanceReset; execSqlUpdate still starts an upload.
     */
    fun touchMetaUpdated() {
        timestamp = Util.timestampDouble()
        updated = Util.time()
        // updated is turned back into a Double so the column holds the same form sqlValueText
        // writes.
        execSqlUpdate("UPDATE `$tableName` SET `updated`=?, `timestamp`=? WHERE `id`=?", Util.timestampDouble(updated), timestamp, accountGroupId)
    }

    /**
     * The copy gets a new id and reset timestamp, state, sequence and dates, so saving it through
     * update adds a new row instead of replacing this one, and updateRequiredFields then gives it
     * a fresh sequence.
     */
    fun duplicate(): AccountGroup {
        val accountGroupClone = fromDictionary(toDictionary())
        accountGroupClone.accountGroupId = SqliteUtil.newId
        accountGroupClone.timestamp = 0.0
        accountGroupClone.state = 1
        accountGroupClone.sequence = 0.0
        accountGroupClone.created = Date()
        accountGroupClone.updated = Date()
        return  accountGroupClone
    }

    /**
     * Copies this object's stored fields onto the given group, overwriting them, then calls
     * assignExtra; the target's singleAccount is left as it was.
     */
    fun assign(accountGroup: AccountGroup) {
        accountGroup.userId = userId
        accountGroup.state = state
        accountGroup.timestamp = timestamp
        accountGroup.sequence = sequence
        accountGroup.created = created
        accountGroup.updated = updated
        accountGroup.accountGroupId = accountGroupId
        accountGroup.name = name
        accountGroup.icon = icon
        accountGroup.currency = currency
        accountGroup.color = color
        accountGroup.accounts = accounts
        accountGroup.note = note
        assignExtra(accountGroup)
    }

    open fun assignExtra(accountGroup: AccountGroup) {
        // do nothing here
    }

    open fun cloneExtra(accountGroup: AccountGroup) {
        // do nothing here
    }

    /**
     * Serializes through toDictionary, so dates appear as Util.timestamp values and the id sits
     * under the "id" key.
     */
    fun toJson(): String {
        return Util.jsonEncode(toDictionary())
    }

    /**
     * Key names match the table's column names, including "id" for accountGroupId, so
     * fromDictionary, downloaded records and JSON share one shape.
     */
    fun toDictionary(): JsonObject {
        val dictionary = JsonObject()
        dictionary["userId"] = userId
        dictionary["state"] = state
        dictionary["timestamp"] = timestamp
        dictionary["sequence"] = sequence
        dictionary["created"] = Util.timestamp(created)
        dictionary["updated"] = Util.timestamp(updated)
        dictionary["id"] = accountGroupId
        dictionary["name"] = name
        dictionary["icon"] = icon
        dictionary["currency"] = currency
        dictionary["color"] = color
        dictionary["accounts"] = accounts
        dictionary["note"] = note
        return dictionary
    }

    companion object {
        /**
         * Built once when the companion loads and reused; its name and currency are read at that
         * moment, so a later change to the default currency does not reach it.
         */
        val accountGroupAll: AccountGroup = createAccountGroupAll()

        fun createAccountGroupAll(): AccountGroup {
            val group = AccountGroup()
            group.accountGroupId = accountGroupIdAll
            group.name = Language.moneyAllAccounts
            group.color = "#536DFE"
            group.icon = "sell-property"
            group.currency = Setting.instance.defaultCurrency
            return group
        }

        /**
         * Builds a new object on every access, with currency taken from Account.currentAccount at
         * that time and singleAccount left null.
         */
        val accountGroupSingle: AccountGroup
            get() {
                val single = AccountGroup()
                single.accountGroupId = accountGroupIdSingle
                single.currency = Account.currentAccount.currency
                return single
            }

        /**
         * Shared current selection, computed when the companion is first used and replaced through
         * instanceReset after writes.
         */
        var currentAccountGroup: AccountGroup = loadCurrentAccountGroup()

        /**
         * Resolves Setting.instance.currentAccountGroupId: the sentinel ids map to the virtual
         * groups, other ids to the matching live group of the current user. If no group matches,
         * the first by sequence becomes current and is saved to the setting; with no stored
         * groups, a single group comes back and the setting is left alone.
         */
        fun loadCurrentAccountGroup(): AccountGroup {
            if (Setting.instance.currentAccountGroupId == accountGroupIdAll) {
                return accountGroupAll
            } else if (Setting.instance.currentAccountGroupId == accountGroupIdSingle) {
                return accountGroupSingle
            } else {
                val accountGroupList = findByUserId(User.currentUserId)
                for (accountGroup in accountGroupList) {
                    if (accountGroup.accountGroupId == Setting.instance.currentAccountGroupId) {
                        return accountGroup
                    }
                }
                if (accountGroupList.isNotEmpty()) {
                    val accountGroupDefault = accountGroupList[0]
                    // Saving the fallback id means the next load finds this group directly instead
                    // of searching again for an id that matched nothing.
                    Setting.instance.currentAccountGroupId = accountGroupDefault.accountGroupId
                    return accountGroupDefault
                } else {
                    return accountGroupSingle
                }
            }
        }

        /**
         * Builds a single group bound to the given account rather than the current one; through
         * its id it equals any other single group in isCurrent.
         */
        fun createTempSingleAccountGroup(account: Account): AccountGroup {
            val single = AccountGroup()
            single.accountGroupId = accountGroupIdSingle
            single.currency = account.currency
            single.singleAccount = account
            return single
        }

        /**
         * Stores only the id and reloads, so a temporary single group passed in is replaced by one
         * bound to Account.currentAccount.
         */
        fun setAsCurrentAccountGroup(accountGroup: AccountGroup) {
            Setting.instance.currentAccountGroupId = accountGroup.accountGroupId
            reloadCurrentAccountGroup()
        }

        fun reloadCurrentAccountGroup() {
            currentAccountGroup = loadCurrentAccountGroup()
        }

        /**
         * Called after writes so currentAccountGroup reflects the database; it does the same as
         * reloadCurrentAccountGroup.
         */
        fun instanceReset() {
            currentAccountGroup = loadCurrentAccountGroup()
        }

        open fun instanceResetExtra() {
            // do nothing here
        }

        /**
         * Prepares a new, unsaved group: a fresh id and the current user first, then the default
         * color, icon and the default currency.
         */
        fun applyDefaultFields(accountGroup: AccountGroup) {
            applyImplicitFields(accountGroup)
            accountGroup.color = "#FFA726"
            accountGroup.icon = "bank-note"
            accountGroup.currency = Setting.instance.defaultCurrency
        }

        fun applyImplicitFields(accountGroup: AccountGroup) {
            accountGroup.accountGroupId = SqliteUtil.newId
            accountGroup.userId = User.currentUserId
        }

        /**
         * Returns a new blank AccountGroup rather than null when no live row has the id;
         * loadByIdExtra runs only when a row is found.
         */
        fun loadById(accountGroupId: String): AccountGroup {
            val accountGroup = findById(accountGroupId) ?: return AccountGroup()
            loadByIdExtra(accountGroup)
            return accountGroup
        }

        open fun loadByIdExtra(accountGroup: AccountGroup) {
            // do nothing here
        }

        /**
         * Soft-deletes the group first, then runs cascadeDeleteExtra, which does nothing here.
         */
        fun cascadeDelete(accountGroup: AccountGroup) {
            delete(accountGroup)
            cascadeDeleteExtra(accountGroup)
        }

        open fun cascadeDeleteExtra(accountGroup: AccountGroup) {
            // do nothing here
        }

        /**
         * Moves rows owned by the local "DefaultUserId" owner to the signed-in user;
         * changeToLocalUserFromUser does the reverse for a given user.
         */
        fun changeToCurrentUserFromLocalUser() {
            changeUserId("DefaultUserId", User.currentUserId)
        }

        fun changeToLocalUserFromUser(userId: String) {
            changeUserId(userId, "DefaultUserId")
        }

        /**
         * Rewrites ownership with bound parameters and no state filter, so soft-deleted rows move
         * as well.
         */
        fun changeUserId(userIdFrom: String, userIdTo: String) {
            val sql = String.format(Locale.ROOT, "UPDATE `%s` SET `userId`=? WHERE `userId`=?", tableName)
            execSqlUpdate(sql, userIdTo, userIdFrom)
        }

        fun deleteLocalUserData() {
            deleteUserData("DefaultUserId")
        }

        /**
         * Removes rows outright, unlike delete, which only marks state 2; execSqlUpdate still
         * records the change and starts an upload.
         */
        fun deleteUserData(userId: String) {
            val sql = String.format(Locale.ROOT, "DELETE FROM `%s` WHERE `userId`=?", tableName)
            execSqlUpdate(sql, userId)
        }

        open val tableName: String
            get() = "accountGroup"

        /**
         * Reads each field through Util helpers keyed by toDictionary's names, so a missing key
         * yields whatever default those helpers return; singleAccount is never restored.
         */
        fun fromDictionary(dictionary: Map<String, Any?>): AccountGroup {
            val accountGroup = AccountGroup()
            accountGroup.userId = Util.dictionaryString(dictionary, "userId")
            accountGroup.state = Util.dictionaryInt(dictionary, "state")
            accountGroup.timestamp = Util.dictionaryDouble(dictionary, "timestamp")
            accountGroup.sequence = Util.dictionaryDouble(dictionary, "sequence")
            accountGroup.created = Util.dateFromTimestamp(Util.dictionaryLong(dictionary, "created"))
            accountGroup.updated = Util.dateFromTimestamp(Util.dictionaryLong(dictionary, "updated"))
            accountGroup.accountGroupId = Util.dictionaryString(dictionary, "id")
            accountGroup.name = Util.dictionaryString(dictionary, "name")
            accountGroup.icon = Util.dictionaryString(dictionary, "icon")
            accountGroup.currency = Util.dictionaryString(dictionary, "currency")
            accountGroup.color = Util.dictionaryString(dictionary, "color")
            accountGroup.accounts = Util.dictionaryString(dictionary, "accounts")
            accountGroup.note = Util.dictionaryString(dictionary, "note")
            return accountGroup
        }

        fun toDictionaryList(accountGroupList: List<AccountGroup>): JsonArray<JsonObject> {
            val dictionaryList = JsonArray<JsonObject>()

            for (accountGroup in accountGroupList) {
                dictionaryList.add(accountGroup.toDictionary())
            }

            return dictionaryList
        }

        /**
         * Keeps input order and converts every map without filtering on state, so soft-deleted
         * records in a download are written too.
         */
        fun fromDictionaryList(accountGroupItemList: List<Map<String, Any?>>): MutableList<AccountGroup> {
            val objectList: MutableList<AccountGroup> = mutableListOf()

            for (dictionary in accountGroupItemList) {
                val accountGroup = fromDictionary(dictionary)
                objectList.add(accountGroup)
            }

            return objectList
        }

        fun fromJson(json: String): AccountGroup {
            return fromDictionary(Util.jsonDecode(json))
        }

        fun findByUserId(userId: String): MutableList<AccountGroup> {
            // quotes are doubled so the value stays inside the SQL literal
            val whereSql = String.format(Locale.ROOT, "`userId`='%s'", userId.replace("'", "''"))
            // Goes through find, so only state 1 rows come back, ordered by sequence.
            return find(whereSql)
        }

        /**
         * Limit 1 with find's sequence ordering means that, should two live rows share an id, the
         * one with the lowest sequence is returned.
         */
        fun findById(accountGroupId: String): AccountGroup? {
            val whereSql = String.format(Locale.ROOT, "`id`='%s'", accountGroupId.replace("'", "''"))
            val results = AccountGroup.find(whereSql, null, false, 1)
            if (results.isNotEmpty()) {
                return results.first()
            }
            return null
        }

        fun findByIdList(idList: MutableList<String>): MutableList<AccountGroup> {
            // Quotes and escapes each id and joins them into one IN list: ids [a, b] give `id` IN
            // ('a', 'b'). Results follow sequence order, not the order of idList.
            val orSql = String.format(Locale.ROOT, "`id` IN ('%s')", idList.joinToString("', '") { it.replace("'", "''") })
            return find(orSql)
        }

        /**
         * Prefixes a fixed `state`=1 filter to the caller's where text, which is inserted as is,
         * so callers escape values as the find helpers above do. Example: where "`userId`='u'",
         * orderBy "name", desc true, limit 5 gives SELECT * FROM accountGroup WHERE `state`=1 AND
         * `userId`='u' ORDER BY name DESC, `sequence` LIMIT 5.
         */
        fun find(where: String, orderBy: String? = null, desc: Boolean = false, limit: Int = 0): MutableList<AccountGroup> {
            var sql = String.format(Locale.ROOT, "SELECT * FROM %s", tableName)
            
            if (where.isNotEmpty()) {
                sql = String.format(Locale.ROOT, "%s WHERE `state`=1 AND %s", sql, where)
            } else {
                sql = String.format(Locale.ROOT, "%s WHERE `state`=1", sql)
            }

            // With an orderBy, desc applies to that column only and sequence breaks ties
            // ascending; without one, desc applies to sequence itself.
            if (orderBy != null && orderBy.isNotEmpty()) {
                if (desc) {
                    sql = String.format(Locale.ROOT, "%s ORDER BY %s DESC, `sequence`", sql, orderBy)
                } else {
                    sql = String.format(Locale.ROOT, "%s ORDER BY %s, `sequence`", sql, orderBy)
                }
            } else {
                if (desc) {
                    sql = String.format(Locale.ROOT, "%s ORDER BY `sequence` DESC", sql)
                } else {
                    sql = String.format(Locale.ROOT, "%s ORDER BY `sequence`", sql)
                }
            }

            // A limit of zero or below adds no LIMIT clause.
            if (limit > 0) {
                sql = String.format(Locale.ROOT, "%s LIMIT %d", sql, limit)
            }

            return AccountGroup.findSql(sql)
        }

        /**
         * Runs a raw query on the shared database and maps the rows through populateList.
         */
        fun findSql(sql: String): MutableList<AccountGroup> {
            val db = SqliteUtil.sharedSqliteDatabase
            val cursor = db.rawQuery(sql, null)
            val list = populateList(cursor)
            cursor.close()
            return list
        }

        /**
         * Looks up column indexes once and skips any column the query did not return, leaving that
         * field at its default; text columns holding NULL become stringEmpty, and each row passes
         * through populateExtra before being added.
         */
        fun populateList(cursor: Cursor): MutableList<AccountGroup> {
            val list: MutableList<AccountGroup> = mutableListOf()

            val indexUserId = cursor.getColumnIndex("userId")
            val indexState = cursor.getColumnIndex("state")
            val indexTimestamp = cursor.getColumnIndex("timestamp")
            val indexSequence = cursor.getColumnIndex("sequence")
            val indexCreated = cursor.getColumnIndex("created")
            val indexUpdated = cursor.getColumnIndex("updated")
            val indexAccountGroupId = cursor.getColumnIndex("id")
            val indexName = cursor.getColumnIndex("name")
            val indexIcon = cursor.getColumnIndex("icon")
            val indexCurrency = cursor.getColumnIndex("currency")
            val indexColor = cursor.getColumnIndex("color")
            val indexAccounts = cursor.getColumnIndex("accounts")
            val indexNote = cursor.getColumnIndex("note")

            // moveToFirst is false on an empty result, so the list comes back empty.
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val accountGroup = AccountGroup()
                    if (indexUserId >= 0) {
                        accountGroup.userId = cursor.getString(indexUserId) ?: stringEmpty
                    }
                    if (indexState >= 0) {
                        accountGroup.state = cursor.getInt(indexState)
                    }
                    if (indexTimestamp >= 0) {
                        accountGroup.timestamp = cursor.getDouble(indexTimestamp)
                    }
                    if (indexSequence >= 0) {
                        accountGroup.sequence = cursor.getDouble(indexSequence)
                    }
                    // The stored value is read with getInt and widened to Long before
                    // Util.dateFromTimestamp turns it into a Date.
                    if (indexCreated >= 0) {
                        val timestamp = cursor.getInt(indexCreated).toLong()
                        accountGroup.created = Util.dateFromTimestamp(timestamp)
                    }
                    if (indexUpdated >= 0) {
                        val timestamp = cursor.getInt(indexUpdated).toLong()
                        accountGroup.updated = Util.dateFromTimestamp(timestamp)
                    }
                    if (indexAccountGroupId >= 0) {
                        accountGroup.accountGroupId = cursor.getString(indexAccountGroupId) ?: stringEmpty
                    }
                    if (indexName >= 0) {
                        accountGroup.name = cursor.getString(indexName) ?: stringEmpty
                    }
                    if (indexIcon >= 0) {
                        accountGroup.icon = cursor.getString(indexIcon) ?: stringEmpty
                    }
                    if (indexCurrency >= 0) {
                        accountGroup.currency = cursor.getString(indexCurrency) ?: stringEmpty
                    }
                    if (indexColor >= 0) {
                        accountGroup.color = cursor.getString(indexColor) ?: stringEmpty
                    }
                    if (indexAccounts >= 0) {
                        accountGroup.accounts = cursor.getString(indexAccounts) ?: stringEmpty
                    }
                    if (indexNote >= 0) {
                        accountGroup.note = cursor.getString(indexNote) ?: stringEmpty
                    }

                    list.add(populateExtra(accountGroup))
                    cursor.moveToNext()
                }
            }
            cursor.close()

            return list
        }

        open fun populateExtra(accountGroup: AccountGroup): AccountGroup {
            return accountGroup
        }

        /**
         * Joins one parenthesized tuple per group with commas, so sqlUpdate can write many rows in
         * one statement.
         */
        fun sqlValueListText(accountGroupList: MutableList<AccountGroup>, timestamp: Boolean = true): String {
            val sqlValueListItems: MutableList<String> = mutableListOf()

            for (accountGroup in accountGroupList) {
                sqlValueListItems.add(sqlValueText(accountGroup, timestamp))
            }

            return java.lang.String.join(", ", sqlValueListItems)
        }

        /**
         * Value order must match sqlColumnText for the same flag: userId, timestamp when enabled,
         * sequence, state, created, updated, id, name, icon, currency, color, accounts, note.
         * Values are inlined rather than bound, so text goes through TextUtil.sqlTextValue and
         * numbers through Util.doubleValueText or %d.
         */
        fun sqlValueText(accountGroup: AccountGroup, timestamp: Boolean = true): String {
            val sqlValueItems: MutableList<String> = mutableListOf()
            sqlValueItems.add(String.format(Locale.ROOT, "%s", TextUtil.sqlTextValue(accountGroup.userId)))
            if (timestamp) {
                sqlValueItems.add(Util.doubleValueText(accountGroup.timestamp))
            }
            sqlValueItems.add(Util.doubleValueText(accountGroup.sequence))
            sqlValueItems.add(String.format(Locale.ROOT, "%d", accountGroup.state))
            sqlValueItems.add(Util.doubleValueText(Util.timestampDouble(accountGroup.created)))
            sqlValueItems.add(Util.doubleValueText(Util.timestampDouble(accountGroup.updated)))
            sqlValueItems.add(String.format(Locale.ROOT, "%s", TextUtil.sqlTextValue(accountGroup.accountGroupId)))
            sqlValueItems.add(String.format(Locale.ROOT, "%s", TextUtil.sqlTextValue(accountGroup.name)))
            sqlValueItems.add(String.format(Locale.ROOT, "%s", TextUtil.sqlTextValue(accountGroup.icon)))
            sqlValueItems.add(String.format(Locale.ROOT, "%s", TextUtil.sqlTextValue(accountGroup.currency)))
            sqlValueItems.add(String.format(Locale.ROOT, "%s", TextUtil.sqlTextValue(accountGroup.color)))
            sqlValueItems.add(String.format(Locale.ROOT, "%s", TextUtil.sqlTextValue(accountGroup.accounts)))
            sqlValueItems.add(String.format(Locale.ROOT, "%s", TextUtil.sqlTextValue(accountGroup.note)))
            return String.format(Locale.ROOT, "(%s)", java.lang.String.join(", ", sqlValueItems))
        }

        /**
         * The false variant drops only the timestamp column; sync batches use it, so downloaded
         * rows are written without a timestamp value.
         */
        fun sqlColumnText(timestamp: Boolean = true): String {
            if (timestamp) {
                return "`userId`, `timestamp`, `sequence`, `state`, `created`, `updated`, `id`, `name`, `icon`, `currency`, `color`, `accounts`, `note`"
            } else {
                return "`userId`, `sequence`, `state`, `created`, `updated`, `id`, `name`, `icon`, `currency`, `color`, `accounts`, `note`"
            }
        }

        /**
         * INSERT OR REPLACE replaces any row it conflicts with on a uniqueness constraint, so
         * saving rewrites every listed column of that row.
         */
        fun sqlUpdate(valuesText: String, timestamp: Boolean = true): String {
            return String.format(Locale.ROOT, "INSERT OR REPLACE INTO `%s` (%s) VALUES %s", tableName, sqlColumnText(timestamp), valuesText)
        }

        /**
         * Marks the group live and sets timestamp and updated to now; sequence and created are
         * filled only while unset, so a saved group keeps its position and creation date. A new
         * group with sequence 0.0 takes its timestamp as sequence.
         */
        fun updateRequiredFields(accountGroup: AccountGroup) {
            accountGroup.state = 1
            accountGroup.timestamp = Util.timestampDouble()
            if (accountGroup.sequence == 0.0) {
                accountGroup.sequence = accountGroup.timestamp
            }
            if (Util.isDateEmpty(accountGroup.created)) {
                accountGroup.created = Util.time()
            }
            accountGroup.updated = Util.time()
            updateRequiredFieldsExtra(accountGroup)
        }

        open fun updateRequiredFieldsExtra(accountGroup: AccountGroup) {
            // do nothing here
        }

        /**
         * Swaps the two sequences and saves both in one statement: groups with 10.0 and 20.0 end
         * with 20.0 and 10.0, trading places in find results. A side holding 0.0 would instead be
         * given a fresh timestamp by updateRequiredFields.
         */
        fun exchangeSequenceWith(accountGroup: AccountGroup, accountGroupWith: AccountGroup) {
            val sequence = accountGroup.sequence
            accountGroup.sequence = accountGroupWith.sequence
            accountGroupWith.sequence = sequence
            updateList(mutableListOf(accountGroup, accountGroupWith))
        }

        /**
         * Fields are stamped before the SQL text is built from them, and instanceReset runs last
         * so a change to the current group is picked up.
         */
        fun update(accountGroup: AccountGroup) {
            updateRequiredFields(accountGroup)
            DatabaseUtil.ensureMajorPlaceholderSaved()
            updatePrepare(accountGroup)

            val sql = sqlUpdate(sqlValueText(accountGroup))
            execSqlUpdate(sql)

            updateExtra(accountGroup)
            instanceReset()
        }

        fun updatePrepare(accountGroup: AccountGroup) {
            // do nothing here
        }

        open fun updateExtra(accountGroup: AccountGroup) {
            // do nothing here
        }

        /**
         * Empty input returns at once, with no write, upload or reset; otherwise all groups are
         * stamped and written in one statement, followed by a single reset.
         */
        fun updateList(accountGroupList: MutableList<AccountGroup>) {
            if (accountGroupList.isEmpty()) {
                return
            }

            DatabaseUtil.ensureMajorPlaceholderSaved()

            for (accountGroup in accountGroupList) {
                updateRequiredFields(accountGroup)
            }

            val sql = sqlUpdate(sqlValueListText(accountGroupList))
            execSqlUpdate(sql)

            instanceReset()
            updateExtra()
        }

        open fun updateExtra() {
            // do nothing here
        }

        /**
         * Marks state 2 and stamps a new timestamp; the row stays, but find no longer returns it,
         * and instanceReset then picks another current group if this one was current.
         */
        fun delete(accountGroup: AccountGroup) {
            DatabaseUtil.ensureMajorPlaceholderSaved()
            val sql = String.format(Locale.ROOT, "UPDATE `%s` SET `state`=2, `timestamp`=? WHERE `id`=?", tableName)
            execSqlUpdate(sql, Util.timestampDouble(), accountGroup.accountGroupId)
            deleteExtra(accountGroup)
            instanceReset()
        }

        open fun deleteExtra(accountGroup: AccountGroup) {
            // do nothing here
        }

        /**
         * Writes downloaded groups as received, without stamping, in statements of at most 300
         * rows: 650 groups become batches of 300, 300 and 50. Reset and updateExtra run once after
         * all batches.
         */
        fun syncUpdateList(accountGroupList: MutableList<AccountGroup>) {
            if (accountGroupList.isEmpty()) {
                return
            }

            for (subList in accountGroupList.chunked(300)) {
                syncUpdateListBatch(subList.toMutableList())
            }

            updateExtra()
            instanceReset()
        }

        /**
         * Calls db.execSQL directly rather than execSqlUpdate, so no upload starts and an
         * exception is not caught here but reaches the caller.
         */
        fun syncUpdateListBatch(accountGroupList: MutableList<AccountGroup>) {
            val sql = sqlUpdate(sqlValueListText(accountGroupList, false), false)
            val db = SqliteUtil.sharedSqliteDatabase
            db.execSQL(sql)
        }

        // shared SQL execution

        fun execSqlUpdate(sql: String, vararg args: Any?) {
            // Local writes in this class run here: after the statement succeeds, startUpSync
            // records the change and uploads. Exceptions are caught and logged, so the caller sees
            // no failure and no upload starts. With no arguments, or a null first argument, the
            // statement runs without bind parameters.
            try {
                val db = SqliteUtil.sharedSqliteDatabase
                if (args.firstOrNull() == null) {
                    db.execSQL(sql)
                } else {
                    db.execSQL(sql, args)
                }
                startUpSync()

            } catch (e: Exception) {
                Log.i(" ---------------- ", e.toString())
            }
        }

        // userSync

        fun startUpSync() {
            // Marks this table as changed locally, then uploads with an empty completion block so
            // the caller does not wait.
            DatabaseSync.updateLastLocalUpdate(tableName)
            upSync {}
        }

        /**
         * Downloads first and uploads inside the download's completion, so remote changes are
         * stored before local ones are sent; syncForSignIn runs the opposite order.
         */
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

        /**
         * An empty record list writes nothing; otherwise records are converted and stored through
         * syncUpdateList, which also resets the current group.
         */
        fun downSync(completionBlock: () -> Unit) {
            val syncUpdateBlock = { recordList: List<Map<String, Any?>> ->
                if (recordList.isNotEmpty()) {
                    val list = fromDictionaryList(recordList)
                    syncUpdateList(list)
                }
            }
            DatabaseSync.userDownSync(tableName, syncUpdateBlock, completionBlock)
        }

        fun upSync(completionBlock: () -> Unit) {
            DatabaseSync.userUpSync(tableName, completionBlock)
        }
    }
}

/**
 * Function forms of properties, each returning the same value as the property it wraps.
 */
fun AccountGroup.getCurrency(): String = currency

fun AccountGroup.getGenericCurrency(): String = genericCurrency

fun AccountGroup.getGenericType(): String = genericType

fun AccountGroup.isSingle(): Boolean = isSingle

/**
 * Returns the shared current group as held, without reloading it from the settings or the
 * database.
 */
fun AccountGroup.Companion.getCurrentAccountGroup(): AccountGroup = currentAccountGroup

fun AccountGroup.getAccountGroupId(): String = accountGroupId
