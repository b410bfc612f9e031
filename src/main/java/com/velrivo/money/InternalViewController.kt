/*
 * Builds a developer console as a table of one-row sections; tapping a row runs one maintenance
 * action. The actions wipe the local SQLite tables, generate random sample accounts, events,
 * notes, time entries, payees and places, download two sample images into the current user's asset
 * folder, or sign in and out. cleanupSample and the two clear-and-generate actions end by calling
 * dataUpdatedBlock and popping this controller, so callers learn of data changes through that
 * callback. The clear-and-generate actions reset the asset folder first, then generate data only
 * in the completion of the image downloads, which join through a DispatchGroup. The companion
 * object holds the random helpers for tags, text, categories and assets that the generators draw
 * on.
 */
package com.velrivo.money

import android.view.View
import java.io.File
import java.net.URL
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Table-based console screen; every row is added through addSingleCellSection, and
 * viewForItemInSection depends on that one-cell-per-section layout.
 */
class InternalViewController : TableViewController() {

    /**
     * Optional listener that refreshes another screen after sample data is cleared or regenerated;
     * while it is null the safe-call invokes below do nothing.
     */
    var dataUpdatedBlock:(() -> Unit)? = null

    /**
     * Calls super first so this screen's full and short titles replace whatever the base class
     * set.
     */
    override fun updateNavigationTitle() {
        super.updateNavigationTitle()
        setNavigationTitle("Internal Console", "Internal")
    }

    /**
     * Public entry point for a table rebuild; it only delegates to buildReloadTable.
     */
    fun reloadData() {
        buildReloadTable()
    }

    /**
     * Adds eleven rows, each in its own section, in the order shown; each row's cellSelectedBlock
     * runs the matching method of this controller when the row is selected.
     */
    override fun buildSectionList() {
        // The base sections are added first, so these rows follow whatever the parent class
        // builds.
        super.buildSectionList()

        // One variable is reused for every row, but each assignment is a new CellLabel and each
        // closure calls methods on this controller rather than reading the variable, so
        // reassigning it leaves earlier rows unchanged.
        var row: CellLabel

        row = CellLabel()
        row.label.text = "Clear / Generate Sample Data"
        row.cellSelectedBlock = {
            clearGenerateSample()
        }
        addSingleCellSection(row)

        row = CellLabel()
        row.label.text = "Clear / Generate Sample Data for Transfer"
        row.cellSelectedBlock = {
            clearGenerateSampleForTransfer()
        }
        addSingleCellSection(row)

        row = CellLabel()
        row.label.text = "Sing out and Reset All Data"
        row.cellSelectedBlock = {
            signoutAndResetAllData()
        }
        addSingleCellSection(row)

        row = CellLabel()
        row.label.text = "Clear Sample Data"
        row.cellSelectedBlock = {
            cleanupSample()
        }
        addSingleCellSection(row)

        row = CellLabel()
        row.label.text = "Generate Sample Data"
        row.cellSelectedBlock = {
            generateSample()
        }
        addSingleCellSection(row)

        row = CellLabel()
        row.label.text = "Download Sample Images"
        // The empty completion means this row only stores the images; no data is generated and the
        // screen is not popped afterwards.
        row.cellSelectedBlock = {
            downloadSampleImages { }
        }
        addSingleCellSection(row)

        row = CellLabel()
        row.label.text = "Clear Local Asset Folder"
        row.cellSelectedBlock = {
            clearLocalAssetFolder()
        }
        addSingleCellSection(row)

        row = CellLabel()
        row.label.text = "Ensure Loccal Asset Folder"
        row.cellSelectedBlock = {
            ensureAssetFolder()
        }
        addSingleCellSection(row)

        row = CellLabel()
        row.label.text = "User Sign In"
        row.cellSelectedBlock = {
            userSignin()
        }
        addSingleCellSection(row)

        row = CellLabel()
        row.label.text = "User Sign Out"
        row.cellSelectedBlock = {
            userSignout()
        }
        addSingleCellSection(row)

        row = CellLabel()
        row.label.text = "Reset All Data"
        row.cellSelectedBlock = {
            resetAllData()
        }
        addSingleCellSection(row)
    }

    /**
     * Steps run in this order: cleanupSample empties the tables, clears the stored current account
     * id, notifies dataUpdatedBlock and requests a pop; then the last sync timestamp is reset, the
     * Assets folder is deleted and the Account state is reset once more.
     */
    fun resetAllData() {
        cleanupSample()
        DatabaseUtil.resetLastSyncTimestamp()

        // Builds the folder path as the document path plus /Assets; for example, a document path
        // of /data/docs gives /data/docs/Assets.
        val assetFolderPath = String.format("%s/Assets", AppUtil.getDocumentPath())
        val assetFolderFile = File(assetFolderPath)
        // The exists check skips the delete when there is no folder; deleteRecursively removes the
        // folder together with everything inside it.
        if (assetFolderFile.exists()) {
            assetFolderFile.deleteRecursively()
        }

        // Comes after the folder delete, so the account state is reset last, even though
        // cleanupSample already reset it once.
        Account.instanceReset()
    }

    /**
     * The reset runs inside signout's completion, so local data is wiped only after signout calls
     * back.
     */
    fun signoutAndResetAllData() {
        User.signout() {
            resetAllData()
        }
    }

    /**
     * Hands sign-in to the main activity's createSignInIntent; this screen does nothing with the
     * result.
     */
    fun userSignin() {
        getMainActivity().createSignInIntent()
    }

    /**
     * Signs out with an empty completion, so local data stays in place, unlike
     * signoutAndResetAllData.
     */
    fun userSignout() {
        User.signout { }
    }

    /**
     * The asset folder is emptied and recreated before the downloads start, because
     * downloadPhotoToLocalAsset writes into that folder. Generation runs only in the download
     * completion, so the images are in place before any sample rows are written.
     */
    fun clearGenerateSample() {
        clearLocalAssetFolder()
        ensureAssetFolder()
        downloadSampleImages() {
            generateSample()
            // After generation the account named My Account is passed to setAsCurrentAccount. The
            // stored current account id is then set to empty and the Account state reset. Last,
            // the listener is notified and the screen popped.
            setCurrentAccount()
            Setting.getInstance().currentAccountId = stringEmpty
            Account.instanceReset()
            dataUpdatedBlock?.invoke()
            popViewController()
        }
    }

    /**
     * Follows the same steps as clearGenerateSample, but writes the small two-event transfer
     * sample instead of the full sample.
     */
    fun clearGenerateSampleForTransfer() {
        clearLocalAssetFolder()
        ensureAssetFolder()
        downloadSampleImages() {
            generateSampleForTransfer()
            setCurrentAccount()
            Setting.getInstance().currentAccountId = stringEmpty
            Account.instanceReset()
            dataUpdatedBlock?.invoke()
            popViewController()
        }

    }

    /**
     * Creates the current user's asset folder through AppUtil.ensureFolder; downloadSampleImages
     * calls this too, so the download row works even when run on its own.
     */
    fun ensureAssetFolder() {
        val path = AssetUtil.getCurrentUserAssetFolder()
        AppUtil.ensureFolder(path)
    }

    /**
     * Empties the current user's asset folder through AppUtil.clearFolder;
     * downloadPhotoToLocalAsset writes to the same AssetUtil.getCurrentUserAssetFolder path.
     */
    fun clearLocalAssetFolder() {
        val path = AssetUtil.getCurrentUserAssetFolder()
        AppUtil.clearFolder(path)
    }

    /**
     * Clears every sample table and the stored current account id, resets the Account state,
     * notifies the listener and requests a pop. Callers such as resetAllData keep running their
     * later steps after the pop is requested.
     */
    fun cleanupSample() {
        deleteSampleData()
        Setting.getInstance().currentAccountId = stringEmpty
        Account.instanceReset()
        dataUpdatedBlock?.invoke()
        popViewController()
    }

    /**
     * Removes every row from each listed table with one statement per table and leaves the table
     * definitions in place. The statements run one after another with no transaction here, so a
     * failure partway leaves the earlier tables already emptied. Both generators call this first,
     * so each run starts from empty tables rather than adding to old rows.
     */
    fun deleteSampleData() {
        SqliteUtil.getSharedSqliteDatabase().execSQL("DELETE FROM `account`;")
        SqliteUtil.getSharedSqliteDatabase().execSQL("DELETE FROM `accountGroup`;")
        SqliteUtil.getSharedSqliteDatabase().execSQL("DELETE FROM `eventCategory`;")

        SqliteUtil.getSharedSqliteDatabase().execSQL("DELETE FROM `event`;")
        SqliteUtil.getSharedSqliteDatabase().execSQL("DELETE FROM `eventTag`;")

        SqliteUtil.getSharedSqliteDatabase().execSQL("DELETE FROM `note`;")
        SqliteUtil.getSharedSqliteDatabase().execSQL("DELETE FROM `time`;")

        SqliteUtil.getSharedSqliteDatabase().execSQL("DELETE FROM `budget`;")
        SqliteUtil.getSharedSqliteDatabase().execSQL("DELETE FROM `goal`;")

        SqliteUtil.getSharedSqliteDatabase().execSQL("DELETE FROM `payee`;")
        SqliteUtil.getSharedSqliteDatabase().execSQL("DELETE FROM `currency`;")
        SqliteUtil.getSharedSqliteDatabase().execSQL("DELETE FROM `place`;")
        SqliteUtil.getSharedSqliteDatabase().execSQL("DELETE FROM `eventFilter`;")

        SqliteUtil.getSharedSqliteDatabase().execSQL("DELETE FROM `assetSync`;")
    }

