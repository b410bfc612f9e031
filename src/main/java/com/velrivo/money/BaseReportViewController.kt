/*
 * Base controller for report screens that keeps the chosen account group, date range and event
 * filter, loads the matching events off the main thread and rebuilds the table in either a simple
 * or an advanced filter layout. viewDidLoad creates the cells and the footer button, then calls
 * reloadData. Most selection callbacks change a field and call reloadData, which queries events in
 * the background, stores them, runs the prepareData hook and then refreshes the cells and table on
 * the UI thread. A generation counter drops the results of loads that a newer load has overtaken.
 * Subclasses fill in prepareData, layoutRender, exportCsvFile and getEventTypeList, and the PDF
 * preview, share and print actions all render from layoutRender.
 */
package com.velrivo.money

import android.os.Environment
import java.io.File
import java.util.Date

open class BaseReportViewController : TableViewController() {

    var accountGroup = AccountGroup.getCurrentAccountGroup()
    var filterMode = FilterMode.Simple
    /**
     * Starts from the date range type saved in the widget setting, so the first load follows that
     * choice.
     */
    var dateRangeType = DateRangeType.fromInt(Setting.getInstance().widgetDateRangeType)
    var dateFrom = dateEmpty
    var dateTo = dateEmpty
    /**
     * Replaced only by a reload that is still the newest one when its query finishes.
     */
    var eventList: List<Event> = ArrayList()
    var dateType = DateType.Day
    var cellGenericAccount = CellGenericAccount()
    val cellDateRangeTab = CellAutoScrollTabView()
    /**
     * Used only in Advanced mode; the filter list screen replaces it with the new current filter.
     */
    var advancedEventFilter = EventFilter.getCurrentEventFilter()
    var cellAccountFilter = CellAccountFilter()
    val cellDateRange = CellDateRange()
    val dateRangeViewHeight = 38
    /**
     * Used in Simple mode, and its event type list also restricts the query in both modes through
     * getEventTypeList.
     */
    var eventTypeListEventFilter = EventFilter.getEventFilterExpense()
    val cellEventTypeTab = CellAutoScrollTabView()

    // A copy of the active filter, restricted to the selected event types
    val eventFilter: EventFilter
        get() {
            // Example: in Advanced mode with the Income tab chosen, the query uses a clone of
            // advancedEventFilter whose event type list is set to [Income].
            val eventFilter = if (filterMode === FilterMode.Simple) {
                eventTypeListEventFilter
            } else {
                advancedEventFilter
            }
            val clone = eventFilter.clone
            clone.eventTypeList = getEventTypeList()
            return clone
        }
    var eventGroupingType = EventGroupingType.Category
    val cellLayoutRenderView = CellLayoutRenderView()
    val simpleDateRangeList = arrayListOf(
        DateRangeType.LastNinetyDays,
        DateRangeType.LastThirtyDays,
        DateRangeType.LastSevenDays,
        DateRangeType.ThisMonth,
        DateRangeType.LastMonth,
        DateRangeType.ThisQuarter,
        DateRangeType.LastQuarter,
        DateRangeType.ThisYear,
        DateRangeType.LastYear,
        DateRangeType.AllTime
    )
    val simpleEventTypeList = arrayListOf(EventType.Expense, EventType.Income)

    val reportTypeButton: BorderButton
        get() = tableFooterView.button

    /**
     * Each reloadData call increases this number, and the background task and the posted UI block
     * both compare against it, so only the newest load updates the screen.
     */
    @Volatile
    private var reloadGeneration = 0

    override fun updateNavigationTitle() {
        setNavigationTitle(
            Language.getReport(),
            Account.getCurrentAccount().name
        )
    }

    override fun viewDidLoad() {
        super.viewDidLoad()
        createSingletonCells()
        createButtonInTableFooterView()
        reloadData()
    }

    fun syncUpdated(notification: Notification) {
        reloadData()
    }

