/*
 * Drives settings, alert, portfolio, note, mapping, history, feedback and chart-setting screens
 * under Robolectric, against a LocalServer running on its default clock. `setUp` points HttpStock
 * at the server, builds a host activity, prepares the database and attaches an empty root
 * controller; `push` adds screens onto that root. Screens that the app opens itself are reached
 * with `top`, which casts the activity's newest fragment. Tests then check the screen's rows and
 * what storage or the server holds afterwards. Async replies are awaited with `waitFor`, which
 * drains the main looper for up to 10 s. `tearDown` stops the server and clears the property.
 */
package com.velrivo.money

import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import server.LocalServer

/**
 * App-wide and stock-side jobs, each screen pushed the way its caller pushes it: settings, stock
 * alerts kept by the local server, a new portfolio and its cash transactions, stock notes, symbol
 * mappings, the article history, feedback sent to the local server and new chart settings.
 */
@RunWith(RobolectricTestRunner::class)
class MiscJobsTest {

    /**
     * JUnit creates a new instance for each test method, so each test starts its own server.
     */
    private val server = LocalServer().start()
    private lateinit var activity: FragmentActivity
    private lateinit var root: BaseViewController

    @Before
    fun setUp() {
        // Set before the activity and the database are prepared, so requests from this point on go
        // to the local server.
        System.setProperty(HttpStock.serverUrlProperty, server.baseUrl)
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        UiUtil.initUiUtil(activity)
        DatabaseUtil.prepareDatabase()
        val container = FrameLayout(activity).apply { id = View.generateViewId() }
        activity.setContentView(container)
        root = BaseViewController()
        // The `idle()` below runs this queued commit, so the root is attached before the first
        // push.
        activity.supportFragmentManager.beginTransaction().replace(container.id, root).addToBackStack(null).commitAllowingStateLoss()
        idle()
    }

    @After
    fun tearDown() {
        server.stop()
        // Clearing the property keeps a later test from reaching a stopped server.
        System.clearProperty(HttpStock.serverUrlProperty)
    }

    /**
     * Runs all work posted to the main looper so far.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitFor(condition: () -> Boolean) {
        // Polls every 10 ms and idles the looper on each pass. The final assert fails the test if
        // the condition still does not hold after 10 s.
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            idle()
        }
        assertTrue(condition())
    }

    private fun <T : BaseViewController> push(screen: T): T {
        root.pushViewController(screen)
        // Idles so the pushed screen's views exist before the test touches them.
        idle()
        return screen
    }

    /** The screen on top, as a tap or button opened it. */
    private inline fun <reified T> top(): T = activity.supportFragmentManager.fragments.last() as T

    /** Taps the option of a KeyValueSelectViewController whose text is given. */
    private fun pick(text: String) {
        // Assumes the select screen is topmost. `first` throws if no option has the given text.
        val select = top<KeyValueSelectViewController>()
        rows<CellLabelSelection>(select).first { it.label.text.toString() == text }.performClick()
        idle()
    }

    @Test
    fun settingsScreenShowsTheStoredDateRangeAndSavesReportCurrencyDailySummaryAndLanguage() {
        // These values are stored before the push, so the screen shows them on its first build.
        Setting.instance.reportCurrency = "USD"
        Setting.instance.eventWeekValueAggregateBySum = true
        Setting.instance.widgetDateRangeType = DateRangeType.ThisQuarter.value
        val screen = push(SettingViewController())
        // Reads the right-hand value of the row whose left label matches.
        fun row(left: String) = rows<CellLeftRight>(screen).first { it.labelLeft.text.toString() == left }.labelRight.text.toString()
        assertEquals(DateRangeType.text(DateRangeType.ThisQuarter), row("Date Range"))
        rows<CellLeftRight>(screen).first { it.labelLeft.text.toString() == Language.settingReportCurrency }.performClick()
        idle()
        // Options are shown by display name, so the EUR entry's value is looked up first.
        pick(CurrencyUtil.currencyKeyValueOptionList.first { it.key == "EUR" }.value)
        // Read back through `buildSetting`, so the test checks the stored setting rather than the
        // screen.
        assertEquals("EUR", Setting.buildSetting().reportCurrency)
        assertEquals("EUR", rows<CellLeftRight>(screen).first { it.labelLeft.text.toString() == Language.settingReportCurrency }.labelRight.text.toString())

        // "Daily Summary by Count" writes the chart switch's setting with the sense reversed.
        rows<CellLabelSwitch>(screen).first { it.label.text.toString() == "Daily Summary by Count" }.switchField.performClick()
        // The setting starts as true, so one tap on "by Count" stores false.
        assertFalse(Setting.buildSetting().eventWeekValueAggregateBySum)

        // The Language row shows the picked language as soon as the pick returns.
        rows<CellLeftRight>(screen).first { it.labelLeft.text.toString() == Language.language }.performClick()
        idle()
        // The option is picked by the name AppUtil gives for "en".
        pick(AppUtil.userLanguageName("en"))
        assertEquals(AppUtil.userLanguageName("en"), row(Language.language))
    }