    /**
     * Scans every account and passes each one named My Account to setAsCurrentAccount. With no
     * match nothing is set; with several matches the last one in list order is the final call.
     */
    fun setCurrentAccount() {
        for (account in Account.getAccountList()) {
            if (account.name == "My Account") {
                Account.setAsCurrentAccount(account)
            }
        }
    }

    /**
     * Sequence value for the next created account; it grows by 1.0 per account and is never reset.
     * A second generation in the same controller therefore numbers the accounts 4.0, 5.0 and 6.0
     * rather than 1.0, 2.0 and 3.0.
     */
    var accountSequence = 1.0
    /**
     * Builds the full sample set after clearing the tables: three accounts, one group holding the
     * second and third, random events for each account over 320 days, random notes and time
     * entries over the same days, and three payees and three places. Each kind is gathered into a
     * list and written with a single updateList call.
     */
    fun generateSample() {
        deleteSampleData()

        // Account
        val currentAccount = Account.getCurrentAccount()
        // Changes only the returned current-account instance; that instance is not in the list
        // saved below.
        currentAccount.placeholder = false

        // The accounts use USD, EUR and CNY in that order; the first, My Account, is the one
        // setCurrentAccount later finds by name.
        val accountList = mutableListOf<Account>()
        accountList.add(createAccount("My Account", "#00BFA5", "access", "USD"))
        accountList.add(createAccount("Bank Saving Account", "#FFA726", "airplane", "EUR"))
        accountList.add(createAccount("Credit Card Account", "#AA00FF", "apartment", "CNY"))
        Account.updateList(accountList)
        // Called after updateList, so the reload runs against the newly written accounts.
        Account.reloadCurrentAccount()

        // Account Group
        val accountIds = mutableListOf<String>()
        // The group holds only the second and third accounts; createAccountGroup stores their ids
        // as a JSON list.
        accountIds.add(accountList[1].accountId)
        accountIds.add(accountList[2].accountId)
        val accountGroup = createAccountGroup("Account Group Kun", "#AA00FF", "hammer", "CNY", accountIds)
        AccountGroup.update(accountGroup)
        AccountGroup.reloadCurrentAccountGroup()

        // Event
        var eventId = 1
        // eventId is declared outside the account loop and shared across all three accounts, so
        // ids run Event1, Event2 and onward with no repeats between accounts.
        val today = Util.time()
        for (account in accountList) {
            val eventList = mutableListOf<Event>()

            for (index in 0 until 320) {
                // The day offset runs from -319 at index 0 up to 0 at index 319, so the window
                // ends today; for example, index 318 gives -(320 - 318 - 1) = -1, which is
                // yesterday.
                val day = Util.datetimeAddDay(today, -(320 - index - 1))

                // The per-day count comes from getRandomIndex(10); when it returns 0 the inner
                // loop is skipped and that day gets no events.
                val eventCountEachDay = Util.getRandomIndex(10)
                for (innerIndex in 0 until eventCountEachDay) {
                    // Moves the time back by a random part of a day, 1440 minutes times a random
                    // float cut to whole minutes; for example, a float of 0.25 subtracts 360
                    // minutes.
                    val eventTime = Util.datetimeAddMinute(day, -(1440 * Util.getRandomFloat()).toInt())
                    // createEvent sets the type, amount, note and, for transfers, the transfer
                    // account; the lines below fill in the rest from the owning account and the
                    // random helpers.
                    val event = createEvent(account, accountList, eventTime)
                    event.eventId = "Event${eventId}"
                    event.userId = account.userId
                    event.accountId = account.accountId
                    // The category is picked after createEvent has set the type, because
                    // randomCategoryId branches on it.
                    event.categoryId = randomCategoryId(event)
                    event.currency = account.currency
                    event.paymentType = PaymentType.values().random()
                    event.paymentStatus = PaymentStatus.values().random()
                    event.tags = randomEventTags()
                    event.date = eventTime
                    event.sequence = Util.timestampDouble(eventTime)
                    eventId++
                    eventList.add(event)
                }
            }

            // The sequences set in the loop above are replaced here. Numbering starts at today's
            // timestamp and goes up by 1.0 in list order, oldest day first; with today's value T,
            // the first three events get T, T+1 and T+2.
            var sequencePreDate = Util.timestampDouble(Util.dateToday())
            for (event in eventList) {
                event.sequence = sequencePreDate
                sequencePreDate += 1.0
            }

            // Each account's events are written in one call before the loop moves to the next
            // account.
            Event.updateList(eventList)
        }

        // Note
        var noteId = 0
        val noteList = mutableListOf<Note>()
        // Notes use the same 320-day window, random per-day count and minute offset as events.
        for (index in 0 until 320) {
            val day = Util.datetimeAddDay(today, -(320 - index - 1))

            val noteCountEachDay = Util.getRandomIndex(10)
            for (innerIndex in 0 until noteCountEachDay) {
                val noteTime = Util.datetimeAddMinute(day, -(1440 * Util.getRandomFloat()).toInt())
                val note = Note()
                // Notes take the current user id and have no account.
                note.userId = User.getCurrentUserId()
                note.noteId = "Note${noteId}"
                note.tags = randomEventTags()
                note.title = randomWithEmptyText()
                note.note = randomWithEmptyText()
                note.date = noteTime
                note.sequence = Util.timestampDouble(noteTime)
                // A note with an empty title or empty text is dropped before the counter advances,
                // so the stored ids stay consecutive from Note0. Each field comes from
                // randomWithEmptyText at its default 0.3 ratio.
                if (note.title.isEmpty() || note.note.isEmpty()) {
                    continue
                }
                // Keeps only the first three space-separated words; for example, "Eat, sleep, pee,
                // poop, repeat." becomes "Eat, sleep, pee,". Text without spaces stays whole.
                note.title = note.title.split(" ").take(3).joinToString(" ")
                noteId++
                noteList.add(note)
            }
        }
        Note.updateList(noteList)

        // Time
        var timeId = 0
        // Time entries follow the same day and minute scheme as notes, with ids counted from
        // Time0.
        val timeList = mutableListOf<Time>()
        for (index in 0 until 320) {
            val day = Util.datetimeAddDay(today, -(320 - index - 1))

            val timeCountEachDay = Util.getRandomIndex(10)
            for (innerIndex in 0 until timeCountEachDay) {
                val timeTime = Util.datetimeAddMinute(day, -(1440 * Util.getRandomFloat()).toInt())
                val time = Time()
                time.userId = User.getCurrentUserId()
                time.timeId = "Time${timeId}"
                time.tags = randomEventTags()
                time.duration = Util.getRandomCount(100)
                // Unlike notes, entries with empty text are kept, so every drafted time entry is
                // stored.
                time.note = randomWithEmptyText()
                time.date = timeTime
                time.sequence = Util.timestampDouble(timeTime)
                timeId++
                timeList.add(time)
            }
        }
        Time.updateList(timeList)

        // Payee
        val payeeList = mutableListOf<Payee>()
        // Payees and places get fresh ids from SqliteUtil.getNewId rather than counter-based ids,
        // and each gets a random note that may be empty.
        val payee1 = Payee()
        payee1.payeeId = SqliteUtil.getNewId()
        payee1.userId = User.getCurrentUserId()
        payee1.name = "Dell Inc"
        payee1.email = "payee1@mail.example"
        payee1.note = randomWithEmptyText()
        payeeList.add(payee1)
        val payee2 = Payee()
        payee2.payeeId = SqliteUtil.getNewId()
        payee2.userId = User.getCurrentUserId()
        payee2.name = "Amazon Inc"
        payee2.email = "payee2@mail.example"
        payee2.note = randomWithEmptyText()
        payeeList.add(payee2)
        val payee3 = Payee()
        payee3.payeeId = SqliteUtil.getNewId()
        payee3.userId = User.getCurrentUserId()
        payee3.name = "Costco Inc"
        payee3.email = "payee3@mail.example"
        payee3.note = randomWithEmptyText()
        payeeList.add(payee3)
        Payee.updateList(payeeList)

        // Place
        val placeList = mutableListOf<Place>()
        val place1 = Place()
        place1.placeId = SqliteUtil.getNewId()
        place1.userId = User.getCurrentUserId()
        place1.name = "Santa Monica"
        place1.address = "100 Sample Street, Springfield"
        place1.note = randomWithEmptyText()
        placeList.add(place1)
        val place2 = Place()
        place2.placeId = SqliteUtil.getNewId()
        place2.userId = User.getCurrentUserId()
        place2.name = "Los Angeles"
        place2.address = "200 Sample Avenue, Springfield"
        place2.note = randomWithEmptyText()
        placeList.add(place2)
        val place3 = Place()
        place3.placeId = SqliteUtil.getNewId()
        place3.userId = User.getCurrentUserId()
        place3.name = "California"
        place3.address = "Santa Monica, CA 90401"
        place3.note = randomWithEmptyText()
        placeList.add(place3)
        Place.updateList(placeList)
    }

