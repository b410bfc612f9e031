/*
 * Builds a report screen whose table of cells and lists depends on the selected event-type tab:
 * Expense, Income, Cashflow or Balance. Choosing a tab sets eventTypeTabType and calls reloadData.
 * buildSectionList then picks the sections for that tab, createSingletonCells wires the tap and
 * date callbacks, and updateSingletonCells refreshes only the cells the current tab shows. Several
 * chart updates group events inside doAsync and post the view redraw to contentView.
 * pieChartItemList and pieChartItemMaxValue are shared by the pie detail cell and the indicator
 * rows, and taps push event-list, pie-indicator or chart screens.
 */
package com.velrivo.money

import android.view.View
import yummypets.com.stevia.setBackgroundColor
import yummypets.com.stevia.setTextColor
import yummypets.com.stevia.width
import kotlin.math.abs

open class ReportViewController : BaseReportViewController() {

    /**
     * Each value becomes a table section's typeId, and viewForItemInSection and cellViewBindItem
     * map typeId back through fromInt to choose and fill row views. Layout is used only as the
     * type of the PDF section.
     */
    enum class SectionType(val value: Int) {
        SingleCell(0),
        PieItemList(1),
        AccountBalanceList(2),
        CurrencyBalanceList(3),
        Layout(4);

        companion object {
            // Unknown values fall back to SingleCell
            fun fromInt(value: Int) = SectionType.values().firstOrNull { it.value == value } ?: SingleCell
        }
    }

    /**
     * The selected tab drives valueType, getEventTypeList, and which sections are built and
     * refreshed.
     */
    var eventTypeTabType            = ReportEventTypeTabType.Expense
    /**
     * Holds the largest absolute value in pieChartItemList and scales every indicator bar; it
     * stays 0.0 when the list is empty.
     */
    var pieChartItemMaxValue        = 0.0

    val cellGroupTypeTab            = CellAutoScrollTabView()
    val cellEventListSummary        = CellEventListSummary()
    val cellDeteSumChart            = CellEventSumChart()
    val cellDateAccumulativeSumChart = CellEventAccumulativeSumChart()
    val cellEventGroupAccumulativeSumChart = CellEventGroupAccumulativeSumChart()
    val cellBalanceChart            = CellAccountBalanceChart()
    val cellBalanceComparisonChart  = CellAccountBalanceComparisonChart()
    val cellPieDetailView           = CellPieDetailView()
    val cellEventCashflow           = CellEventCashflowView()

    /**
     * This list object is handed to the table section and to the pie detail view, so it is
     * refilled in place with replaceWith and never reassigned.
     */
    val pieChartItemList            = mutableListOf<PieChartItem>()
    val accountList                 = mutableListOf<Account>()

    /**
     * Sets the event types each tab queries: one type for Expense or Income, both for Cashflow,
     * and Transfer added for Balance.
     */
    val eventTypeTabTypeMapping     = mutableMapOf(
        ReportEventTypeTabType.Expense  to arrayListOf(EventType.Expense),
        ReportEventTypeTabType.Income   to arrayListOf(EventType.Income),
        ReportEventTypeTabType.Cashflow to arrayListOf(EventType.Expense, EventType.Income),
        ReportEventTypeTabType.Balance  to arrayListOf(EventType.Expense, EventType.Income, EventType.Transfer))

    /**
     * Cashflow and Balance report balance values, while Expense and Income report amounts. For
     * example, the Income tab yields ValueType.Amount.
     */
    val valueType: ValueType
        get() = if (eventTypeTabType == ReportEventTypeTabType.Cashflow || eventTypeTabType == ReportEventTypeTabType.Balance)
            ValueType.Balance else ValueType.Amount

    /**
     * Returns a copy of the mapped list, so callers can change it without touching the mapping,
     * and returns an empty list when the tab has no entry.
     */
    override fun getEventTypeList(): List<EventType> {
        return eventTypeTabTypeMapping[eventTypeTabType]?.toMutableList() ?: mutableListOf()
    }