    open fun reloadData() {
        updateNavigationTitle()
        // Example: if reload 1 is still querying when reload 2 starts, reload 1 finds 1 != 2 and
        // throws its list away, so an older, slower query cannot overwrite newer data.
        val generation = ++reloadGeneration
        doAsync {
            val loadedList = Event.findByDateRange(
                accountGroup,
                dateFrom, dateTo, eventFilter
            )
            // The check, the store and prepareData run under the controller's monitor, so two
            // loads that finish together cannot interleave between the check and the store.
            synchronized(this@BaseReportViewController) {
                if (generation != reloadGeneration) return@doAsync
                eventList = loadedList
                prepareData()
            }
            // Checked again on the UI thread, because a newer reload may start after the
            // background step but before this block runs.
            contentView.post {
                if (generation == reloadGeneration) {
                    updateSingletonCells()
                    buildReloadTable()
                }
            }
        }
    }

    open fun createButtonInTableFooterView() {
        // The label names the mode the button switches to, and toggleFilterMode rewrites it after
        // each switch.
        tableFooterView.createButton(Language.getMoneySwitchToAdvancedFilter()) { toggleFilterMode() }
    }

    /**
     * Hook for subclasses to derive report data from eventList; it runs on the background thread,
     * inside the lock, and only for a current load.
     */
    open fun prepareData() {}
    fun createCellDateRange() {
        cellDateRange.dateRangeView.apply {
            setDateRangeSelectedBlock { dateFromSelected: Date, dateToSelected: Date, dateRangeTypeSelected: DateRangeType ->
                this@BaseReportViewController.dateRangeType = dateRangeTypeSelected
                this@BaseReportViewController.dateFrom = dateFromSelected
                this@BaseReportViewController.dateTo = dateToSelected
                this@BaseReportViewController.reloadData()
            }
            // Seeds the view with the controller's current selection before the view refreshes.
            dateRangeType = this@BaseReportViewController.dateRangeType
            dateStart = dateFrom
            dateEnd = dateTo
            updateView()
            // Copies start and end back from the view after updateView, so the stored range
            // matches what the view shows.
            dateFrom = dateStart
            dateTo = dateEnd
        }
    }

    open fun showListViewController() {}
    fun updateCellDateRange() {
        cellDateRange.dateRangeView.updateView()
    }

    fun updateCellLayoutRenderView() {
        // Builds the render in the background and hands it to the cell on the UI thread; in this
        // class each read of layoutRender returns a new LayoutRender.
        doAsync {
            val render = layoutRender
            contentView.post {
                cellLayoutRenderView.updateView(render)
            }
        }
    }

    open fun exportCsvFile(filename: String) {}
    fun showReportTemplateOptionViewController() {}
    fun exportToCsvFile() {
        showLoadingView()
        // Waits 100 ms after the loading view is shown before writing and sharing the file.
        UiUtil.delay(100) {
            val externalFilesDir =
                UiUtil.ctx.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
            // The file is named after the expense label and placed in the app's external documents
            // directory; exportCsvFile must write it at absPath before the share call runs.
            val csvFile = File(externalFilesDir, String.format("%s.csv", Language.getMoneyExpense()))
            val absPath = csvFile.absolutePath
            exportCsvFile(absPath)
            AppUtil.shareCsvFile(absPath)
            hideLoadingView()
        }
    }

    open fun updateSingletonCells() {
        updateCellGenericAccount()
        updateCellDateRange()
        updateCellAccountFilter()
    }

    open fun createSingletonCells() {
        // createCellDateRangeTab runs before createCellDateRange and reads dateRangeType to choose
        // its starting tab.
        createCellGenericAccount()
        createCellDateRangeTab()
        createCellEventTypeTab()
        createCellDateRange()
        createCellAccountFilter()
    }

    fun createCellGenericAccount() {
        cellGenericAccount.cellSelectedBlock = {
            showAccountCombinedListViewController()
        }
    }

    fun updateCellGenericAccount() {
        cellGenericAccount.apply {
            accountGroup = this@BaseReportViewController.accountGroup
        }.updateView()
    }

    fun createCellDateRangeTab() {
        cellDateRangeTab.apply {
            autoScrollTabView.apply {
                // If the saved dateRangeType is not in simpleDateRangeList, indexOf returns -1.
                selectedIndex = simpleDateRangeList.indexOf(dateRangeType)
                tabTitleList = simpleDateRangeList.map {
                    DateRangeType.text(it)
                }.toMutableList()
                setTabSelectedBlock { selectedIndex, previousIndex, tag ->
                    dateRangeTabSelected(selectedIndex, previousIndex, tag)
                }
            }
            label.text = Language.getDateRange()
        }
    }