    @Test
    fun alertAddedFromTheAlertListIsKeptByTheServerListedAndRemoved() {
        val list = push(AlertListViewController())
        // Waits for the first load to finish with no alerts.
        waitFor { list.originalStockAlertList.isEmpty() }
        list.addAlert()
        idle()
        val add = top<AlertAddViewController>()
        add.symbolSelected(StockQuote.create("ACME"))
        add.textFieldCompareValue.setText("42.5")
        // Selecting index 1 stores compare type 2, as the assert below shows.
        add.compareTypeView.selectedIndex = 1
        add.alertUpdated()
        // The save opens a new second, so the delete below falls in the second of the add.
        val second = Util.timestamp()
        // Spins until `Util.timestamp()` moves to the next second.
        while (Util.timestamp() == second) Thread.sleep(1)
        add.saveStockAlert()
        waitFor { list.stockAlertList.size == 1 }
        val alert = list.stockAlertList.single()
        assertEquals("ACME", alert.symbol)
        assertEquals(42.5, alert.compareValue, 1e-9)
        assertEquals(StockAlertCompareType.fromInt(2), alert.compareTypeId)
        // The stored creation time falls on today.
        assertTrue(Util.isInSameDay(alert.created, Util.now))
        assertEquals(1, rows<CellStockAlert>(list).size)

        // Deleting the row removes the alert on the server, and the list reloads without it.
        list.rowDeleted(list.sectionList[0], 0, alert)
        waitFor { list.stockAlertList.isEmpty() }

        // A value of 0 fails the check: nothing is sent and the screen stays.
        list.addAlert()
        idle()
        val invalid = top<AlertAddViewController>()
        invalid.symbolSelected(StockQuote.create("BOLT"))
        // A value of 0 is expected to be rejected.
        invalid.textFieldCompareValue.setText("0")
        invalid.saveStockAlert()
        idle()
        // The add screen is still attached, so the save did not close it.
        assertTrue(invalid.isAdded)
        // Cleared before popping, so leaving the screen raises no unsaved-changes prompt.
        invalid.changeUnsaved = false
        invalid.popViewController()
        idle()
    }

    @Test
    fun alertListOpensInTheSortOrderSavedBefore() {
        var saved = 0
        // Saves ZULU and then ACME, waiting for each callback, so the stored order is the reverse
        // of alphabetical order.
        for (symbol in listOf("ZULU", "ACME")) {
            val alert = StockAlert().apply { deviceId = AppUtil.deviceUuid; this.symbol = symbol; compareValue = 1.0 }
            StockAlert.saveStockAlert(alert) { saved++ }
            // The count reaches 1 after ZULU and 2 after ACME.
            waitFor { saved == listOf("ZULU", "ACME").indexOf(symbol) + 1 }
        }
        // With these sort settings stored, the list must show ACME before ZULU, which is the
        // reverse of the save order.
        Setting.instance.alertSortFieldId = 1
        Setting.instance.alertSortAscending = true
        try {
            val list = push(AlertListViewController())
            waitFor { list.stockAlertList.size == 2 }
            assertEquals(listOf("ACME", "ZULU"), list.stockAlertList.map { it.symbol })
        } finally {
            // Resets the field id to 0 whether or not the asserts pass.
            Setting.instance.alertSortFieldId = 0
        }
    }

