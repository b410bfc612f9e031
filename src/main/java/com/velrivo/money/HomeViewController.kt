/*
 * Drives the app's home screen as a table: a summary cell for the current account group comes
 * first, then one single-cell section for each enabled home widget, then an editable list of
 * favorite actions. Each widget cell is a long-lived field. The create… methods wire its tap
 * handlers, and the update… methods refill its data on every reload. reloadData runs the title,
 * the cell refresh and the table rebuild in that order. Notifications registered in viewDidLoad,
 * and callbacks handed to each pushed screen, all lead back to reloadData or to a narrower
 * refresh. Favorite actions are turned into screens through the string lookup in the companion,
 * and every add, move or delete of them is saved at once.
 */
package com.velrivo.money

import android.util.Log
import android.view.View
import java.util.Date

class HomeViewController : TableViewController() {

    /**
     * Sections are tagged with an integer id. Widget sections use their HomeWidgetType value as
     * the id. viewForItemInSection, cellViewBindItem and the edit checks recognise the favorites
     * list only by this id, so a widget type whose value equals it would be handled as that list.
     */
    enum class SectionType(val value: Int) {
        FavoriteActionList(99);

        companion object {
            fun fromInt(value: Int): SectionType {
                // With a single entry, both a match and the fallback give FavoriteActionList, so
                // this always returns it. For example, fromInt(5) and fromInt(99) both yield
                // FavoriteActionList.
                return SectionType.values().firstOrNull { it.value == value } ?: FavoriteActionList
            }
        }
    }

    /**
     * Snapshot of the enabled widgets, reread after a language change, a widget-list change and a
     * reset. buildSectionList and createSingletonCells both walk this list, so they must see the
     * same snapshot, or a section could show a cell whose handlers were never wired.
     */
    var homeWidgetList = HomeWidget.sharedEnabledHomeWidgetList
    /**
     * These seven cells are built eagerly, so updateSingletonCells can fill every one of them on
     * each reload whether or not its widget is enabled.
     */
    var cellGenericAccount = CellGenericAccount()
    var cellCashflowView = CellEventCashflowView()
    var cellWeekValueView = CellWeekValueView()
    var cellBalanceChart = CellAccountBalanceChart()
    var cellPieDetailView = CellPieDetailView()
    var cellBudgetGauge = CellTopBudgetGauge()
    var cellRecentEvent = CellRecentEvent()
    /**
     * The stock widget cells are nullable and nothing shown here assigns them. Every use goes
     * through ?., so a null cell is skipped when wiring and freeing, and is replaced by
     * UiUtil.view in the table.
     */
    var cellIndexFuture: CellIndexFuture? = null
    var cellPortfolioGain: CellPortfolioGain? = null
    var cellWatchlistCarousel: CellWatchlistCarousel? = null
    var cellSectorSummary: CellSectorSummary? = null
    var cellSectorMap: CellSectorMap? = null

    /**
     * Each observer wraps a bound method reference and is kept in a field. That way viewDidUnload
     * can hand removeObserver the same instance that addObserver received.
     */
    var eventUpdatedNotificationObserver: NotificationObserver? = NotificationObserver(::eventUpdated)
    var downSyncNotificationObserver: NotificationObserver? = NotificationObserver(::downSyncUpdated)
    var userUpdatedNotificationObserver: NotificationObserver? = NotificationObserver(::userUpdated)
    var budgetAlertTriggeredNotificationObserver: NotificationObserver? = NotificationObserver(::budgetAlertTriggered)
    var syncStartedNotificationObserver: NotificationObserver? = NotificationObserver(::syncStarted)
    var syncCompletedNotificationObserver: NotificationObserver? = NotificationObserver(::syncCompleted)
    var syncUpdatedNotificationObserver: NotificationObserver? = NotificationObserver(::syncUpdated)

