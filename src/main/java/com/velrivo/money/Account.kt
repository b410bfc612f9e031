/*
 * Models a money account and keeps the current user's accounts in memory: a cached list, a map by
 * id and the chosen current account. It also reads and writes the `account` table of the shared
 * SQLite database. Reads go find → findSql → populateList. Writes stamp fields in
 * updateRequiredFields, build text with sqlValueText and sqlUpdate, and run through execSqlUpdate,
 * which starts an up sync; instanceReset then rebuilds the list, the map and the current account.
 * Balances are worked out per account from its events and cached until resetEventBalanceDictionary
 * clears them; downSync stores received records in batches and upSync hands off to DatabaseSync.
 */
package com.velrivo.money

import android.database.Cursor
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log
import com.beust.klaxon.JsonArray
import com.beust.klaxon.JsonObject
import java.util.Date
import java.util.Locale

/**
 * Fields from userId to settings are the stored columns; the fields after them are computed in
 * memory and are left out of toDictionary and the SQL text, and so also out of clones and hashes.
 */
class Account {

    var userId = getStringEmpty()
    /**
     * 1 marks a live row and 2 a deleted one: delete writes 2, updateRequiredFields writes 1, and
     * find returns only rows with 1.
     */
    var state = 1
    /**
     * Stamped by updateRequiredFields and touchMetaUpdated on each save, and left out of the SQL
     * when a batch comes from down sync.
     */
    var timestamp = 0.0
    /**
     * Sort key for find, which orders by it ascending; 0 means unset, and updateRequiredFields
     * then copies the timestamp into it.
     */
    var sequence = 0.0
    var created: Date = getDateEmpty()
    var updated: Date = getDateEmpty()
    var accountId = getStringEmpty()
    var name = getStringEmpty()
    var type = AccountType.General
    var icon = getStringEmpty()
    var color = getStringEmpty()
    /**
     * Starting point of every balance: buildCalculatedBalanceData, balanceAtDate and
     * calculateAccount all add event values onto it.
     */
    var initialBalance = 0.0
    /**
     * Target currency for event values in both balance calculations, and the grouping key in
     * groupByCurrency.
     */
    var currency = getStringEmpty()
    var note = getStringEmpty()
    var settings = getStringEmpty()

    // transient
    open var balance: Double = 0.0
    /**
     * Input for calculateAccount, which reads it in list order and stops at the first event past
     * its cut-off, so it has to be sorted by ascending date beforehand.
     */
    var eventList: MutableList<Event> = mutableListOf()
    /**
     * The sums and counts below are zeroed and refilled by calculateAccount; sumOfEvent takes
     * events of every type, the other three only their own type.
     */
    var sumOfEvent: Double = 0.0
    var sumOfExpense: Double = 0.0
    var sumOfIncome : Double = 0.0
    var sumOfTransfer : Double = 0.0
    var countOfEvent: Int = 0
    var countOfExpense: Int = 0
    var countOfIncome: Int = 0
    var countOfTransfer: Int = 0
    /**
     * Marks an account that exists only in memory; ensurePlaceholderSaved writes it and clears the
     * flag, and updateExtra clears it after an update.
     */
    open var isPlaceholder : Boolean = false
    // end transient







    // extra element
    var calculatedEventBalanceDictionary: MutableMap<String, Double>? = null
    /**
     * Running balance after each event, in date order; balanceAtDate walks this list.
     */
    var calculatedDateBalanceList: MutableList<DateValue>? = null
    /**
     * Balance after the last event, or initialBalance when the account has no events.
     */
    var calcuclatedCurrentBalance: Double? = null

    /**
     * All three lazy getters test only calculatedEventBalanceDictionary, so the cache counts as
     * built once that map exists, and resetEventBalanceDictionary must clear it for any of them to
     * recompute.
     */
    val currentBalance: Double
        get() {
            if (calculatedEventBalanceDictionary == null) {
                buildCalculatedBalanceData()
            }
            return calcuclatedCurrentBalance ?: 0.0
        }

    val eventBalanceDictionary: Map<String, Double>
        get() {
            if (calculatedEventBalanceDictionary == null) {
                buildCalculatedBalanceData()
            }
            return calculatedEventBalanceDictionary ?: mutableMapOf()
        }

    val dateBalanceList: List<DateValue>
        get() {
            if (calculatedEventBalanceDictionary == null) {
                buildCalculatedBalanceData()
            }
            return calculatedDateBalanceList ?: mutableListOf()
        }

    val isCurrent: Boolean
        get() {
            // Compares ids, so a copy made with getClone or fromDictionary also counts as current.
            return accountId == currentAccount.accountId
        }

    val iconText : String
        get() {
            if (icon.isNotEmpty()) {
                return CategoryUtil.iconUnicode(icon)
            }
            return CategoryUtil.iconUnicode(accountId)
        }

    val iconColor : Int
        get() {
            if (color.isNotEmpty()) {
                return Color.parseColor(color)
            }
            // 0 when no color is stored; otherwise the stored text is parsed again on each read.
            return 0
        }