    @Test
    fun alertAddedFromAStocksAlertListTakesItsValueAndThePickedTypeEmailAndSms() {
        // The stock detail's alerts header opens the list of that stock's alerts.
        val list = push(AlertListViewController().apply { stockQuote = StockQuote.create("ACME") })
        list.addAlert()
        idle()
        val add = top<AlertAddViewController>()
        add.showAlertTypeSelectViewController()
        idle()
        // The row for the type is found by the same display text the alert maps its type to.
        val typeText = StockAlert.sharedAlertTypeTextMapping[StockAlertFieldType.DailyPriceChangePercent]
        rows<CellLabel>(top<AlertTypeSelectViewController>()).first { it.label.text.toString() == typeText }.performClick()
        idle()
        add.textFieldCompareValue.setText("5")
        add.showAlertEmailSelectViewController()
        idle()
        // A new address is entered through a prompt and must then be picked from the list.
        top<AlertEmailSelectViewController>().showNewAlertEmailAlert()
        answerPrompt("me@example.com")
        rows<CellLabel>(top<AlertEmailSelectViewController>()).first { it.label.text.toString() == "me@example.com" }.performClick()
        idle()
        add.showAlertSmsSelectViewController()
        idle()
        top<AlertSmsSelectViewController>().showNewAlertSmsAlert()
        answerPrompt("+15551234567")
        rows<CellLabel>(top<AlertSmsSelectViewController>()).first { it.label.text.toString() == "+15551234567" }.performClick()
        idle()
        add.saveStockAlert()
        waitFor { list.stockAlertList.size == 1 }
        val alert = list.stockAlertList.single()
        // Checks the symbol, type, email and SMS together in a single assert.
        assertEquals(listOf("ACME", typeText, "me@example.com", "+15551234567"), listOf(alert.symbol, StockAlert.sharedAlertTypeTextMapping[alert.fieldTypeId], alert.email, alert.sms))
        assertEquals(5.0, alert.compareValue, 1e-9)
    }