    override fun viewDidLoad() {
        super.viewDidLoad()

        // These names are plain string keys and must match what posters send exactly, including
        // "userDidChanged" for user changes.
        NotificationCenter.addObserver("eventUpdated", eventUpdatedNotificationObserver)
        NotificationCenter.addObserver("downSyncUpdated", downSyncNotificationObserver)
        NotificationCenter.addObserver("userDidChanged", userUpdatedNotificationObserver)
        NotificationCenter.addObserver("tableAllSyncStarted", syncStartedNotificationObserver)
        NotificationCenter.addObserver("tableAllSyncCompleted", syncCompletedNotificationObserver)
        NotificationCenter.addObserver("syncUpdated", syncUpdatedNotificationObserver)
        NotificationCenter.addObserver("budgetAlertTriggered", budgetAlertTriggeredNotificationObserver)

        // Handlers are wired before the first data fill, and the bottom plus icon and the footer
        // buttons are created in between.
        createSingletonCells()

        createCircleIconView()
        createButtonInTableFooterView()

        updateSingletonCells()

        // First-run path: it runs only when no user is logged in, the current account is a
        // placeholder, and setup has not been marked done. The flag is set before the screen is
        // shown, so the setup screen opens at most once even if the user leaves it unfinished.
        if (User.isLogedIn().not() && Account.currentAccount.isPlaceholder && Setting.instance.hasDoneInitialSetup.not()) {
            Setting.instance.hasDoneInitialSetup = true
            // Posting to rootView defers the push until the view's queued work runs. With no
            // rootView, nothing is posted.
            rootView?.post {
                showAccountSetupViewController()
            }
        }

        // Recurring events are generated in the background of this call. The table is rebuilt a
        // second time only when the callback reports true.
        Recurrence.generateAllRecurrenceEventsIfNeeded {
            if (it) {
                reloadData()
            }
        }

        val rate = CurrencyUtil.currencyConvert(1.0, "USD", "JPY")
        Log.i(" ---------------- ", "a: %f".format(rate))
    }

    /**
     * Reloads each time home shows again: a record saved on a screen opened from the menu (which
     * hands home no update block) then shows in Recent Records and Cash Flow at once.
     */
    override fun viewWillAppear() {
        super.viewWillAppear()
        reloadData()
    }

    /**
     * Mirrors viewDidLoad, using the same names and observer instances, then releases the stock
     * cells that exist.
     */
    override fun viewDidUnload() {
        super.viewDidUnload()

        NotificationCenter.removeObserver("eventUpdated", eventUpdatedNotificationObserver)
        NotificationCenter.removeObserver("downSyncUpdated", downSyncNotificationObserver)
        NotificationCenter.removeObserver("userDidChanged", userUpdatedNotificationObserver)
        NotificationCenter.removeObserver("tableAllSyncStarted", syncStartedNotificationObserver)
        NotificationCenter.removeObserver("tableAllSyncCompleted", syncCompletedNotificationObserver)
        NotificationCenter.removeObserver("syncUpdated", syncUpdatedNotificationObserver)
        NotificationCenter.removeObserver("budgetAlertTriggered", budgetAlertTriggeredNotificationObserver)

        eventUpdatedNotificationObserver = null

        // The ?. calls free only the cells that were actually created.
        cellIndexFuture?.free()
        cellPortfolioGain?.free()
        cellWatchlistCarousel?.free()
        cellSectorMap?.free()
    }

    fun userUpdated(notification: Notification) {
        reloadData()
    }

    fun syncStarted(notification: Notification) {
        showMessage(Language.dataSyncSyncingData)
    }

    /**
     * The message text is switched to the done label before it hides, and the table reloads
     * because a completed sync may have changed every table.
     */
    fun syncCompleted(notification: Notification) {
        updateAndHideMessageView(Language.dataSyncSyncingDone)
        reloadData()
    }

    /**
     * Shows progress per synced item as "<synced label>: <item>". The item is formatted through
     * %s, so a null item prints as "null".
     */
    fun syncUpdated(notification: Notification) {
        val table = notification.item
        val message = "%s: %s".format(Language.dataSyncSynced, table)
        updateMessageView(message)
    }

    /**
     * Only the timeline cell is refreshed here, not the whole table. Other cells pick up the
     * changed event on the next reloadData.
     */
    fun eventUpdated(notification: Notification) {
        updateCellWeekValueView()
    }

    fun downSyncUpdated(notification: Notification) {
        reloadData()
    }

    fun createButtonInTableFooterView() {
        // The left footer button toggles row editing for the favorites list. The right one opens
        // the home picker through addFavoriteAction.
        tableFooterView.createLeftRightButton(Language.homeWidgetArrange, { toggleEditing() }, Language.homeWidgetCustomize, { addFavoriteAction() })
    }

    /**
     * Resets the language dictionary, then replaces the seven non-null cells with new instances so
     * their labels are rebuilt in the new language. The stock cells are kept as they are.
     */
    override fun languageChanged() {
        super.languageChanged()

        DatabaseUtil.resetLanguageDictionary()

        homeWidgetList = HomeWidget.sharedEnabledHomeWidgetList
        cellGenericAccount = CellGenericAccount()
        cellCashflowView = CellEventCashflowView()
        cellWeekValueView = CellWeekValueView()
        cellBalanceChart = CellAccountBalanceChart()
        cellPieDetailView = CellPieDetailView()
        cellBudgetGauge = CellTopBudgetGauge()
        cellRecentEvent = CellRecentEvent()
        // The new cell instances carry no handlers yet, so they are wired again before the reload
        // puts them in the table.
        createSingletonCells()
        reloadData()
    }