    /**
     * Writes a minimal transfer sample after clearing the tables: three accounts and one pair of
     * linked transfer events moving 1000 from the first account to the second. Unlike
     * generateSample, it creates no group, notes, time entries, payees or places.
     */
    fun generateSampleForTransfer() {
        deleteSampleData()

        val accountList = mutableListOf<Account>()
        accountList.add(createAccount("My Account", "#00BFA5", "access", "USD"))
        accountList.add(createAccount("Second Account", "#FFA726", "airplane", "EUR"))
        accountList.add(createAccount("Third Account", "#AA00FF", "apartment", "CNY"))
        Account.updateList(accountList)

        // Starts from Util.getNow, and the event time falls up to a day earlier, using the same
        // minute formula as generateSample.
        val today = Util.getNow()
        val eventTime = Util.datetimeAddMinute(today, -(1440 * Util.getRandomFloat()).toInt())

        val fromAccount = accountList[0]
        val toAccount = accountList[1]

        val eventTransferFrom = Event()
        eventTransferFrom.eventId = "eventTransferFrom"
        eventTransferFrom.type = EventType.Transfer
        eventTransferFrom.userId = fromAccount.userId
        eventTransferFrom.accountId = fromAccount.accountId
        eventTransferFrom.categoryId = EventCategory.getCategoryTransfer().eventCategoryId
        // The sending side is +1000 in the first account's currency, USD.
        eventTransferFrom.amount = 1000.0
        eventTransferFrom.currency = fromAccount.currency
        eventTransferFrom.paymentType = PaymentType.values().random()
        eventTransferFrom.paymentStatus = PaymentStatus.values().random()
        eventTransferFrom.tags = randomEventTags()
        eventTransferFrom.date = eventTime
        eventTransferFrom.sequence = Util.timestampDouble(eventTime)

        val eventTransferTo = Event()
        eventTransferTo.eventId = "eventTransferTo"
        eventTransferTo.type = EventType.Transfer
        eventTransferTo.userId = toAccount.userId
        eventTransferTo.accountId = toAccount.accountId
        eventTransferTo.categoryId = EventCategory.getCategoryTransfer().eventCategoryId
        // The receiving side is the negated result of converting 1000 from the sender's currency
        // to the receiver's, so each event carries its amount in its own account's currency and
        // the two have opposite signs.
        eventTransferTo.amount = -Account.currencyConvert(1000.0, fromAccount.currency, toAccount.currency)
        eventTransferTo.currency = toAccount.currency
        eventTransferTo.paymentType = PaymentType.values().random()
        eventTransferTo.paymentStatus = PaymentStatus.values().random()
        eventTransferTo.tags = randomEventTags()
        // Dated ten minutes before the sending event, but given the same sequence value as the
        // sending event.
        eventTransferTo.date = Util.datetimeAddMinute(eventTime, -10)
        eventTransferTo.sequence = Util.timestampDouble(eventTime)

        // Each event stores the other's id and account id, so either side can find its
        // counterpart; the links are set only after both ids exist.
        eventTransferFrom.transferAccountId = eventTransferTo.accountId
        eventTransferFrom.transferEventId = eventTransferTo.eventId
        eventTransferTo.transferEventId = eventTransferFrom.eventId
        eventTransferTo.transferAccountId = eventTransferFrom.accountId

        // Both events are written as raw SQL that Event.sqlUpdate builds from each event's value
        // text, not through Event.updateList.
        SqliteUtil.getSharedSqliteDatabase().execSQL(Event.sqlUpdate(Event.sqlValueText(eventTransferFrom)))
        SqliteUtil.getSharedSqliteDatabase().execSQL(Event.sqlUpdate(Event.sqlValueText(eventTransferTo)))
    }

    /**
     * Builds an unsaved account for the current user with a fresh id; the caller stores it. Each
     * call uses up the next accountSequence value.
     */
    fun createAccount(name: String, color: String, icon: String, currency: String): Account {
        val item = Account()
        item.userId = User.getCurrentUserId()
        item.accountId = SqliteUtil.getNewId()
        item.color = color
        item.icon = icon
        item.currency = currency
        item.name = name
        item.sequence = accountSequence
        accountSequence += 1.0
        return item
    }

    /**
     * Builds an unsaved group for the current user; the member ids go into accounts as a JSON
     * string, and the sequence is fixed at 10.0.
     */
    fun createAccountGroup(name: String, color: String, icon: String, currency: String, accountIdList: List<String>): AccountGroup {
        val item = AccountGroup()
        item.userId = User.getCurrentUserId()
        item.accountGroupId = SqliteUtil.getNewId()
        item.color = color
        item.icon = icon
        item.currency = currency
        item.name = name
        item.accounts = Util.stringListToJson(accountIdList)
        item.sequence = 10.0
        return item
    }

    /**
     * Creates a partly filled event: a random type, an amount of a random float times 100, and a
     * note. Id, owner, category, currency, tags and dates are left for the caller to fill.
     */
    fun createEvent(account: Account, accountList: List<Account>, date: Date): Event {
        val item = Event()
        val randomType = EventType.values().random()
        item.type = randomType
        var randomAmount = Util.getRandomFloat() * 100.0
        // Only transfers get a random sign and a counterpart account; the amount turns negative
        // when the float is above 0.5.
        if (randomType == EventType.Transfer) {
            val randomMinus = Util.getRandomFloat() > 0.5
            randomAmount = (if (randomMinus) -1 else 1) * randomAmount

            // Candidates exclude the event's own account; when accountList holds no other account,
            // the filtered list is empty and random() throws NoSuchElementException.
            val toAccountList = accountList.filter { it.accountId != account.accountId }
            item.transferAccountId = toAccountList.random().accountId
        }
        item.amount = randomAmount
        // The note is filled in only when the new event's note is empty.
        if (item.note.isEmpty()) {
            item.note = randomWithEmptyText()
        }
        return item
    }

    /**
     * Makes sure the asset folder exists, starts one download per URL, and hands completionBlock
     * to the group's notify, which is set up after every download has called enter.
     */
    fun downloadSampleImages(completionBlock: () -> Unit) {
        ensureAssetFolder()

        val imageUrlStringList = arrayListOf(
            "https://cdn.vectorstock.com/i/1000x1000/77/98/flat-design-dollar-money-cash-icon-cash-vector-24347798.webp",
            "https://freeiconshop.com/wp-content/uploads/edd/bank-outline-filled.png"
        )

        // Each enter is paired with a leave in that download's completion.
        // downloadPhotoToLocalAsset calls its completion even when a download fails, so a failed
        // image still lets the leave happen.
        val downloadGroup = DispatchGroup()
        for (urlString in imageUrlStringList) {
            downloadGroup.enter()
            downloadPhotoToLocalAsset(urlString) {
                downloadGroup.leave()
            }
        }

        downloadGroup.notify {
            completionBlock()
        }
    }

    /**
     * Fetches one URL on the IO dispatcher, saves it in the current user's asset folder, then
     * calls completionBlock back on the main dispatcher. The file is named after the text
     * following the last slash; a URL ending in /bank-outline-filled.png is saved as
     * bank-outline-filled.png. runCatching discards any error, so a failed download is not
     * reported and the completion still runs.
     */
    fun downloadPhotoToLocalAsset(url: String, completionBlock: () -> Unit) {
        // GlobalScope ties this coroutine to no lifecycle, so it keeps running and calls the
        // completion even after this controller is popped.
        GlobalScope.launch(Dispatchers.Main) {
            // Save the image under its file name in the current user's asset folder
            withContext(Dispatchers.IO) {
                runCatching {
                    val file = File(AssetUtil.getCurrentUserAssetFolder(), url.substringAfterLast("/"))
                    URL(url).openStream().use { input ->
                        file.outputStream().use { output -> input.copyTo(output) }
                    }
                }
            }
            completionBlock()
        }
    }

    /**
     * Each section holds one cell, so its first item is the view to show; the cast throws if that
     * item is not a View, and first() throws on an empty section.
     */
    override fun viewForItemInSection(section: TableSection): View? {
        return section.list.first() as View
    }