    @Test
    fun newPortfolioIsSavedWithItsEntriesAndATakenNameIsRefused() {
        // The portfolio count before the add, so the refused duplicate can be shown to add
        // nothing.
        val before = Portfolio.getInstanceAll().size
        var updated = 0
        // Each call pushes a new add screen with a name and a 4.95 commission. `updated` counts
        // calls to the saved callback.
        fun add(name: String): PortfolioAddViewController {
            val screen = PortfolioAddViewController()
            screen.portfolioUpdatedBlock = { updated++ }
            push(screen)
            screen.textFieldName.setText(name)
            screen.textFieldDefaultCommission.setText("4.95")
            return screen
        }
        // The name has surrounding spaces, yet it is found below as "Income", so it is stored
        // trimmed.
        val screen = add("  Income  ")
        screen.switchExcludeFromSummary.performClick()
        // The navigation bar's right button saves and closes the screen.
        screen.navigationBar.imageViewRight.performClick()
        idle()
        assertFalse(screen.isAdded)
        assertEquals(1, updated)
        val saved = Portfolio.loadAll().first { it.name == "Income" }
        // No currency was entered, and the stored portfolio has USD.
        assertEquals("USD", saved.currency)
        assertEquals(4.95, saved.defaultCommission, 1e-9)
        assertTrue(saved.excludeFromSummary)

        val again = add("Income")
        // Saving a name that is already taken keeps the screen open, adds nothing and shows this
        // message.
        again.saveButtonClicked()
        idle()
        assertTrue(again.isAdded)
        assertEquals(before + 1, Portfolio.getInstanceAll().size)
        assertEquals("Portofolio name is been used, please try again.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
    }

    @Test
    fun savingAtTheUnsavedChangesPromptClosesOnlyThePortfolioScreen() {
        // A separate screen sits below, so the test can show that only the portfolio screen is
        // removed.
        val below = push(BaseViewController())
        val screen = push(PortfolioAddViewController())
        screen.textFieldName.setText("Travel")
        // Popping with an unsaved name raises a prompt; its positive button saves and closes.
        screen.popViewController()
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertFalse(screen.isAdded)
        assertTrue(below.isAdded)
        assertTrue(Portfolio.loadAll().any { it.name == "Travel" })
    }

    @Test
    fun cashTransactionAddedFromItsListIsStoredWithThePickedTypeAndTheNoteTyped() {
        val portfolio = Portfolio()
        portfolio.name = "Cash Test"
        portfolio.currency = "EUR"
        Portfolio.save(portfolio)
        val list = CashTransactionListViewController()
        list.portfolio = portfolio
        var updated = 0
        list.cashTransactionListUpdatedBlock = { updated++ }
        push(list)
        // The list's "add transaction" action opens the add screen.
        list.buildActionItemList().first { it.text == Language.stockActionAddTransaction }.buttonClicked()
        idle()
        val add = top<CashTransactionAddViewController>()
        add.textFieldAmount.setText("250")
        rows<CellLeftRight>(add).first { it.labelLeft.text.toString() == Language.stockLabelType }.performClick()
        idle()
        // The type options are keyed by the type's integer value formatted as text.
        pick(CashTransaction.cashTransactionTypeKeyValueOptionList().first { it.key == "%d".format(CashTransactionType.Withdrawal.value) }.value)
        // The notes row opens the text editor; what is typed there is the transaction's note.
        rows<CellTitleLabelView>(add).single { it.labelTitle.text.toString() == Language.stockNotes }.performClick()
        idle()
        top<TextEditViewController>().textView.setText("Rent")
        // Going back from the text editor returns to the add screen with the typed text as the
        // note.
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals("Rent", add.labelNote.getTxt())
        add.saveButtonClicked()
        idle()

        // The list's update callback runs once after the save.
        assertEquals(1, updated)
        val cell = rows<CellTopLeftRightBottomLeftRight>(list).single()
        assertEquals("Cash Withdraw", cell.labelTopLeft.text.toString())
        // The amount is shown with the app's grouping number format.
        assertEquals(Util.groupingNumberFormat(250.0), cell.labelTopRight.text.toString())
        assertEquals("EUR", cell.labelBottomRight.text.toString())
        val stored = Portfolio.loadAll().first { it.name == "Cash Test" }.cashTransactionList.single()
        assertEquals(CashTransactionType.Withdrawal, stored.transactionTypeId)
        assertEquals(250.0, stored.amount, 1e-9)
        assertEquals("Rent", stored.note)
    }

    @Test
    fun answeringYesToSaveOnBackClosesOnlyTheCashTransactionScreen() {
        val portfolio = Portfolio().apply { name = "Cash Back"; currency = "EUR" }
        Portfolio.save(portfolio)
        val list = push(CashTransactionListViewController().apply { this.portfolio = portfolio })
        list.buildActionItemList().first { it.text == Language.stockActionAddTransaction }.buttonClicked()
        idle()
        top<CashTransactionAddViewController>().textFieldAmount.setText("80")
        // Going back with an unsaved amount raises the save prompt.
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // The list is still visible, so only the add screen closed.
        assertTrue(list.isVisible)
        assertEquals(80.0, Portfolio.loadAll().first { it.name == "Cash Back" }.cashTransactionList.single().amount, 1e-9)
    }

    @Test
    fun stockNoteListOpensTheTappedNoteAndShowsItsSavedText() {
        // OLDN was updated 1 s after the epoch and NEWN an hour from now, so NEWN is listed first.
        StockNote.instanceAll.add(StockNote().apply { stockSymbol = "OLDN"; notes = "Old"; updated = java.util.Date(1_000L) })
        StockNote.instanceAll.add(StockNote().apply { stockSymbol = "NEWN"; notes = "New"; updated = java.util.Date(System.currentTimeMillis() + 3_600_000L) })
        val list = push(StockNoteListViewController())
        assertEquals("NEWN", rows<CellStockNote>(list).first().labelSymbol.text.toString())

        rows<CellStockNote>(list).first { it.labelSymbol.text.toString() == "OLDN" }.performClick()
        idle()
        val editor = top<StockNoteViewController>()
        assertEquals("Old", editor.textViewNote.text.toString())
        editor.textViewNote.requestFocus()
        editor.textViewNote.setText("Sell above 120")
        // After saving, both the list row and stored notes show the new text.
        editor.saveNote()
        idle()
        assertEquals("Sell above 120", rows<CellStockNote>(list).first { it.labelSymbol.text.toString() == "OLDN" }.labelNotes.text.toString())
        assertEquals("Sell above 120", StockNote.loadAll().first { it.stockSymbol == "OLDN" }.notes)
    }

    @Test
    fun stockNoteSavedFromTheLeavePromptClosesOnlyTheNote() {
        val list = push(StockNoteListViewController())
        // The note editor is pushed for LVN directly over the list.
        val editor = push(StockNoteViewController().apply { stockQuote = StockQuote.create("LVN") })
        editor.textViewNote.requestFocus()
        editor.textViewNote.setText("Hold")
        // Popping with unsaved text raises the leave prompt, and its positive button saves.
        editor.popViewController()
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("Hold", StockNote.loadAll().first { it.stockSymbol == "LVN" }.notes)
        // The list is back on top, so only the editor was closed.
        assertTrue(top<BaseViewController>() === list)
    }

    @Test
    fun symbolMappingAddedThroughLookupIsRenamedAndStored() {
        val list = push(SymbolMappingListViewController())
        list.buildActionItemList().first { it.text == "Add Symbol Mapping" }.buttonClicked()
        idle()
        // Calls the lookup's selection callback as a pick would. The `?.` skips the call when none
        // is set, and the row lookup below would then fail.
        top<SymbolLookupViewController>().stockQuoteSelected?.invoke(StockQuote.create("MAPX").apply { name = "Map Example" })
        idle()
        val cell = rows<CellLeftRight>(list).first { it.labelLeft.text.toString() == "MAPX" }
        assertEquals("Map Example", cell.labelRight.text.toString())
        // Tapping the mapping row opens a rename prompt.
        cell.performClick()
        idle()
        answerPrompt("My Mapping")
        assertEquals("My Mapping", rows<CellLeftRight>(list).first { it.labelLeft.text.toString() == "MAPX" }.labelRight.text.toString())
        assertEquals("My Mapping", SymbolMapping.loadAll().first { it.symbol == "MAPX" }.name)
    }

    @Test
    fun articleHistoryShowsEachReadArticlesTitleAndADeleteRemovesIt() {
        ArticleHistory.addArticleToHistory(Article().apply { articleId = "n1"; articleUrl = "http://127.0.0.1/n1"; title = "Chip maker beats estimates"; source = "Wire" })
        val list = push(ArticleHistoryListViewController())
        val cell = rows<CellTopBottomLeftRight>(list).single()
        assertEquals("Chip maker beats estimates", cell.labelTop.text.toString())
        // A positive width shows the title label has been laid out.
        assertTrue(cell.labelTop.width > 0)
        assertEquals("Wire", cell.labelBottomLeft.text.toString())

        // Deleting the row removes the article from the stored history too.
        list.deleteRow(list.sectionList.single(), 0)
        assertTrue(ArticleHistory.loadArticleHistory().isEmpty())
    }

    @Test
    fun featureRequestIsSentToTheServerOnlyWithAMessageAndAValidEmail() {
        val screen = push(FeatureRequestViewController())
        screen.textFieldName.setText("Ann")
        screen.textFieldEmail.setText("not-an-address")
        screen.textViewFeatureRequest.setText("Dark charts please")
        // With an invalid email the save shows this alert instead of sending.
        screen.navigationBar.imageViewRight.performClick()
        idle()
        assertEquals(Language.featureEnterValidEmailAddress, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())

        screen.textFieldEmail.setText("ann@example.com")
        // With a valid email, `save` sends the feedback to the server.
        screen.save()
        waitFor { server.feedbackList.isNotEmpty() }
        // The server records exactly one message, with content, userEmail and username fields.
        val sent = server.feedbackList.single()
        assertEquals("Dark charts please", sent["content"])
        assertEquals("ann@example.com", sent["userEmail"])
        assertEquals("Ann", sent["username"])
        // The message box is cleared once the send completes.
        waitFor { screen.textViewFeatureRequest.text.toString().isEmpty() }
    }

    @Test
    fun newChartSettingsGetNumberedNamesAndOpenInTheEditor() {
        val list = push(ChartConfigListViewController())
        val add = list.buildActionItemList().first { it.text == "Add New Chart Setting" }
        add.buttonClicked()
        idle()
        // The first new setting gets the plain name.
        assertEquals("New Chart Setting", top<ChartConfigViewController>().chartConfig.name)
        top<ChartConfigViewController>().popViewController()
        idle()
        add.buttonClicked()
        idle()
        // A second new setting takes the next free name, with " 1" appended.
        assertEquals("New Chart Setting 1", top<ChartConfigViewController>().chartConfig.name)
        // The numbered name is also in the stored chart config list.
        assertTrue(Setting.buildSetting().stockChartConfigList.contains("New Chart Setting 1"))
        assertTrue(rows<CellLabel>(list).any { it.label.text.toString() == "New Chart Setting 1" })
    }

    /** The general chart setting open in the editor, as a tap on its row in the chart settings list opens it. */
    private fun generalChartSetting(): ChartConfigViewController {
        // Opens the General row of a newly pushed chart settings list and returns the editor that
        // the tap puts on top.
        rows<CellLabel>(push(ChartConfigListViewController())).first { it.label.text.toString() == "General" }.performClick()
        idle()
        return top()
    }

    @Test
    fun chartSettingsViewWatchlistOpensTheWatchlistsChartWithTheSettingBeingEdited() {
        val watchlist = StockWatchlist.mainStockWatchlist
        watchlist.symbolList = mutableListOf("WLA", "WLB")
        // The watchlist is stored so the list that the editor opens shows it.
        StockWatchlist.saveInstanceAll()
        val editor = generalChartSetting()
        editor.buildActionItemList().first { it.text == "View Watchlist" }.buttonClicked()
        idle()
        rows<CellLabel>(top<StockWatchlistListViewController>()).first { it.label.text.toString() == watchlist.name }.performClick()
        // Advances the looper 300 ms, so work that the tap posts with a delay runs as well.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300))

        val chart = top<StockChartViewController>()
        assertEquals("WLA", chart.stockQuote.symbol)
        assertEquals(listOf("WLA", "WLB"), chart.stockQuoteSwitchList.map { it.symbol })
        // The chart uses the very config object being edited, not a copy.
        assertTrue(chart.stockChartConfig === editor.chartConfig)
        // The watchlist picker has left the fragment stack.
        assertTrue(activity.supportFragmentManager.fragments.none { it is StockWatchlistListViewController })
    }

    @Test
    fun chartSettingsApplyToSystemSavesTheEditedSettingAsThePickedRangesSetting() {
        val editor = generalChartSetting()
        editor.chartConfig.unitPeriod = 3
        // Opens the range list on which the edited setting is applied.
        editor.applyToSystemChartConfig()
        idle()
        rows<CellLabel>(top<ChartConfigListViewController>()).first { it.label.text.toString() == "1Y" }.performClick()
        idle()
        // The 1Y range now holds the edited unit period of 3, under the name "1Y".
        val applied = ChartConfig.rangeChartConfig(StockChartRangeType.OneYear)
        assertEquals(3, applied.unitPeriod)
        assertEquals("1Y", applied.name)
        // The 1D range keeps its unit period of 1.
        assertEquals(1, ChartConfig.rangeChartConfig(StockChartRangeType.OneDay).unitPeriod)
    }

    @Test
    fun chartSettingsComparisonAddsTheLookedUpSymbolOnAPercentageAxis() {
        val editor = generalChartSetting()
        fun row(left: String) = rows<CellLeftRight>(editor).first { it.labelLeft.text.toString() == left }
        // The Comparison row opens a symbol lookup.
        row("Comparison").performClick()
        idle()
        val lookup = top<SymbolLookupViewController>()
        lookup.cellTextField.textField.setText("CMPX")
        // Lookup results come from the server, so the test waits for rows.
        waitFor { rows<CellTopBottomLeftRight>(lookup).isNotEmpty() }
        rows<CellTopBottomLeftRight>(lookup).first { it.labelTop.text.toString() == "CMPX" }.performClick()
        idle()

        // Picking a result returns to the editor.
        assertTrue(top<BaseViewController>() === editor)
        assertEquals("CMPX", row("Comparison").labelRight.text.toString())
        assertEquals("Percentage", row("Ordinate Axis").labelRight.text.toString())
        // The generic chart config read back holds CMPX and a percentage axis.
        val saved = ChartConfig.genericChartConfig()
        assertEquals(listOf("CMPX"), saved.enabledComparisonStockList().map { it.symbol })
        assertTrue(saved.priceChart.percentageOrdinateAxis)
    }

    @Test
    fun webPageShowsTheLoadingViewWhileItLoads() {
        val settings = push(SettingViewController())
        // The licence row opens a web screen.
        rows<CellLabel>(settings).first { it.label.text.toString() == Language.endUserLicenseAgreement }.performClick()
        idle()
        val page = top<WebViewController>()
        // The page callbacks are invoked directly through the shadow's client rather than by a
        // real load.
        val client = shadowOf(page.webView).webViewClient
        client.onPageStarted(page.webView, page.url, null)
        // While the page loads, the loading view is attached to the content view.
        assertTrue(page.bannerLoadingView!!.parent === page.contentView)
        client.onPageFinished(page.webView, page.url)
        // Once the page finishes, the loading view is removed and its field is set to null.
        assertEquals(null, page.bannerLoadingView)
    }

    @Test
    fun appVersionRowShowsItsCaptionAboveTheBuildLine() {
        // `single()` also checks that the settings screen has exactly one such row.
        val version = rows<CellLeftRightExtraBottom>(push(SettingViewController())).single()
        assertTrue(version.labelLeft.text.isNotEmpty())
        assertTrue(version.labelLeft.height > 0)
        // The build line starts at or below the caption's bottom edge.
        assertTrue(version.labelBottom.top >= version.labelLeft.bottom)
    }
}