    /**
     * The render is rebuilt from the current filter, grouping, dates and events on every access,
     * so it reflects whatever state is set at read time.
     */
    override val layoutRender: LayoutRender get() {
        return Event.layoutRenderReport(accountGroup, eventFilter, eventGroupingType,
            valueType, eventList, dateType, dateFrom, dateTo)
    }

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()
        // For any other filter mode, the title set by the superclass is kept unchanged.
        when (filterMode) {
            FilterMode.Simple   -> setNavigationTitle(Language.moneyQuickReport, Account.currentAccount.name)
            FilterMode.Advanced -> setNavigationTitle(Language.moneyAdvancedReport, Account.currentAccount.name)
            else -> {}
        }
    }

    override fun createCellEventTypeTab() {
        cellEventTypeTab.autoScrollTabView.tabTitleList = ReportEventTypeTabType.values().map { ReportEventTypeTabType.text(it) }.toMutableList()
        cellEventTypeTab.autoScrollTabView.fillWidth = true
        // The tab index is the enum's value minus one, but groupEventTypeTabSelected uses
        // selectedIndex as the position in values(). The two agree only while each value equals
        // its declaration position plus one.
        cellEventTypeTab.autoScrollTabView.selectedIndex = eventTypeTabType.value - 1
        cellEventTypeTab.autoScrollTabView.tabSelectedBlock = this::groupEventTypeTabSelected
        cellEventTypeTab.label.text = Language.type
    }

    /**
     * previousIndex and tag are ignored. reloadData is needed because the tab changes which
     * sections exist, not only the data inside them.
     */
    fun groupEventTypeTabSelected(selectedIndex: Int, previousIndex: Int, tag: Int) {
        eventTypeTabType = ReportEventTypeTabType.values()[selectedIndex]
        reloadData()
    }

    /**
     * Sections appear in the order they are added here: the superclass sections first, then the
     * summary, then the tab-specific cells, and the PDF section last.
     */
    override fun buildSectionList() {
        super.buildSectionList()
        addSingleCellSection(cellEventListSummary)
        when (eventTypeTabType) {
            ReportEventTypeTabType.Expense, ReportEventTypeTabType.Income -> {
                addSingleCellSection(cellDeteSumChart)
                addSingleCellSection(cellDateAccumulativeSumChart)
                // The per-account comparison chart is added only when the group holds more than
                // one account, the same condition under which its callbacks are wired and its data
                // refreshed.
                if (accountGroup.accountList.size > 1) {
                    addSingleCellSection(cellEventGroupAccumulativeSumChart)
                }
                addSingleCellSection(cellGroupTypeTab)
                addSingleCellSection(cellPieDetailView)
                // The pie list section shares pieChartItemList itself, so later replaceWith calls
                // change its rows once the table reloads.
                addListSection(SectionType.PieItemList.value, pieChartItemList as MutableList<Any>)
            }
            ReportEventTypeTabType.Cashflow -> {
                addSingleCellSection(cellDeteSumChart)
                addSingleCellSection(cellDateAccumulativeSumChart)
                if (accountGroup.accountList.size > 1) {
                    addSingleCellSection(cellEventGroupAccumulativeSumChart)
                }
                addSingleCellSection(cellEventCashflow)
            }
            ReportEventTypeTabType.Balance -> {
                addSingleCellSection(cellBalanceChart)
                if (accountGroup.accountList.size > 1) {
                    // With several accounts, the Balance tab adds a titled comparison chart, a
                    // per-account balance list and, when it is not empty, a per-currency balance
                    // list.
                    addSingleCellSection(SectionType.SingleCell.value, Language.moneyBalanceComparison, cellBalanceComparisonChart)
                    addListSection(SectionType.AccountBalanceList.value, Language.moneyBalanceByAccount, accountGroup.accountList as MutableList<Any>)
                    val accountCurrencyList = Account.groupByCurrency(accountGroup.accountList)
                    // The currency section is skipped when groupByCurrency returns no entries, so
                    // an empty titled list is never shown.
                    if (accountCurrencyList.size > 0) {
                        addListSection(SectionType.CurrencyBalanceList.value, Language.moneyBalanceByCurrency, accountCurrencyList as MutableList<Any>)
                    }
                }
            }
        }
        // The PDF preview section depends on a global setting, and its tap block is set again on
        // every rebuild.
        if (Setting.instance.reportShowPdf) {
            addSingleCellSection(SectionType.Layout.value, String.format("%s %s", Language.pdf, Language.report), cellLayoutRenderView)
            cellLayoutRenderView.layoutRenderViewClickedBlock = {
                showQuickLookPreviewController()
            }
        }
    }

    /**
     * Callbacks are wired for every cell whatever the tab, except the two multi-account charts,
     * which are wired only when the group has more than one account.
     */
    override fun createSingletonCells() {
        super.createSingletonCells()
        createCellEventListSummary()
        createCellBalanceChart()
        if (accountGroup.accountList.size > 1) {
            createCellBalanceComparisonChart()
        }
        createCellEventSumChart()
        createCellEventAccumulativeSumChart()
        if (accountGroup.accountList.size > 1) {
            createCellEventGroupAccumulativeSumChart()
        }
        createCellGroupTypeTab()
        createCellPieDetailView()
        createCellEventCashflow()
    }

    /**
     * Only cells visible in the current tab are refreshed, so cells hidden by the tab keep their
     * previous data until their tab is chosen.
     */
    override fun updateSingletonCells() {
        super.updateSingletonCells()
        updateCellEventListSummary()
        when (eventTypeTabType) {
            ReportEventTypeTabType.Expense, ReportEventTypeTabType.Income -> {
                updateCellDateSumChart()
                updateCellAccumulativeSumChart()
                if (accountGroup.accountList.size > 1) {
                    updateCellEventGroupAccumulativeSumChart()
                }
                updateCellPieDetailView()
            }
            ReportEventTypeTabType.Cashflow -> {
                updateCellDateSumChart()
                updateCellAccumulativeSumChart()
                if (accountGroup.accountList.size > 1) {
                    updateCellEventGroupAccumulativeSumChart()
                }
                updateCellEventCashflow()
            }
            ReportEventTypeTabType.Balance -> {
                updateCellBalanceChart()
                if (accountGroup.accountList.size > 1) {
                    updateCellBalanceComparisonChart()
                }
            }
        }
        // Uses the same setting check as buildSectionList, so the layout render view is updated
        // only when its section exists.
        if (Setting.instance.reportShowPdf) {
            updateCellLayoutRenderView()
        }
    }

    fun createCellEventListSummary() {
        // A tap opens the full event list the report currently holds, not one filtered by
        // grouping.
        cellEventListSummary.cellSelectedBlock = {
            showEventListViewController(eventList)
        }
    }

    fun updateCellEventListSummary() {
        cellEventListSummary.valueType = valueType
        cellEventListSummary.currency = accountGroup.currency
        cellEventListSummary.eventList = eventList
        cellEventListSummary.updateView()
    }

    fun createCellEventSumChart() {
        // A date-granularity change on this chart sets the shared dateType, recomputes the date
        // range and reloads the whole report, so all date charts switch together.
        cellDeteSumChart.dateTypeChangedBlock = {
            dateType = it
            updateCellDateRange()
            reloadData()
        }
        cellDeteSumChart.cellSelectedBlock = {
            showSumDataChartViewController()
        }
    }

    fun updateCellDateSumChart() {
        // Events are grouped and the cell's fields are set inside doAsync, and only updateView is
        // posted to contentView to redraw.
        doAsync {
            // Buckets the events by dateType in the group's currency, using amounts or balances
            // according to the current tab.
            val dateEventListList = Event.dateEventList(eventList, dateType, accountGroup.currency, valueType)
            cellDeteSumChart.title = DateRangeType.textWithPrefix(dateRangeType, Language.moneyChartDateSum)
            cellDeteSumChart.dateEventListList = dateEventListList
            cellDeteSumChart.dateFrom = dateFrom
            cellDeteSumChart.dateTo = dateTo
            cellDeteSumChart.dateType = dateType
            this.contentView.post {
                cellDeteSumChart.updateView()
            }
        }
    }

    /**
     * The chart screen receives the cell's data list and a clone of its drawing, plus the cell's
     * title.
     */
    fun showSumDataChartViewController() {
        showDataChartViewController(cellDeteSumChart.eventSumChartView.chartDrawing.chartDataList,
            cellDeteSumChart.eventSumChartView.chartDrawing.clone(), cellDeteSumChart.title)
    }

    fun createCellEventAccumulativeSumChart() {
        cellDateAccumulativeSumChart.dateTypeChangedBlock = {
            dateType = it
            updateCellDateRange()
            reloadData()
        }
        cellDateAccumulativeSumChart.cellSelectedBlock = {
            showAccumulativeSumDataChartViewController()
        }
    }

    fun updateCellAccumulativeSumChart() {
        doAsync {
            val dateEventListList = Event.dateEventList(eventList, dateType, accountGroup.currency, valueType)
            cellDateAccumulativeSumChart.title = DateRangeType.textWithPrefix(dateRangeType, Language.moneyChartDateAccumulativeSum)
            cellDateAccumulativeSumChart.dateEventListList = dateEventListList
            cellDateAccumulativeSumChart.dateFrom = dateFrom
            cellDateAccumulativeSumChart.dateTo = dateTo
            cellDateAccumulativeSumChart.dateType = dateType
            this.contentView.post {
                cellDateAccumulativeSumChart.updateView()
            }
        }
    }

    /**
     * Opens the chart screen for the accumulative chart in the same way as
     * showSumDataChartViewController.
     */
    fun showAccumulativeSumDataChartViewController() {
        showDataChartViewController(cellDateAccumulativeSumChart.eventAccumulativeSumChartView.chartDrawing.chartDataList,
            cellDateAccumulativeSumChart.eventAccumulativeSumChartView.chartDrawing.clone(), cellDateAccumulativeSumChart.title)
    }

    fun createCellEventGroupAccumulativeSumChart() {
        cellEventGroupAccumulativeSumChart.dateTypeChangedBlock = {
            dateType = it
            updateCellDateRange()
            reloadData()
        }
        cellEventGroupAccumulativeSumChart.cellSelectedBlock = {
            showEventGroupAccumulativeSumDataChartViewController()
        }
    }

    fun updateCellEventGroupAccumulativeSumChart() {
        doAsync {
            // Groups by account and always uses ValueType.Amount. In the Cashflow tab this chart
            // therefore shows amounts, while the other date charts show balance values.
            val eventGroupList = EventGroup.groupList(eventList,EventGroupingType.Account, accountGroup.currency, ValueType.Amount)
            cellEventGroupAccumulativeSumChart.title = DateRangeType.textWithPrefix(dateRangeType, ("${Language.moneyChartDateAccumulativeSum} - ${Language.comparison}"))
            cellEventGroupAccumulativeSumChart.eventGroupList = eventGroupList
            cellEventGroupAccumulativeSumChart.dateFrom = dateFrom
            cellEventGroupAccumulativeSumChart.dateTo = dateTo
            cellEventGroupAccumulativeSumChart.dateType = dateType
            this.contentView.post {
                cellEventGroupAccumulativeSumChart.updateView()
            }
        }
    }

    /**
     * Opens the chart screen for the per-account accumulative chart, with a clone of its drawing.
     */
    fun showEventGroupAccumulativeSumDataChartViewController() {
        showDataChartViewController(cellEventGroupAccumulativeSumChart.eventGroupAccumulativeSumChartView.chartDrawing.chartDataList,
            cellEventGroupAccumulativeSumChart.eventGroupAccumulativeSumChartView.chartDrawing.clone(), cellEventGroupAccumulativeSumChart.title)
    }

    fun createCellBalanceChart() {
        cellBalanceChart.cellSelectedBlock = {
            showBalanceDateChartViewController()
        }
    }

    /**
     * Runs on the calling thread, unlike the event charts. Day granularity is fixed whatever
     * dateType is, and the chart gets the account list rather than events.
     */
    fun updateCellBalanceChart() {
        cellBalanceChart.title = DateRangeType.textWithPrefix(dateRangeType, Language.moneyBalance)
        cellBalanceChart.accountList = accountGroup.accountList
        cellBalanceChart.dateFrom = dateFrom
        cellBalanceChart.dateTo = dateTo
        cellBalanceChart.dateType = DateType.Day
        cellBalanceChart.currency = accountGroup.currency
        cellBalanceChart.updateView()
    }

    fun showBalanceDateChartViewController() {
        showDataChartViewController(cellBalanceChart.accountBalanceChartView.chartDrawing.chartDataList,
            cellBalanceChart.accountBalanceChartView.chartDrawing.clone(), cellBalanceChart.title)
    }

    fun createCellBalanceComparisonChart() {
        cellBalanceComparisonChart.cellSelectedBlock = {
            showBalanceComparisonDateChartViewController()
        }
    }

    /**
     * Same as updateCellBalanceChart, except no currency is set on this chart.
     */
    fun updateCellBalanceComparisonChart() {
        cellBalanceComparisonChart.title = DateRangeType.textWithPrefix(dateRangeType, Language.moneyBalanceComparison)
        cellBalanceComparisonChart.accountList = accountGroup.accountList
        cellBalanceComparisonChart.dateFrom = dateFrom
        cellBalanceComparisonChart.dateTo = dateTo
        cellBalanceComparisonChart.dateType = DateType.Day
        cellBalanceComparisonChart.updateView()
    }

    fun showBalanceComparisonDateChartViewController() {
        showDataChartViewController(cellBalanceComparisonChart.accountBalanceComparisonChartView.chartDrawing.chartDataList,
            cellBalanceComparisonChart.accountBalanceComparisonChartView.chartDrawing.clone(), cellBalanceComparisonChart.title)
    }

    fun createCellGroupTypeTab() {
        // Tab titles follow the order of eventGroupingTypeList, and groupTypeTabSelected indexes
        // that same list, so the two stay aligned.
        cellGroupTypeTab.autoScrollTabView.tabTitleList = EventGroupingType.eventGroupingTypeList.map { EventGroupingType.text(it) }.toMutableList()
        cellGroupTypeTab.autoScrollTabView.tabSelectedBlock = this::groupTypeTabSelected
        cellGroupTypeTab.label.text = Language.groupBy
    }

    /**
     * Changing the grouping refreshes only the pie data and the table, without rebuilding
     * sections, because the Expense and Income layout does not depend on grouping.
     */
    fun groupTypeTabSelected(selectedIndex: Int, previousIndex: Int, tag: Int) {
        eventGroupingType = EventGroupingType.eventGroupingTypeList[selectedIndex]
        updateCellPieDetailView()
        reloadTable()
    }

    fun createCellPieDetailView() {
        cellPieDetailView.cellSelectedBlock = {
            showPieIndicatorViewController()
        }
    }

    fun updateCellPieDetailView() {
        // The grouped items are computed in doAsync. Replacing the list, recomputing the maximum
        // and reloading the table are posted together, so rows, bars and the detail view change at
        // once.
        doAsync {
            val itemList = Event.groupedChartItemList(eventList, eventGroupingType, accountGroup.currency, 8)
            this.contentView.post {
                pieChartItemList.replaceWith(itemList)
                // Must run after replaceWith and before reloadTable, because cellViewBindItem
                // passes pieChartItemMaxValue to every row's indicator.
                calculatePieChartItemMaxValue()
                cellPieDetailView.title = Language.top + stringSpace + EventGroupingType.text(eventGroupingType)
                cellPieDetailView.pieDetailView.pieChartItemList = pieChartItemList
                cellPieDetailView.updateView()
                reloadTable()
            }
        }
    }

    /**
     * Opens the indicator screen for the whole event list, with the current grouping, dates and
     * currency.
     */
    fun showPieIndicatorViewController() {
        val pieIndicatorViewController = PieIndicatorViewController()
        pieIndicatorViewController.dateRangeType = dateRangeType
        pieIndicatorViewController.valueType = valueType
        pieIndicatorViewController.dateFrom = dateFrom
        pieIndicatorViewController.dateTo = dateTo
        pieIndicatorViewController.dateType = dateType
        pieIndicatorViewController.currency = accountGroup.currency
        pieIndicatorViewController.eventList = eventList
        pieIndicatorViewController.eventGroupingType = eventGroupingType
        pushViewController(pieIndicatorViewController)
    }

    fun createCellEventCashflow() {
        // Tapping the cashflow cell opens the same pie indicator screen as the pie detail cell.
        cellEventCashflow.cellSelectedBlock = {
            showPieIndicatorViewController()
        }
    }

    fun updateCellEventCashflow() {
        // Regroups the events with the current grouping into the shared pie list and its maximum
        // inside doAsync, then posts the cashflow view update.
        doAsync {
            val itemList = Event.groupedChartItemList(eventList, eventGroupingType, accountGroup.currency, 8)
            pieChartItemList.replaceWith(itemList)
            calculatePieChartItemMaxValue()
            this.contentView.post {
                cellEventCashflow.eventCashflowView.updateView(eventList, AccountGroup.currentAccountGroup.currency, dateRangeType)
            }
        }
    }

    /**
     * Builds a drawing that shows X-axis labels and allows negative values, with its legend
     * derived from the given data list.
     */
    fun buildChartDrawing(chartDataList: List<ChartData>): ChartDrawing {
        return ChartDrawing().apply {
            showAxisLabelX = true
            fontSizeRatio = 0.020
            lineWidthRatio = 0.00418
            this.allowNegativeValue = true
            this.chartDataList = chartDataList
            chartLegendList = ChartData.extractChartLegendList(chartDataList)
        }
    }

    /**
     * Keeps the largest absolute value. For item values -120, 45 and 80, the result is 120. An
     * empty list leaves 0.0.
     */
    fun calculatePieChartItemMaxValue() {
        pieChartItemMaxValue = 0.0
        for (pieChartItem in pieChartItemList) {
            val value = abs(pieChartItem.value)
            if (value > pieChartItemMaxValue) {
                pieChartItemMaxValue = value
            }
        }
    }

    /**
     * The percentage is shown with two decimals, so 12.345 becomes "12.35%". The bar is drawn from
     * the item's signed value against the absolute maximum.
     */
    fun updateCellItemIndicator(cellItemIndicator: CellItemIndicator, pieChartItem: PieChartItem) {
        val text = pieChartItem.text
        val count = pieChartItem.count.toString()
        val value = Util.abbrTextOfFloat(pieChartItem.value)
        val percentage = String.format("%.2f%%", pieChartItem.percentage)
        cellItemIndicator.labelText.text = text
        cellItemIndicator.labelCount.text = count
        cellItemIndicator.labelValue.text = value
        cellItemIndicator.labelPercentage.text = percentage
        cellItemIndicator.updateIndicator(pieChartItem.value, pieChartItemMaxValue)
    }

    /**
     * Non-EventGroup items fall back to the pie indicator for the whole event list. Root
     * categories push a breakdown by subcategory of that group's events instead of the event list.
     */
    fun pieChartItemSelected(pieChartItem: PieChartItem) {
        (pieChartItem.item as? EventGroup)?.also { eventGroup ->
            if (eventGroup.eventGroupingType == EventGroupingType.Category) {
                (eventGroup.item as? EventCategory)?.also { eventCategory ->
                    if (eventCategory.isRoot) {
                        // For a root category, it opens a subcategory breakdown limited to this
                        // group's events, keeping the report's dates, value type and currency.
                        val pieIndicatorViewController = PieIndicatorViewController()
                        pieIndicatorViewController.dateRangeType = dateRangeType
                        pieIndicatorViewController.valueType = valueType
                        pieIndicatorViewController.dateFrom = dateFrom
                        pieIndicatorViewController.dateTo = dateTo
                        pieIndicatorViewController.dateType = dateType
                        pieIndicatorViewController.currency = accountGroup.currency
                        pieIndicatorViewController.eventList = eventGroup.eventList
                        pieIndicatorViewController.eventGroupingType = EventGroupingType.Subcategory
                        pushViewController(pieIndicatorViewController)
                        // Returning here skips the event-list fallback below.
                        return
                    }
                }
            }
            // Runs for every EventGroup except root categories, which show the subcategory screen
            // above instead.
            showEventListViewController(eventGroup.eventList)
        } ?: showPieIndicatorViewController()
    }

    /**
     * Opens a screen listing exactly the events passed in.
     */
    fun showEventListViewController(eventList: List<Event>) {
        val eventListViewController = EventListViewController()
        eventListViewController.eventList = eventList
        pushViewController(eventListViewController)
    }

    /**
     * Only the three list section types get custom row views. SingleCell, Layout and unknown type
     * ids are handled by the superclass.
     */
    override fun viewForItemInSection(section: TableSection): View? {
        return when (SectionType.fromInt(section.typeId)) {
            SectionType.PieItemList         -> CellItemIndicator()
            // The account row's edit label is set to zero width, so report rows show no edit
            // control.
            SectionType.AccountBalanceList  -> CellAccount().apply { labelEdit.width(0) }
            SectionType.CurrencyBalanceList -> CellLeftRight()
            else -> super.viewForItemInSection(section)
        }
    }

    /**
     * Rows are read from section.list[row], and safe casts skip any row whose item does not match
     * the section type.
     */
    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        when (SectionType.fromInt(section.typeId)) {
            SectionType.PieItemList -> {
                (section.list[row] as? PieChartItem)?.also {
                    // The hard cast depends on viewForItemInSection having created a
                    // CellItemIndicator for this section type.
                    val cellItemIndicator = viewHolder.view as CellItemIndicator
                    cellItemIndicator.viewIndicator.setBackgroundColor(it.color)
                    // Row views are reused, so the tap block is set again on every bind to point
                    // at this row's item.
                    cellItemIndicator.cellSelectedBlock = {
                        pieChartItemSelected(it)
                    }
                    updateCellItemIndicator(cellItemIndicator, it)
                }

            }
            SectionType.AccountBalanceList -> {
                (section.list[row] as? Account)?.also {
                    val cellAccount = viewHolder.view as CellAccount
                    cellAccount.updateView(it, false)
                }

            }
            SectionType.CurrencyBalanceList -> {
                (section.list[row] as? KeyDoubleItem)?.also {
                    val cellLeftRight = viewHolder.view as CellLeftRight
                    cellLeftRight.labelLeft.text = it.key
                    // The key is shown as the label and also passed to Currency.currencyText with
                    // the value. The text color follows the value through ValueUpDownColor.
                    cellLeftRight.labelRight.text = Currency.currencyText(it.value, it.key)
                    cellLeftRight.labelRight.setTextColor(ValueUpDownColor.colorOfValue(it.value))
                }

            }
            else -> {}
        }
    }
}