    fun budgetAlertTriggered(notification: Notification) {
        // Notifications whose item is not a Budget are ignored. Otherwise, confirming the alert
        // opens that budget's screen.
        val budget = notification.item as? Budget ?: return

        showConfirmAlertMessage(Language.budgetAlert, Language.budgetAlertMessage) {
            val controller = BudgetViewController()
            controller.budget = budget
            pushViewController(controller)
        }
    }

    /**
     * Used by child screens' update callbacks. While home is hidden, the reload waits for
     * UiUtil.delay(500), so the rebuild happens after the screen on top has gone.
     */
    fun reloadDataDelayIfNeeded() {
        if (isVisible()) {
            reloadData()
        } else {
            UiUtil.delay(500) { reloadData() }
        }
    }

    /**
     * The order matters: cells are filled before buildReloadTable, so the rebuilt sections show
     * current data.
     */
    fun reloadData() {
        updateNavigationTitle()
        updateSingletonCells()
        buildReloadTable()
    }

    /**
     * Refreshes all seven non-null cells whether or not their widget is enabled. The stock cells
     * are not refreshed here. The pie cell finishes later on a background task, so this returns
     * before its data is ready.
     */
    fun updateSingletonCells() {
        updateCellGenericAccount()

        updateCellWeekValueView()
        updateCellBalanceChart()
        updateCellPieDetailView()

        updateCellCashflowView()
        updateCellTopBudgetGauge()

        updateCellRecentEvent()
    }

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()