    companion object {
        /**
         * Events that are not transfers get a category at a random index in the flat category
         * list; transfers always get the transfer category.
         */
        fun randomCategoryId(event: Event): String {
            if (event.type != EventType.Transfer) {
                val index = Util.getRandomIndex(EventCategory.getFlatCategoryList().size)
                return EventCategory.getFlatCategoryList()[index].eventCategoryId
            } else {
                return EventCategory.getCategoryTransfer().eventCategoryId
            }
        }

        /**
         * Returns an empty string at ratio 0.3, or when getRandomIndex(3) gives zero or less.
         * Otherwise it takes that many ids from a shuffled copy of the default tags and returns
         * them as a JSON list; for example, a count of 2 gives two distinct tag ids.
         */
        fun randomEventTags(): String {
            val emptyTag = Util.getRandomFloat() <= 0.3
            if (emptyTag) {
                return stringEmpty
            }

            val tagCount = Util.getRandomIndex(3)
            if (tagCount <= 0) {
                return stringEmpty
            }

            // subList needs at least tagCount default tags; with fewer, it throws
            // IndexOutOfBoundsException.
            val tagList = EventTag.getDefaultEventTagList().shuffled().subList(0, tagCount)
            val tagIdList = tagList.map { it.eventTagId }.toMutableList()
            return Util.stringListToJson(tagIdList)
        }

        /**
         * Returns empty text when the random float is below emptyRatio, otherwise a random
         * sentence in the current language; a ratio of 0 or less never gives empty text.
         */
        fun randomWithEmptyText(emptyRatio: Double = 0.3): String {
            val emptyText = emptyRatio > 0 && Util.getRandomFloat() < emptyRatio
            if (emptyText) {
                return stringEmpty
            } else {
                return randomText()
            }
        }

        /**
         * Only an index of 0 from getRandomIndex(3) goes on to pick an asset; any larger index
         * returns empty, and so does an empty asset list.
         */
        fun randomAsset(): String {
            val emptyRatio = 3
            val randomIndex = Util.getRandomIndex(emptyRatio)
            if (randomIndex > 0) {
                return stringEmpty
            }

            val assetNameList = AssetUtil.assetNameListInUserAssetFolder()
            if (assetNameList.size == 0) {
                return stringEmpty
            }

            return assetNameList.random()
        }

        /**
         * Returns the first name in the asset folder listing, or empty when the folder has none;
         * the choice is fixed, not random.
         */
        fun accountPhoto(): String {
            val assetNameList = AssetUtil.assetNameListInUserAssetFolder()
            if (assetNameList.size == 0) {
                return stringEmpty
            }

            return assetNameList[0]
        }

        /**
         * Picks imageCount distinct names from the asset folder. It returns an empty list when the
         * folder is empty or the count is more than the names available; for example, with two
         * images and limit 9, a count of 5 gives an empty list, while a count of 2 gives both
         * names in random order.
         */
        fun randomAssetList(limit: Int = 9): List<String> {
            val assetNameList = AssetUtil.assetNameListInUserAssetFolder()
            val imageCount = Util.getRandomIndex(limit)
            if (assetNameList.size == 0 || imageCount > assetNameList.size) {
                return mutableListOf<String>()
            }

            return assetNameList.shuffled().subList(0, imageCount).toMutableList()
        }

        /**
         * Returns the default account name for the current language: the same non-English string
         * for both Chinese codes, and Cash for English or any other code.
         */
        fun accountName() : String {
            return when (AppUtil.getCurrentLanguageCode()) {
                "zh-Hant-TW" -> "现金"
                "zh-Hans-CN" -> "现金"
                "en" -> "Cash"
                else -> "Cash"
            }
        }

        /**
         * Chooses the sentence list by language code; any code other than the two Chinese ones
         * falls back to the English list.
         */
        fun randomText(): String {
            return when (AppUtil.getCurrentLanguageCode()) {
                "zh-Hant-TW" -> randomChineseTraditionalText()
                "zh-Hans-CN" -> randomChineseSimplifiedText()
                "en" -> randomEnglishText()
                else -> randomEnglishText()
            }
        }

        /**
         * Returns one sentence from the fixed list at the index that getRandomIndex returns for
         * the list's size.
         */
        fun randomEnglishText() : String {
            val textList = arrayListOf(
                "Eat, sleep, pee, poop, repeat.",
                "Those are the highlights in a day of the life of a brand new account.",
                "And if you’re a new parent, it’s the eating part that may be the source of many of your questions and worries.",
                "How many ounces should your account take? Do you wake a sleeping account to eat? Why do they seem hungry all the time? When can your child start solids?",
                "Questions abound — and, despite Grandma’s insistence, the answers have changed since you were a tot.",
                "It’s now recommended that newborns, even formula-fed ones, eat on demand (consider it good preparation for the teenage years) and that babies wait to start solid foods until they’re 4 to 6 months old.",
                "The American Academy of Pediatrics (AAP) recommends that babies be breastfed exclusively for about the first 6 months.",
                "Following the introduction of solid foods, breastfeeding should continue through the first year of life and even beyond, if desired.",
                "Breastfeeding isn't possible or preferable for all new moms.",
                "Deciding to breastfeed or bottle feed a account is usually based on the mother's comfort level with breastfeeding and her lifestyle.",
                "Breastfeeding may not be recommended for a mom and her account.",
                "If you have any questions about whether to breastfeed or formula feed, talk to your pediatrician.",
                "Remember, your account's nutritional and emotional needs will be met whether you choose to breastfeed or formula feed.",
                "Breastfeeding your newborn has many advaneventTages.",
                "Perhaps most important, breast milk is the perfect food for a account's digestive system.",
                "It has the nutrients that a newborn needs, and all of its components — lactose, protein (whey and casein), and fat — are easily digested.",
                "Commercial formulas try to imitate breast milk, and come close, but cannot match its exact composition.",
                "Breast milk has antibodies that help protect babies from many infectious illnesses, including diarrhea and respiratory infections.",
                "Studies suggest that breastfed babies are less likely to develop medical problems such as diabetes, high cholesterol, asthma, and allergies.",
                "Breastfeeding also may decrease the chances that a child will become overweight or obese.",
                "Breastfeeding is great for moms too.",
                "It burns calories, so nursing moms get back in shape quicker.",
                "Breastfeeding also may protect mom from breast cancer and ovarian cancer.",
                "Some moms find breastfeeding easier and quicker than formula feeding — it needs no preparation and you don't run out of breast milk in the middle of the night.",
                "Breastfeeding costs little.",
                "Nursing mothers do need to eat more and may want to buy nursing bras and pads, a breast pump, or other equipment.",
                "But these expenses are generally less than the cost of formula.",
                "Breastfeeding meets a variety of emotional needs for both moms and babies — the skin-to-skin contact can enhance the emotional connection, and providing complete nourishment can help a new mother feel confident in her ability to care for her newborn.",
                "With all the good things known about breastfeeding, why doesn't every mother choose to breastfeed?",
                "Breastfeeding requires a big commitment from a mother.",
                "Some new moms feel tied down by the demands of a nursing newborn.",
                "Because breast milk is easily digested, breastfed babies tend to eat more often than babies who are fed formula.",
                "This means mom may find herself in demand as often as every 2 or 3 hours in the first few weeks.",
                "This can be tiring, but it's not long before babies feed less frequently and sleep longer at night.",
                "Some new mothers need to get back to work outside the home or separate from their babies from time to time for other reasons.",
                "Some of these moms opt for formula feeding so other caregivers can give the account a bottle.",
                "Mothers who want to continue breastfeeding can use a breast pump to collect breast milk to be given in a bottle so their babies still get its benefits even when mom isn't available to breastfeed.",
                "Other family members  may want to share in feeding the account.",
                "When mom is breastfeeding, dad or siblings may want to stay close by.",
                "Helping mom get comfortable, or providing a burp cloth when needed, will let them be part of the experience.",
                "When breastfeeding is established, other family members can help out by giving the account pumped breast milk in a bottle when mom needs a break.",
                "Sometimes a woman may feel embarrassed or worried about breastfeeding.",
                "These feelings usually disappear once a successful breastfeeding process is set.",
                "It's often helpful to seek advice from those who've gone through the experience.",
                "Most hospitals and birthing centers can provide in-depth instruction on breastfeeding techniques to new mothers.",
                "Your pediatrician, nurse practitioner, or nurse can answer questions or put you in touch with a lactation consultant or a breastfeeding support group.",
                "In some cases, a mother's health may affect her ability to breastfeed.",
                "For example, mothers undergoing chemotherapy for cancer and moms who are infected with human immunodeficiency virus (HIV, the virus that causes AIDS) should not breastfeed.",
                "If you have a medical condition or take any medicines regularly, or if you or your account gets sick, talk with your doctor about whether it's OK to breastfeed.",
                "If you have to stop nursing temporarily, continue to pump breast milk to maintain milk production.",
                "In some situations, it may not possible to breastfeed, such as when a account is sick or born prematurely.",
                "Mothers should talk with their account's doctor about expressing and storing milk.",
                "Even if the infant cannot breastfeed, breast milk may be given via a feeding tube or bottle.",
                "Sometimes mothers who have inverted nipples may have trouble breastfeeding, but with the help of a lactation consultant this usually can be overcome.",
                "Likewise, women who have had plastic surgery on their breasts should be able to successfully breastfeed.",
                "Talk with your doctor if you have any concerns.",
                "Avoid using pacifiers or bottles until breastfeeding is established, usually after the first month of life.",
                "Introducing them before breastfeeding might cause nipple confusion, and can lead to an infant giving up the breast.",
            )

            val index = Util.getRandomIndex(textList.size)
            return textList[index]
        }

        /**
         * Makes the same random pick as randomEnglishText, over the list used for the zh-Hans-CN
         * code; the entries are stored as Unicode escapes.
         */
        fun randomChineseSimplifiedText() : String {
            val textList = arrayListOf(
                "\u5410\u5976",
                "\u4fa7\u7761",
                "\u5b9d\u5b9d\u5e38\u5e38\u5410\u5976\u6216\u6ea2\u5976",
                "\u5b9d\u5b9d\u559d\u5b8c\u5976\u540e\uff0c\u5c06\u4ece\u5634\u89d2\u6d41\u51fa\u5c11\u91cf\u5976\u6c34\uff0c\u79f0\u4e3a\u201c\u6ea2\u5976\u201d\uff1b",
                "\u82e5\u5976\u91cf\u5f88\u591a\u751a\u81f3\u662f\u55b7\u5c04\u72b6\uff0c\u79f0\u4e3a\u201c\u5410\u5976\u201d\uff1b\u4e24\u8005\u6709\u65f6\u4e0d\u6613\u533a\u522b\u3002",
                "\u4ee5\u4e0b\u7684\u65b9\u6cd5\u53ef\u4ee5\u51cf\u5c11\u5410\u5976\u6216\u6ea2\u5976\u7684\u53d1\u751f\uff1a\u5582\u5976\u5582\u5230\u4e00\u534a\u5c31\u62cd\u80cc\u5e2e\u5b9d\u5b9d\u6392\u6c14\uff1b",
                "\u5c11\u91cf\u591a\u9910\uff0c\u4e00\u6b21\u4e0d\u8981\u5582\u5f97\u592a\u591a\uff0c\u4ee5\u514d\u8179\u80c0\uff1b\u5b9d\u5b9d\u7761\u89c9\u65f6\u53ef\u4ee5\u91c7\u53f3\u4fa7\u7761\u6216\u8db4\u7761\uff1b\u6b64\u5916\uff0c\u6311\u9009\u4e00\u4e2a\u5408\u9002\u7684\u5976\u5634\u4e5f\u662f\u51cf\u5c11\u5410\u5976\u7684\u91cd\u8981\u5173\u952e\u3002",
                "\u4e25\u91cd\u7684\u80c3\u98df\u9053\u9006\u6d41\u4f1a\u6709\u8bb8\u591a\u5e76\u53d1\u75c7\uff0c\u4f8b\u5982\u5b9d\u5b9d\u5410\u5976\u6216\u6ea2\u5976\u65f6\u5982\u679c\u545b\u5230\u81ea\u5df1\uff0c\u6709\u53ef\u80fd\u5f15\u53d1\u5438\u5165\u80ba\u708e\uff0c\u80c3\u9178\u9006\u6d41\u9020\u6210\u98df\u9053\u53d1\u708e\u51fa\u8840\uff0c\u751a\u81f3\u8d2b\u8840\uff1b",
                "\u559d\u4e0b\u53bb\u7684\u5976\u90fd\u88ab\u5410\u6389\uff0c\u9020\u6210\u751f\u957f\u8fdf\u7f13\uff1b\u559d\u5b8c\u5976\u540e\u5bb9\u6613\u54ed\u95f9\u4e0d\u5b89\u3002",
                "\u545b\u5976\u4e25\u91cd\u65f6\u53ef\u80fd\u5bfc\u81f4\u5a74\u513f\u547c\u5438\u8870\u7aed\u751a\u81f3\u7a92\u606f\uff0c\u545b\u5976\u4e25\u91cd\u65f6\u5e94\u5c06\u5a74\u513f\u9762\u671d\u4e0b\u7f6e\u4fef\u5367\u4f4d\uff0c\u7565\u5411\u4e0b\u6210\u4e00\u5b9a\u89d2\u5ea6\u66f4\u597d\uff0c\u62cd\u51fb\u540e\u80cc\uff0c\u52a9\u5176\u8fc5\u901f\u5410\u51fa\u3002",
                "\u4e25\u91cd\u7684\u80c3\u98df\u9053\u9006\u6d41\uff0c\u9664\u4e86\u4e0a\u8ff0\u7684\u60c5\u5f62\u9700\u8981\u7ed9\u4e88\u836f\u7269\u6cbb\u7597\u5916\uff0c\u5fc5\u8981\u65f6\u8fdb\u884c\u76b1\u8936\u624b\u672f",
                "\u6709\u4e00\u4e2a\u548c\u80c3\u98df\u9053\u9006\u6d41\u8981\u533a\u522b\u7684\u75c5\u662f\u201c\u5e7d\u95e8\u80a5\u539a\u6027\u72ed\u7a84\u201d\uff0c\u82e5\u5b9d\u5b9d\u5f88\u60f3\u5403\u5976\uff0c\u4e00\u559d\u5976\u4fbf\u5448\u55b7\u5c04\u72b6\u5455\u5410\uff0c\u4f53\u91cd\u6ca1\u6709\u589e\u52a0\uff0c\u53ef\u80fd\u662f\u7f79\u60a3\u201c\u5e7d\u95e8\u80a5\u539a\u6027\u72ed\u7a84\u201d\u3002",
                "\u5e7d\u95e8\u5728\u80c3\u5230\u5341\u4e8c\u6307\u80a0\u7684\u4ea4\u754c\u5904\uff0c\u82e5\u5e7d\u95e8\u80a5\u539a\u72ed\u7a84\u4f1a\u9020\u6210\u5976\u6c34\u65e0\u6cd5\u987a\u5229\u6d41\u8fc7\uff0c\u597d\u53d1\u4e8e\u5b9d\u5b9d\u51fa\u751f\u540e2\uff5e5\u661f\u671f\uff0c\u9700\u8981\u624b\u672f\u6cbb\u7597\u3002",
                "\u5b9d\u5b9d\u4e0d\u80af\u559d\u5976\u53ef\u5206\u4e3a\u521a\u51fa\u751f\u7684\u5b9d\u5b9d\u4e0d\u80af\u559d\u5976\u6216\u662f\u5f00\u59cb\u8fdb\u5165\u538c\u5976\u671f\uff1b",
                "\u6709\u4e9b\u65b0\u751f\u513f\u4ece\u5a74\u513f\u623f\u6216\u80b2\u5a74\u4e2d\u5fc3\u521a\u56de\u5bb6\u540e\u4e0d\u80af\u559d\u5976",
                "\u539f\u56e0\u591a\u534a\u662f\u65b0\u624b\u7236\u6bcd\u7f3a\u5c11\u54fa\u5582\u7684\u7ecf\u9a8c\u3002",
                "\u82e5\u5582\u5976\u65b9\u5f0f\u4e0d\u6b63\u786e\uff0c\u4f1a\u4f7f\u5b9d\u5b9d\u559d\u4e0d\u5230\u5976\uff0c\u800c\u5bfc\u81f4\u4e0d\u60f3\u559d\u5976\u3002",
                "\u5e38\u89c1\u7684\u662f\u5c06\u5976\u74f6\u76f4\u653e\u3001\u585e\u8fdb\u5c0f\u5b9d\u5b9d\u7684\u5634\u91cc\uff0c\u56e0\u4e3a\u5976\u74f6\u7684\u89d2\u5ea6\u4e0d\u5f53\uff0c\u538b\u5230\u820c\u5934\uff0c\u4f7f\u5c0f\u5b9d\u5b9d\u559d\u4e0d\u5230\u5976\u3002",
                "\u6240\u4ee5\u6700\u597d\u5c06\u5976\u74f6\u4ee545\u5ea6\u89d2\u8f7b\u653e\u5230\u5b9d\u5b9d\u7684\u5634\u91cc\uff0c\u8ba9\u5976\u5634\u4e0a\u7aef\u9876\u5230\u5b9d\u5b9d\u5634\u5df4\u7684\u4e0a\u989a\u8f6f\u9aa8\uff0c\u5b9d\u5b9d\u81ea\u7136\u5c31\u53ef\u4ee5\u4ea7\u751f\u53cd\u5c04\u4f5c\u7528\u5438\u5976\u3002",
                "\u82e5\u662f\u559d\u6bcd\u5976\u7684\u5c0f\u5b9d\u5b9d\uff0c\u5219\u8981\u6ce8\u610f\u5b9d\u5b9d\u5438\u4e73\u65b9\u5f0f\u662f\u5426\u6b63\u786e\uff0c\u5b9d\u5b9d\u662f\u5426\u542b\u4f4f\u6574\u4e2a\u4e73\u5934\u53ca\u4e73\u6655\u3002",
                "\u6709\u65f6\u5c0f\u5b9d\u5b9d\u559d\u5976\u65f6\u7761\u7740\uff0c\u53ef\u80fd\u662f\u7a7f\u5f97\u592a\u591a\u5bfc\u81f4\u60f3\u7761\u89c9\u5f71\u54cd\u98df\u6b32\uff0c\u6b64\u65f6\u53ef\u4ee5\u8ba9\u5c0f\u5b9d\u5b9d\u5c11\u7a7f\u4e00\u70b9\u8863\u670d\u3001\u9732\u51fa\u624b\u811a\uff0c\u6216\u6309\u6469\u5c0f\u5b9d\u5b9d\u7684\u80cc\u90e8\u3001\u811a\u638c\uff0c\u8ba9\u5c0f\u5b9d\u5b9d\u4fdd\u6301\u6e05\u9192\u3002",
                "\u82e5\u4e00\u76f4\u4e0d\u80af\u559d\u5976\u6216\u559d\u4e0d\u5b8c\uff0c\u5c31\u5fc5\u987b\u5c11\u91cf\u591a\u9910\uff0c\u5e76\u4e14\u89c2\u5bdf\u5c0f\u5b9d\u5b9d\u662f\u5426\u5403\u5f97\u8db3\u591f\uff1b",
                "\u53ef\u7531\u5b9d\u5b9d\u7684\u5c0f\u4fbf\u6b21\u6570\u89c2\u5bdf\uff0c\u82e5\u4e00\u5929\u5c0f\u4fbf5\uff5e6\u6b21\uff0c\u989c\u8272\u6d45\u9ec4\u8272\u4e0d\u6d53\u7a20\u5373\u53ef\uff1b",
                "\u5982\u679c\u591a\u534a\u7a7f\u7740\u7eb8\u5c3f\u88e4\uff0c\u82e5\u4e0d\u6613\u5224\u65ad\u5c0f\u5b9d\u5b9d\u662f\u5426\u5c3f\u6e7f\uff0c\u53ef\u7531\u5c3f\u88e4\u662f\u5426\u53d8\u91cd\u5f97\u77e5\u3002",
                "\u5b9d\u5b9d\u521a\u51fa\u751f\u4e00\u661f\u671f\u4f1a\u51fa\u73b0\u201c\u751f\u7406\u6027\u6389\u78c5\u201d\uff0c\u4f53\u91cd\u4e0d\u589e\u53cd\u51cf\uff0c\u82e5\u6d4b\u91cf\u5c0f\u5b9d\u5b9d\u7684\u4f53\u91cd\uff0c\u51fa\u751f\u7b2c\u4e8c\u661f\u671f\u5c1a\u672a\u6062\u590d\u5230\u521a\u51fa\u751f\u7684\u4f53\u91cd\uff0c\u5c31\u8981\u6ce8\u610f\u662f\u5426\u6709\u5f02\u5e38\uff1b",
                "\u4e00\u822c\u800c\u8a00\uff0c\u5c0f\u5b9d\u5b9d\u51fa\u751f\u540e\u7b2c\u4e8c\u661f\u671f\uff0c\u4f53\u91cd\u6bcf\u661f\u671f\u7ea6\u589e\u52a0150\u514b\u3002\u4e4b\u540e\uff0c\u4fbf\u53ef\u5bf9\u7167\u751f\u957f\u66f2\u7ebf\u56fe\uff0c\u4e86\u89e3\u5c0f\u5b9d\u5b9d\u7684\u751f\u957f\u60c5\u5f62\u3002",
                "\u751f\u957f\u66f2\u7ebf\u56fe\u7684\u6a2a\u7ebf\u662f\u5a74\u513f\u7684\u6210\u957f\u5e74\u9f84\uff0c\u7eb5\u7ebf\u662f\u8eab\u9ad8\u3001\u4f53\u91cd\u3001\u5934\u56f4\u3002\u6bcf\u6b21\u6d4b\u91cf\u5b9d\u5b9d\u7684\u8eab\u9ad8\u3001\u4f53\u91cd\u3001\u5934\u56f4\u540e\uff0c\u5bf9\u7167\u5e74\u9f84\u5217\uff0c\u6309\u7167\u6570\u5b57\u753b\u4e0a\u4e00\u70b9\uff1b\u8fde\u7eed\u6d4b\u91cf\u51e0\u6b21\u540e\uff0c\u5c06\u8fd9\u4e9b\u70b9\u8fde\u63a5\u8d77\u6765\u7684\u66f2\u7ebf\u5c31\u662f\u751f\u957f\u66f2\u7ebf\u56fe\u3002",
                "\u5065\u513f\u624b\u518c\u4e0a\u7684\u53c2\u8003\u66f2\u7ebf\uff0c",
                "\u662f\u6d4b\u91cf\u8bb8\u591a\u5b9d\u5b9d\u7684\u751f\u957f\u60c5\u5f62\u6240\u753b\u51fa\u7684\u751f\u957f\u66f2\u7ebf\uff0c",
                "\u5b9d\u5b9d\u82e5\u5728100\u4f4d\u540c\u5e74\u9f84\u7684\u5b9d\u5b9d\u4e2d\uff0c\u5012\u6570\u7b2c\u4e09\u4e2a\uff0c\u5c31\u662f3\u767e\u5206\u4f4d\u3002\u4f46\u662f\uff0c\u6240\u6d4b\u91cf\u7684\u5c0f\u5b9d\u5b9d\u591a\u534a\u559d\u914d\u65b9\u5976\uff0c\u82e5\u5b8c\u5168\u559d\u6bcd\u4e73\u7684\u5c0f\u5b9d\u5b9d\uff0c\u524d3\uff5e4\u4e2a\u6708\u7684\u4f53\u91cd\u4f1a\u6bd4\u53c2\u8003\u66f2\u7ebf\u6240\u793a\u5feb\uff0c",
                "\u4f46\u662f\u540e4\uff5e6\u4e2a\u6708\u540e\u4f53\u91cd\u4f1a\u589e\u52a0\u6162\uff0c\u751a\u81f3\u751f\u957f\u66f2\u7ebf\u5f80\u4e0b\u964d\uff0c\u4f46\u4ecd\u662f\u5065\u5eb7\u7684\u3002",
                "\u5c0f\u5b9d\u5b9d\u7684\u6210\u957f\u901f\u5ea6\u4e0d\u8981\u8ddf\u522b\u4eba\u6bd4\uff0c\u5e76\u4e0d\u662f\u751f\u957f\u66f2\u7ebf97\u767e\u5206\u4f4d\u5c31\u6bd43\u767e\u5206\u4f4d\u957f\u5f97\u597d\uff0c",
                "\u6709\u7684\u5b9d\u5b9d\u51fa\u751f\u5c31\u8f83\u7626\u5c0f\uff0c\u82e5\u751f\u957f\u66f2\u7ebf\u662f\u57283\u767e\u5206\u4f4d\uff0c\u4f46\u662f\u6309\u7167\u751f\u957f\u66f2\u7ebf\u901f\u5ea6\u4e0d\u65ad\u6210\u957f\uff0c\u5c31\u662f\u6b63\u5e38\u3002",
                "\u800c\u4e14\u6bcf\u6b21\u6d4b\u91cf\uff0c\u4e0a\u4e0b\u4e00\u6761\u7ebf\u7684\u5dee\u5f02\u662f\u53ef\u4ee5\u63a5\u53d7\u7684\u3002\u5f20\u5c0f\u660e\u533b\u5e08\u8868\u793a\uff0c\u82e5\u5b9d\u5b9d\u7684\u751f\u957f\u66f2\u7ebf\u4e0b\u964d\u4e24\u6761\u7ebf\u5c31\u8981\u6ce8\u610f\u3002",
                "\u533b\u5b66\u4e0a\u5b9a\u4e49\u4f53\u91cd\u5c0f\u4e8e3\u767e\u5206\u4f4d\u4e3a\u751f\u957f\u8fdf\u7f13\uff0c\u987b\u627e\u533b\u5e08\u8bc4\u4f30\uff0c\u901a\u5e38\u5148\u4f1a\u8bca\u80a0\u80c3\u79d1\uff0c\u786e\u5b9a\u8425\u517b\u6444\u53d6\u6ca1\u6709\u95ee\u9898\uff0c\u518d\u627e\u5185\u5206\u6ccc\u79d1\u533b\u5e08\u68c0\u67e5\u3002",
                "\u5b9d\u5b9d\u7684\u6392\u4fbf\u662f\u5426\u6b63\u5e38\uff0c",
                "\u8981\u4ee5\u6392\u4fbf\u7684\u6b21\u6570\u53ca\u5f62\u72b6\u6765\u5224\u65ad\uff1b",
                "\u901a\u5e38\u559d\u6bcd\u4e73\u7684\u5b9d\u5b9d\uff0c\u4e00\u559d\u5c31\u89e3\u4fbf\uff0c\u6392\u4fbf\u6b21\u6570\u8f83\u591a\uff0c\u7caa\u4fbf\u5448\u7a00\u7a00\u6c34\u6c34\u72b6\uff0c\u4f46\u4e5f\u6709\u53ef\u80fd\u56e0\u4e3a\u6d88\u5316\u5b8c\u5168\u80a0\u80c3\u9053\u6ca1\u6709\u6b8b\u6e23\uff0c",
                "\u6240\u4ee5\u591a\u5929\u4e0d\u6392\u4fbf\uff0c\u533b\u5b66\u4e0a\u7edf\u8ba1\u670920\u5929\u4e0d\u6392\u4fbf\u7684\u8bb0\u5f55\u3002",
                "\u81f3\u4e8e\u559d\u725b\u5976\u7684\u5b9d\u5b9d\uff0c\u4e00\u5929\u7ea6\u6392\u4fbf1\uff5e2\u6b21\uff0c\u7caa\u4fbf\u8f83\u786c\u3002\u5b9d\u5b9d\u7684\u6392\u4fbf\u60c5\u5f62\u56e0\u4eba\u800c\u5f02\uff0c",
                "\u53ea\u8981\u5b9d\u5b9d\u7684\u4f53\u91cd\u6b63\u5e38\u589e\u52a0\uff0c\u5373\u662f\u6b63\u5e38\u72b6\u51b5\u3002",
            )

            val index = Util.getRandomIndex(textList.size)
            return textList[index]
        }

        /**
         * Makes the same random pick over the list used for the zh-Hant-TW code; the entries are
         * stored as Unicode escapes.
         */
        fun randomChineseTraditionalText() : String {
            val textList = arrayListOf(
                "\u5410\u5976",
                "\u5074\u7761",
                "\u5bf6\u5bf6\u5e38\u5e38\u5410\u5976\u6216\u6ea2\u5976",
                "\u5bf6\u5bf6\u559d\u5b8c\u5976\u5f8c\uff0c\u5c07\u5f9e\u5634\u89d2\u6d41\u51fa\u5c11\u91cf\u5976\u6c34\uff0c\u7a31\u70ba\u201c\u6ea2\u5976\u201d\uff1b",
                "\u82e5\u5976\u91cf\u5f88\u591a\u751a\u81f3\u662f\u5674\u5c04\u72c0\uff0c\u7a31\u70ba\u201c\u5410\u5976\u201d\uff1b\u5169\u8005\u6709\u6642\u4e0d\u6613\u5340\u5225\u3002",
                "\u4ee5\u4e0b\u7684\u65b9\u6cd5\u53ef\u4ee5\u6e1b\u5c11\u5410\u5976\u6216\u6ea2\u5976\u7684\u767c\u751f\uff1a\u9935\u5976\u9935\u5230\u4e00\u534a\u5c31\u62cd\u80cc\u5e6b\u5bf6\u5bf6\u6392\u6c23\uff1b",
                "\u5c11\u91cf\u591a\u9910\uff0c\u4e00\u6b21\u4e0d\u8981\u9935\u5f97\u592a\u591a\uff0c\u4ee5\u514d\u8179\u8139\uff1b\u5bf6\u5bf6\u7761\u89ba\u6642\u53ef\u4ee5\u91c7\u53f3\u5074\u7761\u6216\u8db4\u7761\uff1b\u6b64\u5916\uff0c\u6311\u9078\u4e00\u500b\u5408\u9069\u7684\u5976\u5634\u4e5f\u662f\u6e1b\u5c11\u5410\u5976\u7684\u91cd\u8981\u95dc\u9375\u3002",
                "\u56b4\u91cd\u7684\u80c3\u98df\u9053\u9006\u6d41\u6703\u6709\u8a31\u591a\u4e26\u767c\u7665\uff0c\u4f8b\u5982\u5bf6\u5bf6\u5410\u5976\u6216\u6ea2\u5976\u6642\u5982\u679c\u55c6\u5230\u81ea\u5df1\uff0c\u6709\u53ef\u80fd\u5f15\u767c\u5438\u5165\u80ba\u708e\uff0c\u80c3\u9178\u9006\u6d41\u9020\u6210\u98df\u9053\u767c\u708e\u51fa\u8840\uff0c\u751a\u81f3\u8ca7\u8840\uff1b",
                "\u559d\u4e0b\u53bb\u7684\u5976\u90fd\u88ab\u5410\u6389\uff0c\u9020\u6210\u751f\u9577\u9072\u7de9\uff1b\u559d\u5b8c\u5976\u5f8c\u5bb9\u6613\u54ed\u9b27\u4e0d\u5b89\u3002",
                "\u55c6\u5976\u56b4\u91cd\u6642\u53ef\u80fd\u5c0e\u81f4\u5b30\u5152\u547c\u5438\u8870\u7aed\u751a\u81f3\u7a92\u606f\uff0c\u55c6\u5976\u56b4\u91cd\u6642\u61c9\u5c07\u5b30\u5152\u9762\u671d\u4e0b\u7f6e\u4fef\u81e5\u4f4d\uff0c\u7565\u5411\u4e0b\u6210\u4e00\u5b9a\u89d2\u5ea6\u66f4\u597d\uff0c\u62cd\u64ca\u5f8c\u80cc\uff0c\u52a9\u5176\u8fc5\u901f\u5410\u51fa\u3002",
                "\u56b4\u91cd\u7684\u80c3\u98df\u9053\u9006\u6d41\uff0c\u9664\u4e86\u4e0a\u8ff0\u7684\u60c5\u5f62\u9700\u8981\u7d66\u4e88\u85e5\u7269\u6cbb\u7642\u5916\uff0c\u5fc5\u8981\u6642\u9032\u884c\u76ba\u8936\u624b\u8853",
                "\u6709\u4e00\u500b\u548c\u80c3\u98df\u9053\u9006\u6d41\u8981\u5340\u5225\u7684\u75c5\u662f\u201c\u5e7d\u9580\u80a5\u539a\u6027\u72f9\u7a84\u201d\uff0c\u82e5\u5bf6\u5bf6\u5f88\u60f3\u5403\u5976\uff0c\u4e00\u559d\u5976\u4fbf\u5448\u5674\u5c04\u72c0\u5614\u5410\uff0c\u9ad4\u91cd\u6c92\u6709\u589e\u52a0\uff0c\u53ef\u80fd\u662f\u7f79\u60a3\u201c\u5e7d\u9580\u80a5\u539a\u6027\u72f9\u7a84\u201d\u3002",
                "\u5e7d\u9580\u5728\u80c3\u5230\u5341\u4e8c\u6307\u8178\u7684\u4ea4\u754c\u8655\uff0c\u82e5\u5e7d\u9580\u80a5\u539a\u72f9\u7a84\u6703\u9020\u6210\u5976\u6c34\u7121\u6cd5\u9806\u5229\u6d41\u904e\uff0c\u597d\u767c\u65bc\u5bf6\u5bf6\u51fa\u751f\u5f8c2\uff5e5\u661f\u671f\uff0c\u9700\u8981\u624b\u8853\u6cbb\u7642\u3002",
                "\u5bf6\u5bf6\u4e0d\u80af\u559d\u5976\u53ef\u5206\u70ba\u525b\u51fa\u751f\u7684\u5bf6\u5bf6\u4e0d\u80af\u559d\u5976\u6216\u662f\u958b\u59cb\u9032\u5165\u53ad\u5976\u671f\uff1b",
                "\u6709\u4e9b\u65b0\u751f\u5152\u5f9e\u5b30\u5152\u623f\u6216\u80b2\u5b30\u4e2d\u5fc3\u525b\u56de\u5bb6\u5f8c\u4e0d\u80af\u559d\u5976",
                "\u539f\u56e0\u591a\u534a\u662f\u65b0\u624b\u7236\u6bcd\u7f3a\u5c11\u54fa\u9935\u7684\u7d93\u9a57\u3002",
                "\u82e5\u9935\u5976\u65b9\u5f0f\u4e0d\u6b63\u78ba\uff0c\u6703\u4f7f\u5bf6\u5bf6\u559d\u4e0d\u5230\u5976\uff0c\u800c\u5c0e\u81f4\u4e0d\u60f3\u559d\u5976\u3002",
                "\u5e38\u898b\u7684\u662f\u5c07\u5976\u74f6\u76f4\u653e\u3001\u585e\u9032\u5c0f\u5bf6\u5bf6\u7684\u5634\u88cf\uff0c\u56e0\u70ba\u5976\u74f6\u7684\u89d2\u5ea6\u4e0d\u7576\uff0c\u58d3\u5230\u820c\u982d\uff0c\u4f7f\u5c0f\u5bf6\u5bf6\u559d\u4e0d\u5230\u5976\u3002",
                "\u6240\u4ee5\u6700\u597d\u5c07\u5976\u74f6\u4ee545\u5ea6\u89d2\u8f15\u653e\u5230\u5bf6\u5bf6\u7684\u5634\u88cf\uff0c\u8b93\u5976\u5634\u4e0a\u7aef\u9802\u5230\u5bf6\u5bf6\u5634\u5df4\u7684\u4e0a\u984e\u8edf\u9aa8\uff0c\u5bf6\u5bf6\u81ea\u7136\u5c31\u53ef\u4ee5\u7522\u751f\u53cd\u5c04\u4f5c\u7528\u5438\u5976\u3002",
                "\u82e5\u662f\u559d\u6bcd\u5976\u7684\u5c0f\u5bf6\u5bf6\uff0c\u5247\u8981\u8a3b\u610f\u5bf6\u5bf6\u5438\u4e73\u65b9\u5f0f\u662f\u5426\u6b63\u78ba\uff0c\u5bf6\u5bf6\u662f\u5426\u542b\u4f4f\u6574\u500b\u4e73\u982d\u53ca\u4e73\u6688\u3002",
                "\u6709\u6642\u5c0f\u5bf6\u5bf6\u559d\u5976\u6642\u7761\u8457\uff0c\u53ef\u80fd\u662f\u7a7f\u5f97\u592a\u591a\u5c0e\u81f4\u60f3\u7761\u89ba\u5f71\u97ff\u98df\u6b32\uff0c\u6b64\u6642\u53ef\u4ee5\u8b93\u5c0f\u5bf6\u5bf6\u5c11\u7a7f\u4e00\u9ede\u8863\u670d\u3001\u9732\u51fa\u624b\u8173\uff0c\u6216\u6309\u6469\u5c0f\u5bf6\u5bf6\u7684\u80cc\u90e8\u3001\u8173\u638c\uff0c\u8b93\u5c0f\u5bf6\u5bf6\u4fdd\u6301\u6e05\u9192\u3002",
                "\u82e5\u4e00\u76f4\u4e0d\u80af\u559d\u5976\u6216\u559d\u4e0d\u5b8c\uff0c\u5c31\u5fc5\u9808\u5c11\u91cf\u591a\u9910\uff0c\u4e26\u4e14\u89c0\u5bdf\u5c0f\u5bf6\u5bf6\u662f\u5426\u5403\u5f97\u8db3\u5920\uff1b",
                "\u53ef\u7531\u5bf6\u5bf6\u7684\u5c0f\u4fbf\u6b21\u6578\u89c0\u5bdf\uff0c\u82e5\u4e00\u5929\u5c0f\u4fbf5\uff5e6\u6b21\uff0c\u984f\u8272\u6dfa\u9ec3\u8272\u4e0d\u6fc3\u7a20\u5373\u53ef\uff1b",
                "\u5982\u679c\u591a\u534a\u7a7f\u8457\u7d19\u5c3f\u8932\uff0c\u82e5\u4e0d\u6613\u5224\u65b7\u5c0f\u5bf6\u5bf6\u662f\u5426\u5c3f\u6fd5\uff0c\u53ef\u7531\u5c3f\u8932\u662f\u5426\u8b8a\u91cd\u5f97\u77e5\u3002",
                "\u5bf6\u5bf6\u525b\u51fa\u751f\u4e00\u661f\u671f\u6703\u51fa\u73fe\u201c\u751f\u7406\u6027\u6389\u78c5\u201d\uff0c\u9ad4\u91cd\u4e0d\u589e\u53cd\u6e1b\uff0c\u82e5\u6e2c\u91cf\u5c0f\u5bf6\u5bf6\u7684\u9ad4\u91cd\uff0c\u51fa\u751f\u7b2c\u4e8c\u661f\u671f\u5c1a\u672a\u6062\u5fa9\u5230\u525b\u51fa\u751f\u7684\u9ad4\u91cd\uff0c\u5c31\u8981\u8a3b\u610f\u662f\u5426\u6709\u7570\u5e38\uff1b",
                "\u4e00\u822c\u800c\u8a00\uff0c\u5c0f\u5bf6\u5bf6\u51fa\u751f\u5f8c\u7b2c\u4e8c\u661f\u671f\uff0c\u9ad4\u91cd\u6bcf\u661f\u671f\u7d04\u589e\u52a0150\u514b\u3002\u4e4b\u5f8c\uff0c\u4fbf\u53ef\u5c0d\u7167\u751f\u9577\u66f2\u7dda\u5716\uff0c\u4e86\u89e3\u5c0f\u5bf6\u5bf6\u7684\u751f\u9577\u60c5\u5f62\u3002",
                "\u751f\u9577\u66f2\u7dda\u5716\u7684\u6a6b\u7dda\u662f\u5b30\u5152\u7684\u6210\u9577\u5e74\u9f61\uff0c\u7e31\u7dda\u662f\u8eab\u9ad8\u3001\u9ad4\u91cd\u3001\u982d\u570d\u3002\u6bcf\u6b21\u6e2c\u91cf\u5bf6\u5bf6\u7684\u8eab\u9ad8\u3001\u9ad4\u91cd\u3001\u982d\u570d\u5f8c\uff0c\u5c0d\u7167\u5e74\u9f61\u5217\uff0c\u6309\u7167\u6578\u5b57\u756b\u4e0a\u4e00\u9ede\uff1b\u9023\u7e8c\u6e2c\u91cf\u5e7e\u6b21\u5f8c\uff0c\u5c07\u9019\u4e9b\u9ede\u9023\u63a5\u8d77\u4f86\u7684\u66f2\u7dda\u5c31\u662f\u751f\u9577\u66f2\u7dda\u5716\u3002",
                "\u5065\u5152\u624b\u518a\u4e0a\u7684\u53c3\u8003\u66f2\u7dda\uff0c",
                "\u662f\u6e2c\u91cf\u8a31\u591a\u5bf6\u5bf6\u7684\u751f\u9577\u60c5\u5f62\u6240\u756b\u51fa\u7684\u751f\u9577\u66f2\u7dda\uff0c",
                "\u5bf6\u5bf6\u82e5\u5728100\u4f4d\u540c\u5e74\u9f61\u7684\u5bf6\u5bf6\u4e2d\uff0c\u5012\u6578\u7b2c\u4e09\u500b\uff0c\u5c31\u662f3\u767e\u5206\u4f4d\u3002\u4f46\u662f\uff0c\u6240\u6e2c\u91cf\u7684\u5c0f\u5bf6\u5bf6\u591a\u534a\u559d\u914d\u65b9\u5976\uff0c\u82e5\u5b8c\u5168\u559d\u6bcd\u4e73\u7684\u5c0f\u5bf6\u5bf6\uff0c\u524d3\uff5e4\u500b\u6708\u7684\u9ad4\u91cd\u6703\u6bd4\u53c3\u8003\u66f2\u7dda\u6240\u793a\u5feb\uff0c",
                "\u4f46\u662f\u5f8c4\uff5e6\u500b\u6708\u5f8c\u9ad4\u91cd\u6703\u589e\u52a0\u6162\uff0c\u751a\u81f3\u751f\u9577\u66f2\u7dda\u5f80\u4e0b\u964d\uff0c\u4f46\u4ecd\u662f\u5065\u5eb7\u7684\u3002",
                "\u5c0f\u5bf6\u5bf6\u7684\u6210\u9577\u901f\u5ea6\u4e0d\u8981\u8ddf\u5225\u4eba\u6bd4\uff0c\u4e26\u4e0d\u662f\u751f\u9577\u66f2\u7dda97\u767e\u5206\u4f4d\u5c31\u6bd43\u767e\u5206\u4f4d\u9577\u5f97\u597d\uff0c",
                "\u6709\u7684\u5bf6\u5bf6\u51fa\u751f\u5c31\u8f03\u7626\u5c0f\uff0c\u82e5\u751f\u9577\u66f2\u7dda\u662f\u57283\u767e\u5206\u4f4d\uff0c\u4f46\u662f\u6309\u7167\u751f\u9577\u66f2\u7dda\u901f\u5ea6\u4e0d\u65b7\u6210\u9577\uff0c\u5c31\u662f\u6b63\u5e38\u3002",
                "\u800c\u4e14\u6bcf\u6b21\u6e2c\u91cf\uff0c\u4e0a\u4e0b\u4e00\u689d\u7dda\u7684\u5dee\u7570\u662f\u53ef\u4ee5\u63a5\u53d7\u7684\u3002\u5f35\u5c0f\u660e\u91ab\u5e2b\u8868\u793a\uff0c\u82e5\u5bf6\u5bf6\u7684\u751f\u9577\u66f2\u7dda\u4e0b\u964d\u5169\u689d\u7dda\u5c31\u8981\u8a3b\u610f\u3002",
                "\u91ab\u5b78\u4e0a\u5b9a\u7fa9\u9ad4\u91cd\u5c0f\u65bc3\u767e\u5206\u4f4d\u70ba\u751f\u9577\u9072\u7de9\uff0c\u9808\u627e\u91ab\u5e2b\u8a55\u4f30\uff0c\u901a\u5e38\u5148\u6703\u8a3a\u8178\u80c3\u79d1\uff0c\u78ba\u5b9a\u71df\u990a\u651d\u53d6\u6c92\u6709\u554f\u984c\uff0c\u518d\u627e\u5167\u5206\u6ccc\u79d1\u91ab\u5e2b\u6aa2\u67e5\u3002",
                "\u5bf6\u5bf6\u7684\u6392\u4fbf\u662f\u5426\u6b63\u5e38\uff0c",
                "\u8981\u4ee5\u6392\u4fbf\u7684\u6b21\u6578\u53ca\u5f62\u72c0\u4f86\u5224\u65b7\uff1b",
                "\u901a\u5e38\u559d\u6bcd\u4e73\u7684\u5bf6\u5bf6\uff0c\u4e00\u559d\u5c31\u89e3\u4fbf\uff0c\u6392\u4fbf\u6b21\u6578\u8f03\u591a\uff0c\u7cde\u4fbf\u5448\u7a00\u7a00\u6c34\u6c34\u72c0\uff0c\u4f46\u4e5f\u6709\u53ef\u80fd\u56e0\u70ba\u6d88\u5316\u5b8c\u5168\u8178\u80c3\u9053\u6c92\u6709\u6b98\u6e23\uff0c",
                "\u6240\u4ee5\u591a\u5929\u4e0d\u6392\u4fbf\uff0c\u91ab\u5b78\u4e0a\u7d71\u8a08\u670920\u5929\u4e0d\u6392\u4fbf\u7684\u8a18\u9304\u3002",
                "\u81f3\u65bc\u559d\u725b\u5976\u7684\u5bf6\u5bf6\uff0c\u4e00\u5929\u7d04\u6392\u4fbf1\uff5e2\u6b21\uff0c\u7cde\u4fbf\u8f03\u786c\u3002\u5bf6\u5bf6\u7684\u6392\u4fbf\u60c5\u5f62\u56e0\u4eba\u800c\u7570\uff0c",
                "\u53ea\u8981\u5bf6\u5bf6\u7684\u9ad4\u91cd\u6b63\u5e38\u589e\u52a0\uff0c\u5373\u662f\u6b63\u5e38\u72c0\u6cc1\u3002",
            )

            val index = Util.getRandomIndex(textList.size)
            return textList[index]
        }
    }
}