    fun dateRangeTabSelected(selectedIndex: Int, previousIndex: Int, tag: Int) {
        // The tab index maps into simpleDateRangeList, e.g. index 2 gives LastSevenDays, and the
        // concrete start and end are computed relative to today.
        dateRangeType = simpleDateRangeList[selectedIndex]
        val range = DateRange.dateRangeByDateRangeType(
            dateRangeType, dateEmpty,
            Util.dateToday(), dateEmpty
        )
        dateFrom = range.dateStart
        dateTo = range.dateEnd
        reloadData()
    }

    open fun createCellEventTypeTab() {
        cellEventTypeTab.apply {
            autoScrollTabView.apply {
                tabTitleList = simpleEventTypeList.map {
                    EventType.text(it)
                }.toMutableList()
                fillWidth = true
                setTabSelectedBlock { selectedIndex, previousIndex, tag ->
                    eventTypeTabSelected(selectedIndex, previousIndex, tag)
                }
            }
            label.text = Language.getType()
        }
    }

    fun eventTypeTabSelected(selectedIndex: Int, previousIndex: Int, tag: Int) {
        val eventType = simpleEventTypeList[selectedIndex]
        // Replaces the list with a single type, e.g. tab 1 gives [Income], so Simple mode shows
        // one type at a time.
        eventTypeListEventFilter.eventTypeList = arrayListOf(eventType)
        reloadData()
    }

    fun createCellAccountFilter() {
        cellAccountFilter.apply {
            accountClickedBlock = { showAccountCombinedListViewController() }
            filterClickedBlock = { showEventFilterListViewController() }
            editClickedBlock = { showEventFilterEditViewController() }
        }
    }

    fun updateCellAccountFilter() {
        cellAccountFilter.updateView(accountGroup, advancedEventFilter)
    }

    fun showEventFilterEditViewController() {
        val controller = EventFilterEditViewController()
        controller.apply {
            // The edit screen gets the advanced filter itself, and its update callback only
            // triggers a reload.
            eventFilter = this@BaseReportViewController.advancedEventFilter
            eventFilterUpdatedBlock =
                { _, _ ->
                    this@BaseReportViewController.reloadData()
                }
        }
        pushViewController(controller)
    }

    fun showAccountCombinedListViewController() {
        val controller = AccountCombinedListViewController()
        controller.apply {
            selectedAccountGroup = this@BaseReportViewController.accountGroup
            // Picking a single account wraps it in a temporary group, while picking a group uses
            // that group as it is.
            accountSelectedBlock = {
                this@BaseReportViewController.accountGroup =
                    AccountGroup.createTempSingleAccountGroup(it)
                this@BaseReportViewController.reloadData()
            }
            accountGroupSelectedBlock = {
                this@BaseReportViewController.accountGroup = it
                this@BaseReportViewController.reloadData()
            }
        }
        pushViewController(controller)
    }

    fun showDataChartViewController(
        chartDataList: List<ChartData>,
        chartDrawing: ChartDrawing, title: String
    ) {
        val controller = DataChartViewController()
        controller.apply {
            name = title
            // The chart receives the precomputed list directly; the first argument of the load
            // callback is ignored.
            loadChartDataListBlock = { _, completionBlock ->
                completionBlock(
                    chartDataList
                )
            }
            buildChartDrawing = { _ ->
                chartDrawing
            }
        }
        // On a phone with portrait charts enabled the chart is pushed in portrait; otherwise it is
        // presented modally.
        if (UiUtil.isPhone() && Setting.getInstance().chartPortrait) {
            controller.apply { orientationPortrait = true }
            pushViewController(controller)
        } else {
            presentViewController(controller)
        }
    }

    open val layoutRender: LayoutRender
        get() = LayoutRender()

    fun showQuickLookPreviewController() {
        generatePdfBytes { pdfBytes ->
            val controller = PdfViewController()
            controller.apply {
                byteArray = pdfBytes
                title = Language.getReport()
                subtitle = Account.getCurrentAccount().name
            }
            pushViewController(controller)
            // The loading view is hidden only after the PDF bytes arrive and the viewer has been
            // pushed.
            hideLoadingView()
        }
    }

    fun generatePdfFile(completionBlock: (filename: String) -> Unit) {
        layoutRender.renderPdf(completionBlock)
    }