        // The subtitle is the current group's name, so switching groups through the account list
        // shows in the navigation bar on the next reload.
        setNavigationTitle(Language.homePage, AccountGroup.currentAccountGroup.genericName)
    }

    fun createCellWeekValueView() {
        // Both a tap on the cell and a tap on a single date open the timeline. The selected date
        // is ignored.
        cellWeekValueView.setCellSelectedBlock { showTimelineViewController() }
        cellWeekValueView.weekValueView.dateValueSelectedBlock = { _ -> showTimelineViewController() }
    }

    fun updateCellWeekValueView() {
        val dateEnd = Util.time()
        val dateStart: Date

        // Worked example: with today D and the earliest event 400 days back, the start is D minus
        // 365. With the earliest event 30 days back, the start is that event's date. With no
        // events (an empty date), the start is D minus 365.
        val earliestEventDate = Event.earliestDate(AccountGroup.currentAccountGroup)
        val earliestDate = Util.datetimeAddDay(dateEnd, -365)

        // Show at most one year back
        dateStart = if (Util.isDateEmpty(earliestEventDate) || earliestEventDate.compareTo(earliestDate) < 0) {
            earliestDate
        } else {
            earliestEventDate
        }

        // The last argument switches between summing amounts and counting events per day. The
        // title below follows the same setting, so the label and the numbers always agree.
        val dateValueList = Event.dayValueByDateRange(AccountGroup.currentAccountGroup, dateStart, dateEnd, Setting.instance.eventWeekValueAggregateBySum)

        cellWeekValueView.title = if (Setting.instance.eventWeekValueAggregateBySum) Language.moneyDailySum else Language.moneyDailyCount
        cellWeekValueView.dateStart = dateStart
        cellWeekValueView.dateEnd = dateEnd

        cellWeekValueView.dateValueList = dateValueList
        cellWeekValueView.updateView()
    }

    fun createCellBalanceChart() {
        cellBalanceChart.setCellSelectedBlock {
            val controller = ReportViewController()
            pushViewController(controller)
        }
    }

    fun updateCellBalanceChart() {
        // The range comes from the widget range setting, anchored on today, with dateEmpty for the
        // other bounds. The pie and cash flow cells compute the same range, so the three widgets
        // cover one period.
        val dateRangeType = DateRangeType.fromInt(Setting.instance.widgetDateRangeType)
        val dateRange = DateRange.dateRangeByDateRangeType(dateRangeType, dateEmpty, Util.dateToday(), dateEmpty)
        cellBalanceChart.title = Language.moneyBalance + " - " + DateRangeType.text(DateRangeType.fromInt(Setting.instance.widgetDateRangeType))

        cellBalanceChart.accountList = AccountGroup.currentAccountGroup.accountList
        cellBalanceChart.currency = AccountGroup.currentAccountGroup.currency
        cellBalanceChart.dateFrom = dateRange.dateStart
        cellBalanceChart.dateTo = dateRange.dateEnd
        // Day granularity makes the chart plot one balance point per day in the range.
        cellBalanceChart.dateType = DateType.Day
        cellBalanceChart.updateView()
    }

    fun createCellRecentEvent() {
        // A tap opens the event the cell currently holds, as set by its own updateView. The more
        // button opens the recent records list.
        cellRecentEvent.setCellSelectedBlock {
            showEventViewController(cellRecentEvent.event)
        }

        cellRecentEvent.moreButtonClickedBlock = {
            showRecentEventListViewController()
        }
    }

    fun updateCellRecentEvent() {
        cellRecentEvent.updateView()
    }

    fun showTimelineViewController() {
        // Like every show… method below that sets an update block, this hands the child a
        // callback. Changes saved there then reach home through reloadDataDelayIfNeeded.
        val controller = TimelineViewController()
        controller.eventUpdatedBlock = { _, _ ->
            reloadDataDelayIfNeeded()
        }
        pushViewController(controller)
    }

    fun showEventListViewController() {
        val controller = EventListViewController()
        controller.eventUpdatedBlock = { _, _ ->
            reloadDataDelayIfNeeded()
        }
        pushViewController(controller)
    }

    fun showTemplateListViewController() {
        val controller = TemplateListViewController()
        controller.eventUpdatedBlock = { _, _ ->
            reloadDataDelayIfNeeded()
        }
        pushViewController(controller)
    }

    fun showRecurrenceListViewController() {
        val controller = RecurrenceListViewController()
        controller.eventUpdatedBlock = { _, _ ->
            reloadDataDelayIfNeeded()
        }
        pushViewController(controller)
    }

    fun createCircleIconView() {
        // The plus circle opens an empty event editor to create a new record.
        createBottomCircleIconView(R.drawable.icon_gray_plus_thin) { showEventViewController() }
    }

    fun showEventViewController(event: Event) {
        val controller = EventViewController()
        // This overload edits an existing event. The overload below opens a blank editor, and both
        // reload home once a save reports back.
        controller.event = event
        controller.eventUpdatedBlock = { _, _ ->
            reloadDataDelayIfNeeded()
        }
        pushReplaceViewController(controller)
    }

    fun showEventViewController() {
        val controller = EventViewController()
        controller.eventUpdatedBlock = { _, _ ->
            reloadDataDelayIfNeeded()
        }
        pushReplaceViewController(controller)
    }

    fun showRecentEventListViewController() {
        // Fetches the 20 most recent events, with both bounds left null. The list screen receives
        // this preloaded list and the recent-records title instead of querying by itself.
        val recentEvents: List<Event> = Event.findBeforeDate(AccountGroup.currentAccountGroup, null, null, 20)
        val controller = EventListViewController()
        controller.title = Language.moneyRecentRecords
        controller.eventList = recentEvents
        controller.eventUpdatedBlock = { _, _ ->
            reloadDataDelayIfNeeded()
        }
        pushViewController(controller)
    }

    override fun buildSectionList() {
        super.buildSectionList()

        // The account summary is always the first section, followed by widgets in homeWidgetList
        // order and then the favorites list. Widget types not matched below add no section.
        addSingleCellSection(cellGenericAccount)

        for (homeWidget in homeWidgetList) {
            when (homeWidget.type) {
                // Stock widgets fall back to an empty view when their cell is not present
                HomeWidgetType.IndexFuture -> addSingleCellSection(homeWidget.type.value, cellIndexFuture ?: UiUtil.view)
                HomeWidgetType.Portfolio -> addSingleCellSection(homeWidget.type.value, cellPortfolioGain ?: UiUtil.view)
                HomeWidgetType.Watchlist -> addSingleCellSection(homeWidget.type.value, cellWatchlistCarousel ?: UiUtil.view)
                HomeWidgetType.SectorOverview -> addSingleCellSection(homeWidget.type.value, cellSectorSummary ?: UiUtil.view)
                HomeWidgetType.SectorMap -> addSingleCellSection(homeWidget.type.value, cellSectorMap ?: UiUtil.view)
                HomeWidgetType.CashflowChart -> addSingleCellSection(homeWidget.type.value, cellCashflowView)
                HomeWidgetType.TimelineChart -> addSingleCellSection(homeWidget.type.value, cellWeekValueView)
                HomeWidgetType.BalanceChart -> addSingleCellSection(homeWidget.type.value, cellBalanceChart)
                HomeWidgetType.DateSumChart -> addSingleCellSection(homeWidget.type.value, cellPieDetailView)
                HomeWidgetType.BudgetChart -> addSingleCellSection(homeWidget.type.value, cellBudgetGauge)
                HomeWidgetType.RecentRecord -> addSingleCellSection(homeWidget.type.value, cellRecentEvent)
                else -> {}
            }
        }

        // instanceAll is passed by cast rather than copied here. favoriteActionSelected appends to
        // that same list before rebuilding, and moves and deletes are saved from it.
        addListSection(SectionType.FavoriteActionList.value, FavoriteAction.instanceAll as MutableList<Any>)

        // The summary cell is refreshed on every rebuild, including rebuilds started by
        // buildReloadTable alone, such as after adding a favorite.
        updateCellGenericAccount()
    }

    /**
     * Wires handlers only for the cells of enabled widgets. It runs again whenever homeWidgetList
     * is reread, so a newly enabled widget gets its handlers before it appears.
     */
    fun createSingletonCells() {
        createCellGenericAccount()

        for (homeWidget in homeWidgetList) {
            when (homeWidget.type) {
                HomeWidgetType.IndexFuture -> createCellIndexFuture()
                HomeWidgetType.Portfolio -> createCellPortfolioGain()
                HomeWidgetType.Watchlist -> createCellWatchlistCarousel()
                HomeWidgetType.SectorOverview -> createCellSectorSummary()
                HomeWidgetType.SectorMap -> createCellSectorMap()
                HomeWidgetType.CashflowChart -> createCellCashflowView()
                HomeWidgetType.TimelineChart -> createCellWeekValueView()
                HomeWidgetType.BalanceChart -> createCellBalanceChart()
                HomeWidgetType.DateSumChart -> createCellPieDetailView()
                HomeWidgetType.BudgetChart -> createCellTopBudgetGauge()
                HomeWidgetType.RecentRecord -> createCellRecentEvent()
                else -> {}
            }
        }
    }

    fun createCellGenericAccount() {
        // A tap on the summary opens the combined account list, where the current account or group
        // can be changed.
        cellGenericAccount.setCellSelectedBlock { showAccountCombinedListViewController() }
    }

    fun updateCellGenericAccount() {
        cellGenericAccount.accountGroup = AccountGroup.currentAccountGroup
        cellGenericAccount.updateView()
    }

    fun createCellPieDetailView() {
        cellPieDetailView.setCellSelectedBlock { showEventGroupingTypeListViewController() }
    }

    fun updateCellPieDetailView() {
        // The query, the grouping and the setting of the cell's title and chart items all run
        // inside doAsync. Only updateView is posted to contentView, so the cell is redrawn through
        // the view's queue after the data is set.
        doAsync {
            val dateRangeType = DateRangeType.fromInt(Setting.instance.widgetDateRangeType)
            val dateRange = DateRange.dateRangeByDateRangeType(dateRangeType, dateEmpty, Util.dateToday(), dateEmpty)
            val eventList = Event.findByDateRange(AccountGroup.currentAccountGroup, dateRange.dateStart, dateRange.dateEnd, EventFilter.eventFilterExpense)
            // Expense events in the range are grouped by category in the group's currency, with 8
            // passed as the last argument.
            val chartItemList = Event.groupedChartItemList(eventList, EventGroupingType.Category, AccountGroup.currentAccountGroup.currency, 8)

            cellPieDetailView.title = Language.top + stringSpace + Language.moneyExpense + stringSpace + Language.category + " - " + DateRangeType.text(DateRangeType.fromInt(Setting.instance.widgetDateRangeType))
            cellPieDetailView.pieDetailView.setPieChartItemList(chartItemList)

            contentView.post {
                cellPieDetailView.updateView()
            }
        }
    }

    fun createCellCashflowView() {
        cellCashflowView.setCellSelectedBlock {
            showReportViewController(ReportEventTypeTabType.Cashflow)
        }
    }

    fun updateCellCashflowView() {
        val dateRangeType = DateRangeType.fromInt(Setting.instance.widgetDateRangeType)
        val dateRange = DateRange.dateRangeByDateRangeType(dateRangeType, dateEmpty, Util.dateToday(), dateEmpty)
        // Only cash-flow-filtered events in the shared widget range are passed. The range type is
        // passed along as well, so the view knows which period it is showing.
        val eventList = Event.findByDateRange(AccountGroup.currentAccountGroup, dateRange.dateStart, dateRange.dateEnd, EventFilter.eventFilterCashflow)
        cellCashflowView.eventCashflowView.updateView(eventList, AccountGroup.currentAccountGroup.currency, dateRangeType)
    }

    fun createCellTopBudgetGauge() {
        cellBudgetGauge.setCellSelectedBlock {
            showBudgetListViewController()
        }
    }

    fun updateCellTopBudgetGauge() {
        cellBudgetGauge.title = Language.budgets
        // The gauge receives the full Budget.budgetList, and reloads after budget edits go through
        // showBudgetListViewController's callback.
        cellBudgetGauge.budgetList = Budget.budgetList
        cellBudgetGauge.updateView()
    }

    fun showReportViewController(reportEventTypeTabType: ReportEventTypeTabType) {
        val controller = ReportViewController()
        controller.eventTypeTabType = reportEventTypeTabType
        pushViewController(controller)
    }

    fun showBudgetListViewController() {
        val controller = BudgetListViewController()
        controller.budgetUpdatedBlock = { _, _ ->
            reloadDataDelayIfNeeded()
        }
        pushViewController(controller)
    }

    fun showEventGroupingTypeListViewController() {
        pushViewController(EventGroupingTypeListViewController())
    }

    fun showAccountSetupViewController() {
        val controller = AccountSetupViewController()
        // The setup screen edits Account.currentAccount, the same placeholder account that the
        // first-run check tested.
        controller.account = Account.currentAccount
        controller.accountUpdatedBlock = { _, _ ->
            reloadDataDelayIfNeeded()
        }
        pushViewController(controller)
    }

    fun showAccountCombinedListViewController() {
        val controller = AccountCombinedListViewController()
        controller.selectedAccountGroup = AccountGroup.currentAccountGroup
        // Selecting an account or a group changes the global current selection before the reload.
        // Every cell that reads AccountGroup.currentAccountGroup then shows the new choice.
        controller.accountSelectedBlock = { accountSelected ->
            Account.setAsCurrentAccount(accountSelected)
            reloadDataDelayIfNeeded()
        }
        controller.accountGroupSelectedBlock = { accountGroupSelected ->
            AccountGroup.setAsCurrentAccountGroup(accountGroupSelected)
            reloadDataDelayIfNeeded()
        }
        controller.accountUpdatedBlock = { _, _ ->
            reloadDataDelayIfNeeded()
        }
        pushViewController(controller)
    }

    fun createCellIndexFuture() {
        // Both handlers sit behind ?. chains, so nothing is wired while the cell or its view is
        // null.
        cellIndexFuture?.indexFutureView?.stockQuoteSelectedBlock = { selectedStockQuote ->
            showStockQuoteDetailViewController(selectedStockQuote)
        }

        cellIndexFuture?.indexFutureView?.stockFutureSelectedBlock = {
            showFutureListViewController()
        }
    }

    fun createCellPortfolioGain() {
        cellPortfolioGain?.portfolioGainView?.showPortfolioBlock = {
            showPortfolioListViewController()
        }
    }

    fun createCellWatchlistCarousel() {
        // A quote tap builds the detail screen the same way as showStockQuoteDetailViewController,
        // using pushReplaceViewController. The more button opens the main watchlist.
        cellWatchlistCarousel?.stockQuoteSelectedBlock = { selectedStockQuote ->
            val controller = StockQuoteDetailViewController()
            controller.stockQuote = selectedStockQuote
            pushReplaceViewController(controller)
        }

        cellWatchlistCarousel?.moreButtonClickedBlock = {
            showStockWatchlistStockListViewController()
        }
    }

    fun showStockQuoteGroupListMapViewController() {
        pushViewController(StockQuoteGroupMapViewController())
    }

    fun createCellSectorSummary() {
        cellSectorSummary?.setCellSelectedBlock {
            val controller = StockSectorListViewController()
            pushViewController(controller)
        }
    }

    fun createCellSectorMap() {
        // A tap on a map item and a tap on the cell both open the sector map screen. The selected
        // item is ignored.
        cellSectorMap?.visualItemSelectedBlock = { _ ->
            showStockQuoteGroupListMapViewController()
        }

        cellSectorMap?.setCellSelectedBlock {
            showStockQuoteGroupListMapViewController()
        }
    }

    fun showStockQuoteDetailViewController(stockQuote: StockQuote) {
        val controller = StockQuoteDetailViewController()
        controller.stockQuote = stockQuote
        pushReplaceViewController(controller)
    }

    fun showPortfolioListViewController() {
        pushViewController(PortfolioListViewController())
    }

    fun showFutureListViewController() {
        pushViewController(FutureListViewController())
    }

    fun showStockWatchlistStockListViewController() {
        val controller = StockWatchlistStockListViewController()
        // Always opens the main watchlist, not a watchlist chosen by the user.
        controller.stockWatchlist = StockWatchlist.mainStockWatchlist
        pushViewController(controller)
    }

    fun showInternalViewController() {
        val controller = InternalViewController()
        controller.dataUpdatedBlock = {
            reloadDataDelayIfNeeded()
        }
        pushViewController(controller)
    }

    fun addFavoriteAction() {
        val controller = HomeSelectViewController()
        // The picker reports either a chosen favorite action or a change to the enabled widgets.
        // After a widget change, home rereads the list, rewires the cells and reloads, in that
        // order.
        controller.favoriteActionSelectedBlock = { favoriteAction ->
            favoriteActionSelected(favoriteAction)
        }
        controller.homeWidgetListChangedBlock = {
            homeWidgetList = HomeWidget.sharedEnabledHomeWidgetList
            createSingletonCells()
            reloadDataDelayIfNeeded()
        }
        pushViewController(controller)
    }

    fun favoriteActionSelected(favoriteAction: FavoriteAction) {
        // The new action goes to the end of the shared list and is saved at once. Only the table
        // is rebuilt, since no widget data changed.
        FavoriteAction.instanceAll.add(favoriteAction)
        FavoriteAction.saveInstanceAll()
        buildReloadTable()
    }

    override fun buildActionItemList(): List<ActionItem> {
        // The overflow menu offers adding a favorite, toggling edit mode for the list, and a
        // confirmed reset.
        return arrayListOf(
                ActionItem.create(Language.addFavoriteAction, R.drawable.icon_gray_textfield, { addFavoriteAction() }),
                ActionItem.create(Language.editFavoriteActions, R.drawable.icon_gray_section, { toggleEditing() }),
                ActionItem.create(Language.resetToDefault, R.drawable.icon_gray_reset, { resetToDefaultAlert() }),
        )
    }

    override fun initBottomToolbar() {
        val toolbarTools = ArrayList<ToolbarItem>()
        toolbarTools.add(ToolbarItem(R.drawable.icon_gray_textfield) { addFavoriteAction() })
        buildBottomToolbar(toolbarTools)
    }

    fun resetToDefaultAlert() {
        showConfirmAlertMessage(Language.confirmResetToDefault) {
            resetToDefault()
        }
    }

    /**
     * Resets both the favorites and the widget settings, then follows the same reread, rewire and
     * reload sequence as a widget-list change. It reloads at once, because home is on screen when
     * the confirmation is answered.
     */
    fun resetToDefault() {
        FavoriteAction.resetToDefault()
        HomeWidget.resetToDefault()
        homeWidgetList = HomeWidget.sharedEnabledHomeWidgetList
        createSingletonCells()
        reloadData()
    }

    override fun viewForItemInSection(section: TableSection): View {
        // Each favorites row gets a new CellIconLabel. Every other section is a single-cell
        // section whose list holds the prepared cell itself, and that cell is returned as it is.
        if (section.typeId == SectionType.FavoriteActionList.value)
            return CellIconLabel()

        return section.list.first() as BaseTableCell
    }

    /**
     * Only favorites rows need binding, because the widget sections already hold filled cells.
     */
    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        if (section.typeId == SectionType.FavoriteActionList.value) {
            val favoriteAction = item as? FavoriteAction ?: return

            val cellIconLabel = viewHolder.view as CellIconLabel
            cellIconLabel.accessoryViewType = AccessoryViewType.Disclosure
            cellIconLabel.updateView(favoriteAction.name, favoriteAction.icon)
            // The tap handler captures this row's action, so a rebound row always runs the action
            // it currently shows.
            cellIconLabel.setCellSelectedBlock {
                performAction(favoriteAction)
            }

            // Attaches the edit controls. canEditRow and canMoveRow limit them to the favorites
            // list.
            setupCellEdit(cellIconLabel, viewHolder, section, row)
        }
    }

    override fun canEditRow(section: TableSection, row: Int): Boolean {
        return section.typeId == SectionType.FavoriteActionList.value
    }

    override fun canMoveRow(section: TableSection, row: Int): Boolean {
        return section.typeId == SectionType.FavoriteActionList.value
    }

    override fun canMoveRowTo(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int): Boolean {
        // Both ends must be in the favorites list, so a row can never be dragged into a widget
        // section.
        return sectionFrom.typeId == SectionType.FavoriteActionList.value
                && sectionTo.typeId == SectionType.FavoriteActionList.value
    }

    override fun rowMoved(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int) {
        // Saves instanceAll in its current order. The reorder itself is not done in this method.
        // rowDeleted below saves the same way.
        FavoriteAction.saveInstanceAll()
    }

    override fun rowDeleted(section: TableSection, row: Int, item: Any) {
        FavoriteAction.saveInstanceAll()
    }

    fun performAction(favoriteAction: FavoriteAction) {
        // A new controller is built from the action's identifier. For the four types below, that
        // instance is dropped and the matching show… method is used instead, so the child gets the
        // reload callback. Any other controller is shown without one.
        val viewController = viewControllerById(favoriteAction.identifier)
        return when {
            viewController is TimelineViewController -> showTimelineViewController()
            viewController is EventListViewController -> showEventListViewController()
            viewController is TemplateListViewController -> showTemplateListViewController()
            viewController is RecurrenceListViewController -> showRecurrenceListViewController()
            else -> showViewController(viewController)
        }
    }

    companion object {
        fun viewControllerById(identifier: String): BaseViewController {
            // Returns a new controller on every call, and unknown identifiers fall back to a new
            // HomeViewController. "profile" and "inapp" choose their screen at call time from the
            // login state and the subscription setting. "reference" and "knowledgeBase" lead to
            // the same screen type.
            return when (identifier) {
                "accounts" -> AccountListViewController()
                "backtestingStocks" -> BacktestingStockListViewController()
                "timeline" -> TimelineViewController()
                "consumerPriceIndex" -> CpiViewController()
                "stockChartConfig" -> ChartConfigListViewController()
                "unlistedSymbols" -> UnlistedSymbolListViewController()
                "stockScreener" -> StockScreenListViewController()
                "usTreasury" -> UsTreasuryListViewController()
                "stockComparison" -> StockComparisonListViewController()
                "stockAlerts" -> AlertListViewController()
                "virtualTrading" -> VirtualTradingViewController()
                "stockFuture" -> FutureListViewController()
                "custom" -> PopupListViewController()
                "stockEarningsCalendarUser" -> EarningCalendarWatchlistViewController()
                "stockOptions" -> StockOptionWatchedListViewController()
                "accountGroups" -> AccountGroupListViewController()
                "calculator" -> SimpleCalculatorViewController()
                "currencies" -> CurrencyListViewController()
                "payees" -> PayeeListViewController()
                "places" -> PlaceListViewController()
                "featureRequest" -> FeatureRequestViewController()
                "stockCurrency" -> CurrencyRateListViewController()
                "reference" -> KnowledgeListViewController()
                "signin" -> UserSigninViewController()
                "tagged" -> TaggedListViewController()
                "filters" -> EventFilterListViewController()
                "globalMarket" -> WorldMarketListViewController()
                "customizeColor" -> ColorCustomizationViewController()
                "recurrences" -> RecurrenceListViewController()
                "commodityFuture" -> CommodityFutureListViewController()
                "mortgageRates" -> MortgageRateViewController()
                "marketOverview" -> MarketOverviewViewController()
                "profile" -> if (User.isLogedIn()) UserProfileViewController() else UserSigninViewController()
                "marketMovers" -> MarketMoverViewController()
                "stockWatchlist" -> StockWatchlistStockListViewController()
                "bitcoin" -> CryptoListViewController()
                "home" -> HomeViewController()
                "tags" -> EventTagListViewController()
                "knowledgeBase" -> KnowledgeListViewController()
                "inapp" -> if (Setting.instance.gateUniversalSubscription) SubscriptionViewController() else InAppPurchaseViewController()
                "notes" -> NoteListViewController()
                "budgets" -> BudgetListViewController()
                "backtestingStrategies" -> BacktestingStrategyListViewController()
                "newsStream" -> ArticleGroupListViewController()
                "stockEarningsCalendarMarket" -> EarningCalendarExchangeViewController()
                "stockNotes" -> StockNoteListViewController()
                "discussion" -> StockTwitListViewController()
                "indexGroup" -> IndexGroupStockQuoteListViewController()
                "stockMarketStockScan" -> StockScanMarketViewController()
                "noteworthyStocks" -> NoteworthyStockListViewController()
                "currencyConversion" -> CurrencyConversionListViewController()
                "reports" -> SimpleReportViewController()
                "stockWatchlistList" -> StockWatchlistListViewController()
                "stockWatchlistScan" -> StockScanUserViewController()
                "website" -> SiteViewController()
                "stockPortfolio" -> PortfolioListViewController()
                "tradingHoursHolidays" -> TradingHourViewController()
                "stockIpos" -> IpoUpcomingListViewController()
                "stockMaps" -> StockQuoteGroupMapViewController()
                "stockTags" -> TagGroupStockListViewController()
                "notifications" -> NotificationListViewController()
                "categories" -> CategoryListViewController()
                "recordStats" -> EventGroupingTypeListViewController()
                "trendingStocks" -> TrendingStockListViewController()
                "settings" -> SettingViewController()
                "customization" -> CustomizationViewController()
                "economicCalendar" -> EconomicEventListViewController()
                "backtestingList" -> BacktestingListViewController()
                "datasync" -> UserDataSyncViewController()
                "sectors" -> StockSectorListViewController()
                "templates" -> TemplateListViewController()
                else -> HomeViewController()
            }
        }
    }

}