    val nameWithIcon : SpannableString
        get() {

            // The icon text comes first, then a space and the name, so the spans below can target
            // the icon at the start.
            val name = "$iconText $name"

            val ss = SpannableString(name)

            val font = UiUtil.getTypefaceIconMoney()

            val customTypefaceSpan = CustomTypefaceSpan(getStringEmpty(), font)
            // Both spans cover offsets 0 to 1, the first UTF-16 character only, so the icon font
            // and color apply to an icon text of a single character.
            ss.setSpan(customTypefaceSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            ss.setSpan(ForegroundColorSpan(iconColor), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            return ss
        }

    /**
     * Rebuilds all three balance caches from the events stored for this account. Example:
     * initialBalance 100 and events of +20 and then -5, both in the account's currency so the rate
     * is 1. The map gets 120 and 115 under the two event ids, the list gets the same two values
     * with their dates, and the current balance is 115. With no events, the map and list stay
     * empty and the current balance is initialBalance.
     */
    fun buildCalculatedBalanceData() {

        calculatedEventBalanceDictionary = mutableMapOf()
        val dateBalanceList: MutableList<DateValue> = mutableListOf()

        // Running balances follow the events' dates, so a backdated event counts before the later
        // ones; events of one date keep the order findByAccountId returns (a stable sort).
        val eventList = Event.findByAccountId(accountId).sortedBy { it.date }
        if (eventList.isNotEmpty()) {
            var balance = initialBalance
            for ((index, event) in eventList.withIndex()) {
                val value = event.value
                val currency = event.currency
                // The rate comes from converting one unit and is then scaled by the value, so an
                // event of 50 at a rate of 0.9 adds 45.
                balance += value * currencyConvert(1.0, currency, this.currency)
                calculatedEventBalanceDictionary!![event.eventId] = balance
                dateBalanceList.add(DateValue(event.date, balance))
                // Only the last pass sets the current balance, which is the running total after
                // the latest-dated event.
                if (index == eventList.size - 1) {
                    calcuclatedCurrentBalance = balance
                }
            }
        }
        else {
            calcuclatedCurrentBalance = initialBalance
        }

        calculatedDateBalanceList = dateBalanceList
        if (dateBalanceList.size > 1) {
            calculatedDateBalanceList = dateBalanceList.sortedBy { it.date }.toMutableList()
        }
    }

    /**
     * Expects dateBalanceList in ascending date order and a date already truncated to the day,
     * because only Util.dateDay values are compared to it. With entries day 1 → 120 and day 3 →
     * 115, day 2 gives 120, day 0 gives initialBalance and day 5 gives 115. When several entries
     * share a day, the last one in the list, the day's closing balance, is returned.
     */
    fun balanceAtDate(date: Date): Double {
        var lastEventValue: DateValue? = null
        for (eventValue in dateBalanceList) {
            val eventDate = Util.dateDay(eventValue.date)
            if (date == eventDate) {
                lastEventValue = eventValue
                continue
            }
            if (date < eventDate) {
                if (lastEventValue != null) {
                    return lastEventValue.value
                }
                return initialBalance
            }
            lastEventValue = eventValue
        }
        if (lastEventValue != null) {
            return lastEventValue.value
        }

        return initialBalance
    }

    /**
     * Clears all three caches together; the next read of currentBalance, eventBalanceDictionary or
     * dateBalanceList then queries the events again.
     */
    open fun resetEventBalanceDictionary() {
        calculatedEventBalanceDictionary = null
        calcuclatedCurrentBalance = null
        calculatedDateBalanceList = null
    }
    // end extra element









    companion object {
        /**
         * Created once per process, so every placeholder from createPlaceholderAccount shares this
         * id; it has to stay first because the initializers below may create a placeholder.
         */
        val placeholderAccountId = SqliteUtil.getNewId()
        /**
         * Companion properties initialize in declaration order: the dictionary and the current
         * account both read accountList, so it must be built before them.
         */
        var accountList: MutableList<Account> = buildAccountList()
        var accountDictionary: MutableMap<String, Account> = buildAccountDictionary()
        var currentAccount: Account = loadCurrentAccount()

        /**
         * With no stored accounts for the current user, the list holds one unsaved placeholder,
         * and creating it also stores the placeholder id as the current account id in Setting.
         */
        fun buildAccountList(): MutableList<Account> {
            val accountList = findAll()
            return if (accountList.isEmpty()) {
                mutableListOf(createPlaceholderAccount())
            }
            else {
                accountList
            }
        }

        /**
         * Keyed by accountId; when ids repeat, the later account in the list wins.
         */
        fun buildAccountDictionary(): MutableMap<String, Account> {
            val accountDictionary = mutableMapOf<String, Account>()
            for (account in accountList) {
                accountDictionary[account.accountId] = account
            }
            return accountDictionary
        }

        fun findAll(): MutableList<Account> {
            return findByUserId(User.getCurrentUserId())
        }

        /**
         * Rebuilds the list first and then the map and the current account from it; update,
         * updateList, delete and syncUpdateList call this after writing so the cached objects
         * match the table.
         */
        fun instanceReset() {
            accountList = buildAccountList()
            accountDictionary = buildAccountDictionary()
            instanceResetExtra()
        }

        fun instanceResetExtra() {
            currentAccount = loadCurrentAccount()
        }

        /**
         * Never returns null: an unknown id gives a new Account with default fields.
         */
        fun accountById(accountId: String): Account {
            return accountDictionary[accountId] ?: Account()
        }

        /**
         * Resets only the accounts held in accountList; other Account instances keep their caches.
         */
        fun resetAllEventBalanceDictionary() {
            for (account in accountList) {
                account.resetEventBalanceDictionary()
            }
        }

        // app specific
        fun loadCurrentAccount(): Account {
            // Looks up the stored id in accountList. If that id is missing or not in the list, the
            // first account is chosen and its id saved; if the list is empty, a placeholder is
            // made, which stores the placeholder id. Example: a saved id naming a deleted account
            // is not in accountList, because find skips state 2, so accountList[0] is taken.
            if (Setting.getInstance().getCurrentAccountId().isNotEmpty()) {
                for (account in accountList) {
                    if (account.accountId == Setting.getInstance().getCurrentAccountId()) {
                        return account
                    }
                }
                // select the first account in general
                if (accountList.isNotEmpty()) {
                    val account = accountList[0]
                    Setting.getInstance().setCurrentAccountId(account.accountId)
                    return account
                }
                // simply return an empty account
                return createPlaceholderAccount()
            }
            else {
                if (accountList.isNotEmpty()) {
                    val account = accountList[0]
                    Setting.getInstance().setCurrentAccountId(account.accountId)
                    return account
                }
            }
            // simply return an empty account
            return createPlaceholderAccount()
        }

        /**
         * Order matters: the id is saved before loadCurrentAccount reads it, and the group id is
         * switched to accountGroupIdSingle before AccountGroup reloads its current group.
         */
        fun setAsCurrentAccount(account: Account) {
            Setting.getInstance().setCurrentAccountId(account.accountId)
            currentAccount = loadCurrentAccount()

            Setting.getInstance().setCurrentAccountGroupId(accountGroupIdSingle)

            // update AccountGroup
            AccountGroup.reloadCurrentAccountGroup()
        }

        fun reloadCurrentAccount() {
            currentAccount = loadCurrentAccount()
        }

        fun reloadCurrentAccountIfNeeded() {
            // loadCurrentAccount can write a new current id to Setting, so this check may change
            // the setting even when currentAccount is kept.
            val currentAccount = loadCurrentAccount()
            if (this.currentAccount.accountId != currentAccount.accountId) {
                reloadCurrentAccount()
            }
        }

        /**
         * Side effect: the new placeholder's id becomes the stored current account id.
         */
        fun createPlaceholderAccount() : Account {
            val account = Account()

            account.userId = User.getCurrentUserId()
            account.accountId = placeholderAccountId
            account.name = Language.getMoneyDefaultAccountName()
            account.currency = "USD"
            account.icon = "bank-notes"
            account.color = "#247414"
            account.isPlaceholder = true

            Setting.getInstance().setCurrentAccountId(account.accountId)

            return account
        }

        /**
         * Writes the placeholder row directly with execSqlUpdate rather than through update, so no
         * instanceReset runs and currentAccount stays the same object. The flag is cleared after
         * the write even if execSqlUpdate caught an error.
         */
        fun ensurePlaceholderSaved() {
            if (currentAccount.isPlaceholder) {
                val account = currentAccount
                updateRequiredFields(account)
                execSqlUpdate(sqlUpdate(sqlValueText(account)))
                account.isPlaceholder = false
            }
        }

        /**
         * Saves through update, which also reloads the current account when this account is the
         * current one.
         */
        fun updateAndApplyCurrentAccount(account: Account) {

            update(account)
        }

        /**
         * These checks query the table on every call instead of reading accountList, so an
         * in-memory placeholder is not counted.
         */
        fun getHasAccount(): Boolean {
            val accountList = findByUserId(User.getCurrentUserId())
            return accountList.isNotEmpty()
        }

        /**
         * True for zero or one stored account, while the hasSingleAccount extension needs exactly
         * one entry in accountList.
         */
        fun getHasSingleAccount(): Boolean {
            val accountList = findByUserId(User.getCurrentUserId())
            return accountList.size <= 1
        }

        fun getHasMultipleAccount(): Boolean {
            val accountList = findByUserId(User.getCurrentUserId())
            return accountList.size > 1
        }

        /**
         * The local user is the fixed id DefaultUserId; changeToLocalUserFromUser and
         * changeToCurrentUserFromLocalUser move rows to and from it.
         */
        fun getLocalUserHasMultipleAccount(): Boolean {
            val accountList = findByUserId("DefaultUserId")
            return accountList.size > 1
        }

        fun getLocalUserAccount(): Account? {
            val accountList = findByUserId("DefaultUserId")
            return accountList.firstOrNull()
        }

        /**
         * Sums currentBalance per currency without conversion, then sorts the totals from largest
         * to smallest. Example: USD accounts at 100 and 50 and a EUR account at 30 give USD 150,
         * then EUR 30. Reading currentBalance builds an account's balance cache if it is empty.
         */
        fun groupByCurrency(accountList: List<Account>) : MutableList<KeyDoubleItem> {

            val doubleItemList: MutableList<KeyDoubleItem> = mutableListOf()

            val accountGroupDictionary: MutableMap<String, MutableList<Account>> = mutableMapOf()
            for (account in accountList) {
                val currency = account.currency
                if (accountGroupDictionary[currency] == null) {
                    accountGroupDictionary[currency] = mutableListOf()
                }
                accountGroupDictionary[currency]!!.add(account)
            }

            for ((currency, accountList) in accountGroupDictionary) {
                val doubleItem = KeyDoubleItem()
                doubleItem.key = currency
                var value = 0.0
                for (account in accountList) {
                    value += account.currentBalance
                }
                doubleItem.value = value

                doubleItemList.add(doubleItem)
            }

            if (doubleItemList.size > 1) {
                return doubleItemList.sortedByDescending { it.value }.toMutableList()
            }

            return doubleItemList
        }

        /**
         * Recomputes balance, sums and counts from account.eventList, not from the database. With
         * tillDate null the cut-off is the last minute of today; otherwise it is the last minute
         * of tillDate's day, so events on that day still count.
         */
        fun calculateAccount(account: Account, tillDate: Date? = null) {

            // update
            account.balance = 0.0
            account.sumOfEvent = 0.0
            account.sumOfExpense = 0.0
            account.sumOfIncome = 0.0
            account.sumOfTransfer = 0.0
            account.countOfEvent = 0
            account.countOfExpense = 0
            account.countOfIncome = 0
            account.countOfTransfer = 0

            val date = tillDate ?: Util.dateToday()
            val dateTill = Util.dateDayLastMinute(date)

            val currency = account.currency
            val balance = currencyConvert(account.initialBalance, currency, currency)
            account.balance += balance

            for (event in account.eventList) {
                // Breaks instead of skipping, so it relies on ascending date order: the first late
                // event ends the loop and no later event is counted.
                if (event.date > dateTill) {
                    break
                }
                val value = event.value * currencyConvert(1.0, event.currency, currency)
                account.sumOfEvent += value
                account.countOfEvent += 1

                when (event.type) {
                    EventType.Expense -> {
                        account.sumOfExpense += value
                        account.countOfExpense += 1
                    }
                    EventType.Income -> {
                        account.sumOfIncome += value
                        account.countOfIncome += 1
                    }
                    EventType.Transfer -> {
                        account.sumOfTransfer += value
                        account.countOfTransfer += 1
                    }
                    else -> {
                        // Do nothing
                    }
                }
            }
            // Added once at the end, so balance is the initial balance plus every counted event of
            // any type, including types that fall to the else branch.
            account.balance += account.sumOfEvent
        }

        fun currencyConvert(amount: Double, sourceCurrencySymbol: String, targetCurrencySymbol: String): Double {
            return CurrencyUtil.currencyConvert(amount, sourceCurrencySymbol, targetCurrencySymbol)
        }

        /**
         * Matches by accountId, not by object: a different instance with the id of a listed
         * account removes every entry with that id.
         */
        fun toggleAccountSelectionInList(account: Account, accountList: MutableList<Account>) {
            val accountIdList = accountList.map { it.accountId }.toMutableList()
            if (accountIdList.contains(account.accountId)) {
                accountList.removeAll { it.accountId == account.accountId }
            }
            else {
                accountList.add(account)
            }
        }

        /**
         * applyImplicitFields gives the account a new id and the current user before the defaults
         * are set, so calling this on a saved account turns it into a new record.
         */
        fun applyDefaultFields(account: Account) {
            applyImplicitFields(account)
            account.currency = Setting.getInstance().getDefaultCurrency()
            account.color = "#FFA726"
            account.icon = "business"
            account.type = AccountType.General
        }

        // Extra Element

        fun updateExtra() {
            // Used after batch writes: the current account is reloaded, then the balance caches of
            // the accounts in accountList are cleared.
            reloadCurrentAccount()
            resetAllEventBalanceDictionary()
        }

        /**
         * Called by update after the row is written; clearing the flag here stops a saved
         * placeholder from being treated as one.
         */
        fun updateExtra(account: Account) {
            if (account.isPlaceholder) {
                account.isPlaceholder = false
            }

            if (account.isCurrent) {
                reloadCurrentAccount()
            }

            account.resetEventBalanceDictionary()
        }

        fun deleteExtra(account: Account) {
            if (account.isCurrent) {
                reloadCurrentAccount()
            }
        }

        /**
         * Each call replaces accountId with a new value from SqliteUtil.getNewId and makes the
         * current user the owner.
         */
        fun applyImplicitFields(account: Account) {
            account.accountId = SqliteUtil.getNewId()
            account.userId = User.getCurrentUserId()
        }

        fun loadByIdExtra(account: Account) {
            // update attributes if needed
        }

        /**
         * Unknown or deleted ids give a new default Account, as accountById does, never null.
         */
        fun loadById(accountId: String): Account {
            val account = findById(accountId) ?: return Account()
            loadByIdExtra(account)
            return account
        }

        fun cascadeDeleteExtra(account: Account) {

        }

        /**
         * Marks the row deleted first, then runs cascadeDeleteExtra, which does nothing for
         * accounts.
         */
        fun cascadeDelete(account: Account) {
            delete(account)
            cascadeDeleteExtra(account)
        }

        fun changeToCurrentUserFromLocalUser() {
            changeUserId("DefaultUserId", User.getCurrentUserId())
        }

        fun changeToLocalUserFromUser(userId: String) {
            changeUserId(userId, "DefaultUserId")
        }

        /**
         * Rewrites every row of the old owner, live and deleted alike, since the statement has no
         * state filter; changeUserId("DefaultUserId", id) hands all local rows to id.
         */
        fun changeUserId(userIdFrom: String, userIdTo: String) {
            val sql = String.format(Locale.ROOT, "UPDATE `%s` SET `userId`=? WHERE `userId`=?", tableName)
            execSqlUpdate(sql, userIdTo, userIdFrom)
        }

        fun deleteLocalUserData() {
            deleteUserData("DefaultUserId")
        }

        /**
         * Removes rows outright, unlike delete, which only sets state to 2.
         */
        fun deleteUserData(userId: String) {
            val sql = String.format(Locale.ROOT, "DELETE FROM `%s` WHERE `userId`=?", tableName)
            execSqlUpdate(sql, userId)
        }

        // Standard Element

        fun fromDictionary(dictionary: MutableMap<String, *>): Account {

            // Keys match toDictionary, with the account id under "id"; created and updated arrive
            // as long timestamps, and type arrives as its int value.
            val account = Account()

            account.userId = Util.dictionaryString(dictionary, "userId")
            account.state = Util.dictionaryInt(dictionary, "state")
            account.timestamp = Util.dictionaryDouble(dictionary, "timestamp")
            account.sequence = Util.dictionaryDouble(dictionary, "sequence")
            account.created = Util.dateFromTimestamp(Util.dictionaryLong(dictionary, "created"))
            account.updated = Util.dateFromTimestamp(Util.dictionaryLong(dictionary, "updated"))
            account.accountId = Util.dictionaryString(dictionary, "id")
            account.name = Util.dictionaryString(dictionary, "name")
            account.type =AccountType.fromInt(Util.dictionaryInt(dictionary, "type"))
            account.icon = Util.dictionaryString(dictionary, "icon")
            account.color = Util.dictionaryString(dictionary, "color")
            account.initialBalance = Util.dictionaryDouble(dictionary, "initialBalance")
            account.currency = Util.dictionaryString(dictionary, "currency")
            account.note = Util.dictionaryString(dictionary, "note")
            account.settings = Util.dictionaryString(dictionary, "settings")

            return account
        }

        fun toDictionaryList(accountList: MutableList<Account>): JsonArray<JsonObject> {

            val dictionaryList = JsonArray<JsonObject>()
            for (account in accountList) {
                dictionaryList.add(account.toDictionary())
            }
            return dictionaryList
        }

        fun fromDictionaryList(accountItemList: MutableList<MutableMap<String, *>>): MutableList<Account> {

            val accountList: MutableList<Account> = mutableListOf()
            for (dictionary in accountItemList) {
                accountList.add(fromDictionary(dictionary))
            }
            return accountList
        }

        fun fromJson(json: String): Account {

            return fromDictionary(Util.jsonDecode(json))
        }

        /**
         * Every statement here takes the table name from this property except touchMetaUpdated,
         * which spells it out.
         */
        val tableName: String
            get() = "account"
        // Search

        fun findByUserId(userId: String): MutableList<Account> {

            // The id is placed inside the SQL text with each single quote doubled, so a'b becomes
            // 'a''b'.
            val whereClause = String.format(Locale.ROOT, "`userId`='%s'", userId.replace("'", "''"))
            return find(whereClause)
        }

        fun findById(accountId: String): Account? {
            val whereClause = String.format(Locale.ROOT, "`id`='%s'", accountId.replace("'", "''"))
            // Asks for one row; ORDER BY `sequence` still applies, so the lowest sequence wins if
            // ids repeat.
            val accountList = find(whereClause, null, false, 1)
            return if (accountList.isNotEmpty()) accountList.first() else null
        }

        fun findByIdList(idList: MutableList<String>): MutableList<Account> {

            // Example: ids a and b give `id` IN ('a', 'b').
            val whereStringIdList = idList.joinToString("', '") { it.replace("'", "''") }
            val whereClause = String.format(Locale.ROOT, "`id` IN ('%s')", whereStringIdList)
            return find(whereClause)
        }

        /**
         * Always restricts results to state 1 and always orders by sequence, either alone or as
         * the tie-breaker after orderBy. Example: find("`id`='x'", null, false, 1) builds SELECT *
         * FROM account WHERE `state`=1 AND `id`='x' ORDER BY `sequence` LIMIT 1. A limit of 0 or
         * below adds no LIMIT clause.
         */
        fun find(where: String, orderBy: String? = null, desc: Boolean = false, limit: Int = 0): MutableList<Account> {

            var sql = String.format(Locale.ROOT, "SELECT * FROM %s", tableName)

            sql += if (where.isNotEmpty()) {
                String.format(Locale.ROOT, " WHERE `state`=1 AND %s", where)
            } else {
                String.format(Locale.ROOT, " WHERE `state`=1")
            }

            sql += if (orderBy != null && orderBy.isNotEmpty()) {
                if (desc) {
                    String.format(Locale.ROOT, " ORDER BY %s DESC, `sequence`", orderBy)
                } else {
                    String.format(Locale.ROOT, " ORDER BY %s, `sequence`", orderBy)
                }
            }
            else if (desc) {
                String.format(Locale.ROOT, " ORDER BY `sequence` DESC")
            }
            else {
                String.format(Locale.ROOT, " ORDER BY `sequence`")
            }

            if (limit > 0) {
                sql += String.format(Locale.ROOT, " LIMIT %d", limit)

            }

            return findSql(sql)
        }

        fun findSql(sql: String): MutableList<Account> {

            // Runs with no bind arguments, so any values must already be written into the SQL
            // text.
            val cursor = SqliteUtil.getSharedSqliteDatabase().rawQuery(sql, null)
            val accountList : MutableList<Account> = populateList(cursor)
            cursor.close()

            return accountList
        }

        fun populateList(cursor: Cursor): MutableList<Account> {

            val accountList = mutableListOf<Account>()

            // getColumnIndex gives -1 for a column the result lacks, and the matching field then
            // keeps its default from Account().
            val userIdColumn = cursor.getColumnIndex("userId")
            val stateColumn = cursor.getColumnIndex("state")
            val timestampColumn = cursor.getColumnIndex("timestamp")
            val sequenceColumn = cursor.getColumnIndex("sequence")
            val createdColumn = cursor.getColumnIndex("created")
            val updatedColumn = cursor.getColumnIndex("updated")
            val accountIdColumn = cursor.getColumnIndex("id")
            val nameColumn = cursor.getColumnIndex("name")
            val typeColumn = cursor.getColumnIndex("type")
            val iconColumn = cursor.getColumnIndex("icon")
            val colorColumn = cursor.getColumnIndex("color")
            val initialBalanceColumn = cursor.getColumnIndex("initialBalance")
            val currencyColumn = cursor.getColumnIndex("currency")
            val noteColumn = cursor.getColumnIndex("note")
            val settingsColumn = cursor.getColumnIndex("settings")

            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {

                    val account = Account()

                    if (userIdColumn >= 0) {
                        // SQL NULL text becomes the value of getStringEmpty instead of null.
                        account.userId = cursor.getString(userIdColumn) ?: getStringEmpty()
                    }
                    if (stateColumn >= 0) {
                        account.state = cursor.getInt(stateColumn)
                    }
                    if (timestampColumn >= 0) {
                        account.timestamp = cursor.getDouble(timestampColumn)
                    }
                    if (sequenceColumn >= 0) {
                        account.sequence = cursor.getDouble(sequenceColumn)
                    }
                    if (createdColumn >= 0) {
                        account.created = Util.dateFromTimestamp(cursor.getInt(createdColumn))
                    }
                    if (updatedColumn >= 0) {
                        account.updated = Util.dateFromTimestamp(cursor.getInt(updatedColumn))
                    }
                    if (accountIdColumn >= 0) {
                        account.accountId = cursor.getString(accountIdColumn) ?: getStringEmpty()
                    }
                    if (nameColumn >= 0) {
                        account.name = cursor.getString(nameColumn) ?: getStringEmpty()
                    }
                    if (typeColumn >= 0) {
                        account.type = AccountType.fromInt(cursor.getInt(typeColumn))
                    }
                    if (iconColumn >= 0) {
                        account.icon = cursor.getString(iconColumn) ?: getStringEmpty()
                    }
                    if (colorColumn >= 0) {
                        account.color = cursor.getString(colorColumn) ?: getStringEmpty()
                    }
                    if (initialBalanceColumn >= 0) {
                        account.initialBalance = cursor.getDouble(initialBalanceColumn)
                    }
                    if (currencyColumn >= 0) {
                        account.currency = cursor.getString(currencyColumn) ?: getStringEmpty()
                    }
                    if (noteColumn >= 0) {
                        account.note = cursor.getString(noteColumn) ?: getStringEmpty()
                    }
                    if (settingsColumn >= 0) {
                        account.settings = cursor.getString(settingsColumn) ?: getStringEmpty()
                    }

                    // populateExtra returns the account unchanged, so each row maps to one Account
                    // in cursor order.
                    accountList.add(populateExtra(account))

                    cursor.moveToNext()
                }
            }

            cursor.close()
            return accountList
        }

        fun populateExtra(account: Account): Account {
            return account
        }

        // SQL

        fun sqlValueListText(accountList: MutableList<Account>, timestamp: Boolean = true): String {

            // Joins each account's parenthesized tuple with commas, forming the VALUES part of one
            // multi-row INSERT OR REPLACE.
            val sqlValueList:MutableList<String> = mutableListOf()
            for (account in accountList) {
                sqlValueList.add(sqlValueText(account, timestamp))
            }
            return sqlValueList.joinToString(", ")
        }

        /**
         * The value order must match sqlColumnText, and both calls need the same timestamp flag,
         * since the flag drops the second value here and the second column there.
         */
        fun sqlValueText(account: Account, timestamp: Boolean = true): String {

            val valueList: MutableList<String> = mutableListOf()
            valueList.add(String.format(Locale.ROOT, "%s", TextUtil.sqlTextValue(account.userId)))
            if (timestamp) {
                valueList.add(Util.doubleValueText(account.timestamp))
            }
            valueList.add(Util.doubleValueText(account.sequence))
            valueList.add(String.format(Locale.ROOT, "%d", account.state))
            // created and updated are stored as double timestamps, as in touchMetaUpdated.
            valueList.add(Util.doubleValueText(Util.timestampDouble(account.created)))
            valueList.add(Util.doubleValueText(Util.timestampDouble(account.updated)))
            valueList.add(String.format(Locale.ROOT, "%s", TextUtil.sqlTextValue(account.accountId)))
            valueList.add(String.format(Locale.ROOT, "%s", TextUtil.sqlTextValue(account.name)))
            valueList.add(String.format(Locale.ROOT, "%d", account.type.value))
            valueList.add(String.format(Locale.ROOT, "%s", TextUtil.sqlTextValue(account.icon)))
            valueList.add(String.format(Locale.ROOT, "%s", TextUtil.sqlTextValue(account.color)))
            valueList.add(Util.doubleValueText(account.initialBalance))
            valueList.add(String.format(Locale.ROOT, "%s", TextUtil.sqlTextValue(account.currency)))
            valueList.add(String.format(Locale.ROOT, "%s", TextUtil.sqlTextValue(account.note)))
            valueList.add(String.format(Locale.ROOT, "%s", TextUtil.sqlTextValue(account.settings)))

            return String.format(Locale.ROOT, "(%s)", valueList.joinToString(", "))
        }

        fun sqlColumnText(timestamp: Boolean = true): String {

            return if (timestamp) {
                "`userId`, `timestamp`, `sequence`, `state`, `created`, `updated`, `id`, `name`, `type`, `icon`, `color`, `initialBalance`, `currency`, `note`, `settings`"
            }
            else {
                "`userId`, `sequence`, `state`, `created`, `updated`, `id`, `name`, `type`, `icon`, `color`, `initialBalance`, `currency`, `note`, `settings`"
            }
        }

        /**
         * Example: sqlUpdate("(...)") gives INSERT OR REPLACE INTO `account` (`userId`,
         * `timestamp`, ...) VALUES (...).
         */
        fun sqlUpdate(valuesText: String, timestamp: Boolean = true): String {
            return String.format(Locale.ROOT, "INSERT OR REPLACE INTO `%s` (%s) VALUES %s", tableName, sqlColumnText(timestamp), valuesText)
        }

        // Save, Update

        fun updateRequiredFields(account: Account) {
            // Every save goes through here: state goes back to 1, timestamp and updated are
            // stamped, sequence is filled from the timestamp while it is 0, and created is set
            // only once.
            account.state = 1
            account.timestamp = Util.timestampDouble()
            if (account.sequence == 0.0) {
                account.sequence = account.timestamp
            }
            if (Util.isDateEmpty(account.created)) {
                account.created = Util.time()
            }
            account.updated = Util.time()

            updateRequiredFieldsExtra(account)
        }

        fun updateRequiredFieldsExtra(account: Account) {}

        /**
         * Swaps the two sequence values and saves both accounts in one statement, so sequences 5
         * and 9 become 9 and 5 and the pair trade places in find's order.
         */
        fun exchangeSequenceWith(account: Account, accountWith: Account) {
            val sequence = account.sequence
            account.sequence = accountWith.sequence
            accountWith.sequence = sequence
            updateList(mutableListOf(account, accountWith))
        }

        fun updatePrepare(account: Account) {}

        /**
         * Order matters: fields are stamped before the row text is built, the major placeholder is
         * saved before this write, and updateExtra runs before instanceReset, so it still sees the
         * caller's object. After instanceReset the cached list holds fresh objects, not the one
         * passed in.
         */
        fun update(account: Account) {

            updateRequiredFields(account)

            DatabaseUtil.ensureMajorPlaceholderSaved()

            updatePrepare(account)

            execSqlUpdate(sqlUpdate(sqlValueText(account)))

            updateExtra(account)

            instanceReset()
        }

        /**
         * Unlike update, this calls instanceReset before updateExtra, so the caches cleared belong
         * to the freshly loaded accounts; an empty list returns before touching the placeholder or
         * the database.
         */
        fun updateList(accountList: MutableList<Account>) {

            if (accountList.isEmpty()) {
                return
            }

            DatabaseUtil.ensureMajorPlaceholderSaved()

            for (account in accountList) {
                updateRequiredFields(account)
            }

            execSqlUpdate(sqlUpdate(sqlValueListText(accountList)))

            instanceReset()

            updateExtra()
        }

        /**
         * Soft delete: state 2 hides the row from find, and the timestamp is stamped with the
         * current time.
         */
        fun delete(account: Account) {

            DatabaseUtil.ensureMajorPlaceholderSaved()

            val sql = String.format(Locale.ROOT, "UPDATE `%s` SET `state`=2, `timestamp`=? WHERE `id`=?", tableName)
            execSqlUpdate(sql, Util.timestampDouble(), account.accountId)

            deleteExtra(account)

            instanceReset()
        }

        fun syncUpdateList(accountList: MutableList<Account>) {

            if (accountList.isEmpty()) {
                return
            }

            // Splits the list into batches of up to 300; 650 records become batches of 300, 300
            // and 50, each written as one statement.
            val accountListBundle = accountList.chunked(300).map { it.toMutableList() }.toMutableList()
            for (batchaccountList in accountListBundle) {
                syncUpdateListBatch(batchaccountList)
            }

            updateExtra()

            instanceReset()
        }

        /**
         * Writes without the timestamp column and straight through execSQL, so no startUpSync
         * follows and any error reaches the caller instead of being logged.
         */
        fun syncUpdateListBatch(accountList: MutableList<Account>) {
            val sql = sqlUpdate(sqlValueListText(accountList, false), false)
            SqliteUtil.getSharedSqliteDatabase().execSQL(sql)
        }

        /**
         * With no arguments, or a null first one, the statement runs unbound; otherwise the
         * arguments fill its ? marks in order. Errors are logged and swallowed, so callers go on
         * to reset caches anyway, and startUpSync runs only after a write that did not throw.
         */
        fun execSqlUpdate(sql: String, vararg args: Any? ) {
            try {
                if (args.firstOrNull() == null) {
                    SqliteUtil.getSharedSqliteDatabase().execSQL(sql)
                }
                else {
                    SqliteUtil.getSharedSqliteDatabase().execSQL(sql, args)
                }
                startUpSync()
            }
            catch (e: Exception) {
                Log.i(" ---------------- ", e.toString())
            }
        }

        /**
         * Records the local change for this table, then starts an up sync with an empty
         * completion.
         */
        fun startUpSync() {
            DatabaseSync.updateLastLocalUpdate(tableName)
            // perform only up sync
            upSync {  }
        }

        // Network Sync

        fun sync(completionBlock: () -> Unit) {
            // Pulls before pushing, while syncForSignIn pushes before pulling; the completion is
            // passed along, so the caller's block is handed to the second step.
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
            // Records from the server become accounts and are written by syncUpdateList; an empty
            // batch writes nothing and skips the reset.
            val syncUpdateBlock : (MutableList<MutableMap<String, *>>) -> Unit = {
                recordList ->
                if (recordList.isNotEmpty()) {
                    val accountList = fromDictionaryList(recordList)
                    syncUpdateList(accountList)
                }
            }
            DatabaseSync.userDownSync(tableName, syncUpdateBlock, completionBlock)
        }

        fun upSync(completionBlock: () -> Unit) {
            DatabaseSync.userUpSync(tableName, completionBlock)
        }
    }

    /**
     * isPlaceholder is the only in-memory field a clone keeps; balances, event lists and caches
     * start fresh.
     */
    fun cloneExtra(account: Account) {
        account.isPlaceholder = isPlaceholder
    }

    /**
     * Copies through toDictionary and fromDictionary, so only the stored fields, plus what
     * cloneExtra adds, reach the clone.
     */
    fun getClone(): Account {
        val dictionary = toDictionary()
        val clone = fromDictionary(dictionary)
        cloneExtra(clone)
        return clone
    }

    /**
     * Hashes only the stored fields, so edits to name, currency and the like change it, while
     * balances and caches do not.
     */
    fun getHashText(): String {
        return TextUtil.md5(Util.jsonEncode(toDictionary()))
    }

    fun getSearchText(): String {
        return getStringEmpty()
    }

    /**
     * Sets both fields in memory and in the row; the bound values are updated as a double
     * timestamp, then timestamp, then the id.
     */
    fun touchMetaUpdated() {
        this.timestamp = Util.timestampDouble()
        this.updated = Util.time()

        val sql = "UPDATE `account` SET `updated`=?, `timestamp`=? WHERE `id`=?"
        execSqlUpdate(sql, Util.timestampDouble(this.updated), this.timestamp, this.accountId)
    }

    /**
     * Keeps the content but gets a new id, state 1 and sequence 0, so its first save assigns a
     * sequence; isPlaceholder is not copied and stays false.
     */
    fun duplicate(): Account {
        val dictionary = this.toDictionary()
        val account = fromDictionary(dictionary)
        // assign new id
        account.accountId = SqliteUtil.getNewId()
        account.timestamp = 0.0
        account.state = 1
        account.sequence = 0.0
        account.created = Date()
        account.updated = Date()

        return account
    }

    /**
     * Copies from this into the argument, stored fields only, then runs assignExtra, which adds
     * nothing.
     */
    fun assign(account: Account) {
        account.userId = this.userId
        account.state = this.state
        account.timestamp = this.timestamp
        account.sequence = this.sequence
        account.created = this.created
        account.updated = this.updated
        account.accountId = this.accountId
        account.name = this.name
        account.type = this.type
        account.icon = this.icon
        account.color = this.color
        account.initialBalance = this.initialBalance
        account.currency = this.currency
        account.note = this.note
        account.settings = this.settings

        assignExtra(account)
    }

    fun assignExtra(account: Account) {}

    /**
     * Key names match what fromDictionary reads, and fromDictionary also parses the records from
     * downSync, so a renamed key must change in both.
     */
    fun toDictionary(): JsonObject {

        val dictionary = JsonObject()

        dictionary["userId"] = this.userId
        dictionary["state"] = this.state
        dictionary["timestamp"] = this.timestamp
        dictionary["sequence"] = this.sequence
        dictionary["created"] = Util.timestamp(this.created)
        dictionary["updated"] = Util.timestamp(this.updated)
        dictionary["id"] = this.accountId
        dictionary["name"] = this.name
        dictionary["type"] = this.type.value
        dictionary["icon"] = this.icon
        dictionary["color"] = this.color
        dictionary["initialBalance"] = this.initialBalance
        dictionary["currency"] = this.currency
        dictionary["note"] = this.note
        dictionary["settings"] = this.settings

        return dictionary
    }

    fun toJson(): String {
        return Util.jsonEncode(toDictionary())
    }

}

/** The property form of getClone() that the editors read. */
val Account.clone: Account
    get() = getClone()

/** The property form of getHashText() that the editors compare before and after editing. */
val Account.hashText: String
    get() = getHashText()

/**
 * Returns the cached list itself, not a copy; accountDictionary is rebuilt from it only on
 * instanceReset.
 */
fun Account.Companion.getAccountList(): MutableList<Account> = accountList

/**
 * Reads the cached current account without reloading it from Setting.
 */
fun Account.Companion.getCurrentAccount(): Account = currentAccount

/** True when exactly one account exists, so a new event can take it without asking. */
val Account.Companion.hasSingleAccount: Boolean
    get() = accountList.size == 1

/** The name the sample generator writes the placeholder flag under. */
var Account.placeholder: Boolean
    get() = isPlaceholder
    set(value) {
        // Writes straight to isPlaceholder, so both names hold the same value.
        isPlaceholder = value
    }
