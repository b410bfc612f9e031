/*
 * Builds a report screen for a list of events: several chart cells, a pie detail cell, and one
 * indicator row per group. viewDidLoad first wires each cell's tap callbacks, then reloadData
 * refreshes every cell and rebuilds the table. The three chart cells compute their data with
 * doAsync and apply it on the view's thread through contentView.post. The reloadGeneration counter
 * drops results from a reload that a newer one has overtaken. Tapping a row opens a subcategory
 * breakdown, an event list or another instance of this screen, depending on the row's item.
 */
package com.velrivo.money

import android.view.View
import yummypets.com.stevia.setBackgroundColor

class PieIndicatorViewController : BaseReportViewController() {

    /**
     * Replaced on every reload in updateCellPieDetailView; it backs the GroupedList section and is
     * the source for pieChartItemMaxValue.
     */
    var pieChartItemList: List<PieChartItem> = ArrayList()
    /**
     * Largest absolute row value, shared by every indicator row as its scale; stays 0.0 when the
     * list is empty.
     */
    var pieChartItemMaxValue: Double = 0.0

    var valueType: ValueType = ValueType.Amount
    var currency: String = stringEmpty

    /**
     * Bumped at the start of each updateSingletonCells. Each async update captures it and applies
     * its result only if it is unchanged. For example, reload A captures 1, then reload B raises
     * it to 2 before A posts; A sees 1 != 2 and is dropped.
     */
    private var reloadGeneration = 0

    /**
     * The values are the typeId of the table sections built below, and the binding code dispatches
     * on them.
     */
    enum class SectionType(val value: Int) {
        SingleCell(1),
        GroupedList(2);

        companion object {
            /**
             * Unknown ids fall back to SingleCell. For example, fromInt(2) gives GroupedList and
             * fromInt(7) gives SingleCell, so such sections go to the base class's view handling.
             */
            fun fromInt(value: Int) = SectionType.values().find { it.value == value } ?: SingleCell
        }
    }

    val cellEventListSummary = CellEventListSummary()
    val cellDeteSumChart = CellEventSumChart()
    val cellDateAccumulativeSumChart = CellEventAccumulativeSumChart()
    val cellEventGroupAccumulativeSumChart = CellEventGroupAccumulativeSumChart()
    val cellPieDetailView = CellPieDetailView()