    fun generatePdfBytes(completionBlock: (pdfBytes: ByteArray) -> Unit) {
        layoutRender.renderPdfBytes(completionBlock)
    }

    fun share() {
        generatePdfFile { filename: String ->
            AppUtil.sharePdfFile(
                filename
            )
        }
    }

    fun print() {
        generatePdfBytes { pdfBytes: ByteArray -> AppUtil.printPdfBytes(pdfBytes) }
    }

    fun togglePdfCell() {
        val setting = Setting.getInstance()
        // Flips the saved setting and only rebuilds the table; the event list is not reloaded.
        setting.reportShowPdf = !setting.reportShowPdf
        buildReloadTable()
    }

    fun showEventFilterListViewController() {
        val controller = EventFilterListViewController()
        controller.apply {
            selectedEventFilter = this@BaseReportViewController.advancedEventFilter
            // The chosen filter becomes the current filter, and the field is then read back
            // through getCurrentEventFilter so it holds what is now current.
            eventFilterSelectedBlock = {
                EventFilter.setAsCurrentEventFilter(it)
                this@BaseReportViewController.advancedEventFilter =
                    EventFilter.getCurrentEventFilter()
                this@BaseReportViewController.updateCellAccountFilter()
                this@BaseReportViewController.reloadData()
            }
        }
        pushViewController(controller)
    }

    fun toggleFilterMode() {
        filterMode = if (filterMode === FilterMode.Simple) {
            FilterMode.Advanced
        } else {
            FilterMode.Simple
        }
        // Reloads first, because the eventFilter getter picks a different filter once the mode has
        // changed.
        reloadData()
        val message = when (filterMode) {
            FilterMode.Simple -> Language.getMoneySwitchedToSimpleFilter()
            FilterMode.Advanced -> Language.getMoneySwitchedToAdvancedFilter()
        }
        showAnimatedMessage(message)
        // The button names the opposite mode, e.g. after switching to Advanced it offers the
        // switch back to Simple.
        reportTypeButton.text = when (filterMode) {
            FilterMode.Simple -> Language.getMoneySwitchToAdvancedFilter()
            FilterMode.Advanced -> Language.getMoneySwitchToSimpleFilter()
        }
    }

    override fun buildSectionList() {
        super.buildSectionList()
        // Simple mode shows the account cell and the date range tabs, Advanced mode shows the date
        // range picker and the account filter cell, and the event type tabs appear in both modes.
        when (filterMode) {
            FilterMode.Simple -> {
                addSingleCellSection(cellGenericAccount)
                addSingleCellSection(cellDateRangeTab)
            }
            FilterMode.Advanced -> {
                addSingleCellSection(cellDateRange)
                addSingleCellSection(cellAccountFilter)
            }
        }
        addSingleCellSection(cellEventTypeTab)
    }

    override fun initBottomToolbar() {
        val toolbarItems: MutableList<ToolbarItem> = ArrayList()
        toolbarItems.add(ToolbarItem(R.drawable.icon_gray_reading) { showQuickLookPreviewController() })
        toolbarItems.add(ToolbarItem(R.drawable.icon_gray_sorting) { toggleFilterMode() })
        buildBottomToolbar(toolbarItems)
    }

    open fun getEventTypeList(): List<EventType> {
        // Base version returns the Simple tab's selection; subclasses can override it to query
        // other event types.
        return eventTypeListEventFilter.eventTypeList
    }

    override fun buildActionItemList(): List<ActionItem> {
        val actionItemList = ArrayList<ActionItem>()
        actionItemList.add(
            ActionItem.create(
                Language.getViewReport(),
                R.drawable.icon_gray_reading
            ) { showQuickLookPreviewController() })
        actionItemList.add(
            ActionItem.create(
                Language.getMoneySimpleAdvancedFilter(),
                R.drawable.icon_gray_sorting
            ) { toggleFilterMode() })
        actionItemList.add(
            ActionItem.create(
                Language.getPrint(),
                R.drawable.icon_gray_update
            ) { print() })
        actionItemList.add(
            ActionItem.create(
                Language.getShare(),
                R.drawable.icon_gray_update
            ) { share() })
        actionItemList.add(
            ActionItem.create(
                String.format(
                    "%s %s",
                    Language.getShowHide(),
                    Language.getPdf()
                ), R.drawable.icon_gray_eye
            ) { togglePdfCell() })
        return actionItemList
    }
}