    // MARK: - View Life Cycle.

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()
        setNavigationTitle(Language.moneyAggregatedRecords, Language.report)
    }

    override fun viewDidLoad() {
        super.viewDidLoad()

        // Cells must have their callbacks set before the first reload shows them.
        createSingletonCells()
        reloadData()

    }

    override fun reloadData() {
        // The pie list is filled synchronously in here, so it is current before the table is
        // rebuilt; the chart cells may fill in later, when their background work posts back.
        updateSingletonCells()
        buildReloadTable()
    }

    // MARK: - Build View
    override fun createSingletonCells() {
        createCellEventListSummary()
        createCellEventSumChart()
        createCellEventAccumulativeSumChart()
        createCellEventGroupAccumulativeSumChart()
        createCellPieDetailView()
    }

    override fun updateSingletonCells() {
        // Incremented before the updates below so that each async task they start captures the new
        // generation.
        reloadGeneration++
        updateCellEventListSummary()
        updateCellDateSumChart()
        updateCellAccumulativeSumChart()
        updateCellEventGroupAccumulativeSumChart()
        updateCellPieDetailView()
    }

    override fun buildActionItemList(): List<ActionItem> {
        return arrayListOf(
            ActionItem.create(Language.refresh, R.drawable.icon_gray_refresh) { emptyRefresh() }
        )
    }

    override fun initBottomToolbar() {
        val toolbarItemList = arrayListOf<ToolbarItem>()
        // This button only rebuilds the table; it does not recompute any cell's data.
        toolbarItemList += ToolbarItem(R.drawable.icon_gray_refresh){buildReloadTable()}
        buildBottomToolbar(toolbarItemList)
    }

    // MARK: - Build Table
    override fun buildSectionList() {
        // Cleared first so repeated builds don't stack duplicate sections; the order of the adds
        // is the display order.
        sectionList.clear()

        addSingleCellSection(SectionType.SingleCell.value, cellEventListSummary)
        addSingleCellSection(SectionType.SingleCell.value, cellDeteSumChart)
        addSingleCellSection(SectionType.SingleCell.value, cellDateAccumulativeSumChart)
        addSingleCellSection(SectionType.SingleCell.value, cellEventGroupAccumulativeSumChart)
        addSingleCellSection(SectionType.SingleCell.value, cellPieDetailView)

        // The rows show the whole pieChartItemList, unlike the pie detail cell, which gets its own
        // separately built list.
        addListSection(SectionType.GroupedList.value, pieChartItemList as MutableList<Any>)
    }

    override fun createButtonInTableFooterView() {
    }

    // MARK: - Build Custom View Cell

    fun createCellEventListSummary() {
        // eventList is read when the cell is tapped, so the pushed screen gets the list from the
        // latest reload.
        cellEventListSummary.cellSelectedBlock = {
            showEventListViewController(eventList)
        }

    }

    fun updateCellEventListSummary() {
        cellEventListSummary.valueType = this@PieIndicatorViewController.valueType
        cellEventListSummary.currency = this@PieIndicatorViewController.currency
        cellEventListSummary.eventList = eventList

        cellEventListSummary.updateView()
    }

    fun createCellEventSumChart() {
        cellDeteSumChart.cellSelectedBlock = { showSumDataChartViewController() }
    }

    fun updateCellDateSumChart() {
        val generation = reloadGeneration
        doAsync {
            // Runs off the view's thread, using the fields as they are when the task starts.
            val dateEventList = Event.dateEventList(eventList, dateType, currency, valueType)

            // The list is computed on the background thread, and the cell's fields are assigned
            // on the view's thread only if no newer reload has started.
            contentView.post {
                if (generation == reloadGeneration) {
                    cellDeteSumChart.title = DateRangeType.textWithPrefix(
                        dateRangeType,
                        Language.moneyChartDateSum
                    )
                    cellDeteSumChart.dateEventListList = dateEventList
                    cellDeteSumChart.dateFrom = dateFrom
                    cellDeteSumChart.dateTo = dateTo
                    cellDeteSumChart.dateType = dateType
                    cellDeteSumChart.updateView()
                }
            }
        }
    }

    fun showSumDataChartViewController() {
        // Hands over the cell's current chart data and drawing, so the pushed screen shows
        // whatever the last applied reload drew.
        showDataChartViewController(
            cellDeteSumChart.eventSumChartView.chartDrawing.chartDataList,
            cellDeteSumChart.eventSumChartView.chartDrawing.clone(),
            cellDeteSumChart.title
        )
    }

    fun createCellEventAccumulativeSumChart() {
        cellDateAccumulativeSumChart.cellSelectedBlock = { showAccumulativeSumDataChartViewController() }
    }

    fun updateCellAccumulativeSumChart() {
        val generation = reloadGeneration
        doAsync {
            // This is the same computation as the date sum chart; the two cells differ only in
            // their title and in the cell class.
            val dateEventList = Event.dateEventList(eventList, dateType, currency, valueType)

            contentView.post {
                if (generation == reloadGeneration) {
                    cellDateAccumulativeSumChart.title = DateRangeType.textWithPrefix(
                        dateRangeType, Language.moneyChartDateAccumulativeSum
                    )
                    cellDateAccumulativeSumChart.dateEventListList = dateEventList
                    cellDateAccumulativeSumChart.dateFrom = dateFrom
                    cellDateAccumulativeSumChart.dateTo = dateTo
                    cellDateAccumulativeSumChart.dateType = dateType
                    cellDateAccumulativeSumChart.updateView()
                }
            }
        }
    }

    fun showAccumulativeSumDataChartViewController() {
        showDataChartViewController(
            cellDateAccumulativeSumChart
                .eventAccumulativeSumChartView.chartDrawing.chartDataList,
            cellDateAccumulativeSumChart.eventAccumulativeSumChartView.chartDrawing.clone(),
            cellDateAccumulativeSumChart.title
        )
    }

    fun createCellEventGroupAccumulativeSumChart() {
        // Changing the date type here sets the shared dateType and reloads every cell. The
        // generation bump discards any chart results still pending for the old value.
        cellEventGroupAccumulativeSumChart.dateTypeChangedBlock = { newDateType: DateType ->
            dateType = newDateType

            reloadData()
        }

        cellEventGroupAccumulativeSumChart.cellSelectedBlock = {
            showEventGroupAccumulativeSumDataChartViewController()
        }
    }

    fun updateCellEventGroupAccumulativeSumChart() {
        val generation = reloadGeneration
        doAsync {
            // Always grouped by Amount, whatever the screen's valueType is.
            val eventGroup =
                EventGroup.groupList(eventList, eventGroupingType, currency, ValueType.Amount)

            contentView.post {
                if (generation == reloadGeneration) {
                    cellEventGroupAccumulativeSumChart.title = DateRangeType.textWithPrefix(
                        dateRangeType,
                        "${Language.moneyChartDateAccumulativeSum} - ${Language.comparison}"
                    )
                    cellEventGroupAccumulativeSumChart.eventGroupList = eventGroup
                    cellEventGroupAccumulativeSumChart.dateFrom = dateFrom
                    cellEventGroupAccumulativeSumChart.dateTo = dateTo
                    cellEventGroupAccumulativeSumChart.dateType = dateType
                    cellEventGroupAccumulativeSumChart.updateView()
                }
            }
        }
    }

    fun showEventGroupAccumulativeSumDataChartViewController() {
        showDataChartViewController(
            cellEventGroupAccumulativeSumChart
                .eventGroupAccumulativeSumChartView.chartDrawing.chartDataList,
            cellEventGroupAccumulativeSumChart
                .eventGroupAccumulativeSumChartView.chartDrawing.clone(),
            cellEventGroupAccumulativeSumChart.title
        )
    }

    fun createCellPieDetailView() {
    }

    fun updateCellPieDetailView() {
        // This is the full list for the indicator rows, and the max value is computed from it
        // right after.
        pieChartItemList =
            Event.groupedChartItemList(eventList, eventGroupingType, currency)
        calculatePieChartItemMaxValue()

        cellPieDetailView.title = Language.top + stringSpace + EventGroupingType.text(eventGroupingType)
        // A separate call with an extra argument of 8 feeds the pie detail view, independently of
        // the list used for the rows.
        cellPieDetailView.pieDetailView.pieChartItemList =
            Event.groupedChartItemList(eventList, eventGroupingType, currency,
                8)
        cellPieDetailView.updateView()
    }

    fun calculatePieChartItemMaxValue() {
        // Reset before scanning so a smaller new list doesn't keep the old maximum. For values
        // -50, 20 and 30 the result is 50.
        pieChartItemMaxValue = 0.0
        pieChartItemList.forEach { item ->
            val abs = Math.abs(item.value)
            if (abs > pieChartItemMaxValue )
                pieChartItemMaxValue = abs
        }
    }

    fun showEventListViewController(eventList: List<Event>) {
        val controller = EventListViewController()
        controller.eventList = eventList
        pushViewController(controller)
    }

    fun updateCellItemIndicator(
        cellItemIndicator: CellItemIndicator,
        pieChartItem: PieChartItem
    ) {
        val name = pieChartItem.text
        val count = pieChartItem.count.toString()
        val value = Util.abbrTextOfFloat(pieChartItem.value)
        // Two decimals in the default locale; for example, 12.3456 becomes "12.35%".
        val percentage = "%.2f%%".format(pieChartItem.percentage)

        with(cellItemIndicator) {
            labelText.text = name
            labelCount.text = count
            labelValue.text = value
            labelPercentage.text = percentage

            // Receives the row value together with the max computed in updateCellPieDetailView, so
            // all rows share one scale.
            updateIndicator(pieChartItem.value, pieChartItemMaxValue)
        }
    }

    fun pieChartItemSelected(pieChartItem: PieChartItem) {
        // An item that is not an EventGroup opens a new screen with the same events and grouping.
        val eventGroup = pieChartItem.item as? EventGroup ?: run {
            showPieIndicatorViewController()
            return
        }

        // Under Category grouping, taps on non-root categories do nothing. Every other grouping
        // opens the group's events as a list.
        if (eventGroup.eventGroupingType == EventGroupingType.Category) {
            // Only root categories drill down into their subcategories
            (eventGroup.item as? EventCategory)?.let { eventCategory ->
                if (eventCategory.isRoot()) {
                    // The child screen copies range, value type, dates and currency so its report
                    // matches this one, narrowed to the group's events.
                    val controller = PieIndicatorViewController()
                    controller.dateRangeType = dateRangeType
                    controller.valueType = valueType
                    controller.dateFrom = dateFrom
                    controller.dateTo = dateTo
                    controller.dateType = dateType
                    controller.currency = currency

                    controller.eventList = eventGroup.eventList
                    controller.eventGroupingType = EventGroupingType.Subcategory
                    pushViewController(controller)
                }
            }
        } else {
            val controller = EventListViewController()
            controller.eventList = eventGroup.eventList
            pushViewController(controller)
        }
    }

    fun showPieIndicatorViewController() {
        val controller = PieIndicatorViewController()
        controller.dateRangeType = dateRangeType
        controller.valueType = valueType
        controller.dateFrom = dateFrom
        controller.dateTo = dateTo
        controller.dateType = dateType
        controller.currency = currency

        controller.eventList = eventList
        controller.eventGroupingType = eventGroupingType
        pushViewController(controller)
    }


    // MARK: - Table DataSource


    override fun viewForItemInSection(section: TableSection): View? {
        // GroupedList rows get a fresh CellItemIndicator, and every other section type is left to
        // the base class.
        return when (SectionType.fromInt(section.typeId)) {

            SectionType.GroupedList -> {
                CellItemIndicator()
            }

            else -> super.viewForItemInSection(section)
        }
    }

    override fun cellViewBindItem(
        viewHolder: ItemViewHolder,
        item: Any,
        section: TableSection,
        row: Int
    ) {

        when (SectionType.fromInt(section.typeId)) {

            SectionType.GroupedList -> {
                // Reads the row from section.list rather than the item argument; a
                // non-PieChartItem row skips binding.
                val pieChartItem = section.list[row] as? PieChartItem ?: return
                with(viewHolder.view as CellItemIndicator) {
                    pieChartItem.text
                    viewIndicator.setBackgroundColor(pieChartItem.color)
                    // The callback is set again on each bind, so a reused view always selects the
                    // item it currently shows.
                    cellSelectedBlock = { pieChartItemSelected(pieChartItem) }
                    updateCellItemIndicator(this, pieChartItem)
                }
            }

            else -> {}
        }

    }
}
