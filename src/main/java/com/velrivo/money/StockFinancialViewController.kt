/*
 * Shows a stock's financial statements as a table: a tab row switches between annual and quarterly
 * periods, and below it four list sections (income statement, balance sheet, cash flow, metrics)
 * hold expandable item cells. Data flows from stockQuote.stockFinancial into the four list fields
 * in reloadData, and buildSectionList reads those fields. Binding registers each on-screen cell in
 * cellDictionary under a key that includes the period, so expand and collapse can find the cell
 * for an item. The quarterly flag is shared by the table, the PDF render, the CSV export, the
 * chart name and the cell keys. Actions also render the same data to a PDF from a JSON template,
 * export it as CSV, and open a chart for one item.
 */
package com.velrivo.money

import android.os.Environment
import android.transition.TransitionManager
import android.view.View
import yummypets.com.stevia.height
import java.io.File

class StockFinancialViewController : TableViewController() {
    /**
     * Section type ids become each section's typeId; all four statement sections use
     * FinancialItem, so they all get the same cell view.
     */
    enum class SectionType(val value: Int) {
        TabNav(1),
        FinancialItem(2);

        companion object {
            /**
             * Linear search over the entries; any id other than 1 or 2 falls back to TabNav rather
             * than failing, e.g. fromInt(7) returns TabNav.
             */
            fun fromInt(value: Int): SectionType {
                for (type in values()) {
                    if (type.value == value) {
                        return type
                    }
                }
                return TabNav
            }
        }
    }

    /**
     * Its symbol titles the screen, and its stockFinancial holds every list shown, the PDF data
     * and the CSV data.
     */
    var stockQuote: StockQuote = StockQuote()

    /**
     * Chosen period: false is annual and true is quarterly. It picks the lists in reloadData and
     * createLayoutRender, the tab index, the CSV content and the digit in every cell key.
     */
    var quarterly = false
    /**
     * Flipped by toggleExpandMode; turning it on also clears the single expanded item.
     */
    var expandAllCells = false
    /**
     * The one item whose cell is expanded to height 142, or null when none is; toggleCellExpand
     * keeps at most one item here.
     */
    var expandedStockFinancialItem: StockFinancialItem? = null

    /**
     * These four lists are the ones the table sections show, copied from stockFinancial for the
     * chosen period by reloadData; they start empty, so there are no item rows until data is
     * loaded.
     */
    var incomeStatementFinancialItemList: List<StockFinancialItem> = ArrayList()
    var balanceSheetFinancialItemList: List<StockFinancialItem> = ArrayList()
    var cashflowFinancialItemList: List<StockFinancialItem> = ArrayList()
    var metricFinancialItemList: List<StockFinancialItem> = ArrayList()

    /**
     * Maps a key from cellDictionaryKey to the cell last bound to that item; addToCellDictionary
     * keeps each cell under one key only, so a missing key means no registered cell shows that
     * item.
     */
    var cellDictionary: MutableMap<String, CellStockFinancialItem> = LinkedHashMap()

    /**
     * One tab cell reused across rebuilds; buildSectionList configures it, and
     * viewForItemInSection hands it back for the TabNav section.
     */
    val cellTabNav = CellTabNav()

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()
        setNavigationTitle(stockQuote.symbol, Language.stockFinancials)
    }

    override fun viewDidLoad() {
        super.viewDidLoad()

        setNavigationTitle(stockQuote.symbol, Language.stockFinancials)
        // After a 100 ms delay, it fetches from the server only when no financial data is loaded;
        // otherwise it starts on the quarterly tab when the data has quarterly statements, and on
        // annual when it does not.
        UiUtil.delay(100) {
            if (stockQuote.stockFinancial.isEmpty()) {
                reloadDataFromServer()
            } else {
                quarterly = stockQuote.stockFinancial.hasQuarterlyStatement
                reloadData()
            }
        }
    }

    /**
     * Builds the render from the current period's data, writes it as financials.pdf and passes the
     * resulting file name to completionBlock.
     */
    fun generatePdfFile(completionBlock: (filename: String) -> Unit) {
        val layoutRender = createLayoutRender()
        layoutRender.pdfFilename = "financials.pdf"
        layoutRender.renderPdf(completionBlock)
    }

    fun createLayoutRender(): LayoutRender {
        val layoutRender: LayoutRender = LayoutRender()

        // These locals shadow the fields of the same names, so the PDF reads the period's lists
        // straight from stockFinancial and leaves the table's lists untouched.
        var title: String
        var incomeStatementFinancialItemList: List<StockFinancialItem>
        var balanceSheetFinancialItemList: List<StockFinancialItem>
        var cashflowFinancialItemList: List<StockFinancialItem>
        var metricFinancialItemList: List<StockFinancialItem>

        val stockFinancial = stockQuote.stockFinancial
        if (quarterly) {
            title = String.format("%s Financials - %s", stockQuote.symbol, "Quarterly")
            incomeStatementFinancialItemList = stockFinancial.incomeStatementQuarterlyList
            balanceSheetFinancialItemList = stockFinancial.balanceSheetStatementQuarterlyList
            cashflowFinancialItemList = stockFinancial.cashflowStatementQuarterlyList
            metricFinancialItemList = stockFinancial.metricStatementQuarterlyList
        } else {
            title = String.format("%s Financials - %s", stockQuote.symbol, "Annual")
            incomeStatementFinancialItemList = stockFinancial.incomeStatementAnnualList
            balanceSheetFinancialItemList = stockFinancial.balanceSheetStatementAnnualList
            cashflowFinancialItemList = stockFinancial.cashflowStatementAnnualList
            metricFinancialItemList = stockFinancial.metricStatementAnnualList
        }

        // Passed to each statement's table builder as the column cap.
        val MAX_COLUMN_COUNT = 8

        // Each statement becomes row data with a heading, and its column width ratios and
        // alignments are derived from that same row data.
        val incomeStatementData = StockUtil.stockFinancialLayoutTableData(incomeStatementFinancialItemList, "Income Statement", MAX_COLUMN_COUNT)
        val incomeStatementRatioList: List<Double> = StockUtil.stockFinancialLayoutTableColumnRatioListByTableData(incomeStatementData)
        val incomeStatementAlignList: List<Int> = StockUtil.stockFinancialLayoutTableColumnAlignListByTableData(incomeStatementData)

        val balanceSheetData = StockUtil.stockFinancialLayoutTableData(balanceSheetFinancialItemList, "Balance Sheet", MAX_COLUMN_COUNT)
        val balanceSheetRatioList: List<Double> = StockUtil.stockFinancialLayoutTableColumnRatioListByTableData(balanceSheetData)
        val balanceSheetAlignList: List<Int> = StockUtil.stockFinancialLayoutTableColumnAlignListByTableData(balanceSheetData)

        val cashflowData = StockUtil.stockFinancialLayoutTableData(cashflowFinancialItemList, "Cash Flow", MAX_COLUMN_COUNT)
        val cashflowRatioList: List<Double> = StockUtil.stockFinancialLayoutTableColumnRatioListByTableData(cashflowData)
        val cashflowAlignList: List<Int> = StockUtil.stockFinancialLayoutTableColumnAlignListByTableData(cashflowData)

        val metricData = StockUtil.stockFinancialLayoutTableData(metricFinancialItemList, "Metrics", MAX_COLUMN_COUNT)
        val metricRatioList: List<Double> = StockUtil.stockFinancialLayoutTableColumnRatioListByTableData(metricData)
        val metricAlignList: List<Int> = StockUtil.stockFinancialLayoutTableColumnAlignListByTableData(metricData)

        // The JSON layout is loaded from the app's assets; the values below go to the renderer as
        // its dataSource.
        layoutRender.json = AppUtil.loadJsonFromAsset("json/FinancialTemplate.json")

        // All values are nested under a single "data" entry: one title, plus a ratio list, an
        // align list and row data for each of the four statements.
        layoutRender.dataSource = mutableMapOf("data" to mutableMapOf(
                                                 "title" to title,
                                                 "incomeStatementRatioList" to incomeStatementRatioList,
                                                 "incomeStatementAlignList" to incomeStatementAlignList,
                                                 "incomeStatementData" to incomeStatementData,
                                                 "balanceSheetRatioList" to balanceSheetRatioList,
                                                 "balanceSheetAlignList" to balanceSheetAlignList,
                                                 "balanceSheetData" to balanceSheetData,
                                                 "cashflowRatioList" to cashflowRatioList,
                                                 "cashflowAlignList" to cashflowAlignList,
                                                 "cashflowData" to cashflowData,
                                                 "metricRatioList" to metricRatioList,
                                                 "metricAlignList" to metricAlignList,
                                                 "metricData" to metricData))

        return layoutRender
    }

    fun showPdfViewController() {
        // The PDF view is pushed only inside the completion block, with the file name the render
        // produced, and then the loading view is hidden.
        generatePdfFile { filename ->
            val pdfViewController = PdfViewController()
            pdfViewController.title = "title"
            pdfViewController.subtitle = "Financials"
            pdfViewController.filename = filename
            pushViewController(pdfViewController)
            hideLoadingView()
        }
    }

    fun exportCsvFile(filename: String) {
        // Uses the StockUtil overload that takes the whole stockFinancial and the period flag, not
        // the per-statement builder the PDF uses.
        val exportLayoutTableData = StockUtil.stockFinancialLayoutTableData(stockQuote.stockFinancial, quarterly, false)
        exportTableData(exportLayoutTableData, filename)
    }

    /**
     * Writes the rows as CSV, one line per row with no trailing newline; an empty tableData writes
     * an empty file.
     */
    fun exportTableData(tableData: List<List<String>>, filename: String) {
        val colSeparator = ","
        val rowSeparator = "\n"
        val quoteEscapeString = "\""

        val csvColumnList: MutableList<String> = ArrayList()

        for (rowData in tableData) {
            val csvRowList: MutableList<String> = ArrayList()
            for (colData in rowData) {
                // A field with a double quote, comma or newline is wrapped in quotes and its inner
                // quotes are doubled, e.g. the field a"b,c is written as "a""b,c".
                if (colData.contains(quoteEscapeString) || colData.contains(colSeparator) || colData.contains(rowSeparator)) {
                    val fixedColData = String.format("%s%s%s",
                            quoteEscapeString,
                            colData.replace(quoteEscapeString, quoteEscapeString + quoteEscapeString),
                            quoteEscapeString)
                    csvRowList.add(fixedColData)
                } else {
                    csvRowList.add(colData)
                }
            }
            val csvRowString = csvRowList.joinToString(colSeparator)
            // Despite its name, csvColumnList holds whole row strings; they are joined with
            // newlines below.
            csvColumnList.add(csvRowString)
        }
        val csv = csvColumnList.joinToString(rowSeparator)
        FileUtil.writeTextFile(filename, csv)
    }

    /**
     * Writes the statements shown (annual or quarterly) to a CSV file and hands it to the share
     * sheet, as the portfolio export does. The file name is fixed, so each export overwrites the
     * previous one.
     */
    fun exportToCsvFile() {
        showLoadingView()
        UiUtil.delay(100) {
            // The path is in the app's external files directory for documents, and the same path
            // is given to both the writer and the share call.
            val filename = File(UiUtil.ctx.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "financials.csv").absolutePath
            exportCsvFile(filename)
            AppUtil.shareCsvFile(filename)
            hideLoadingView()
        }
    }

    fun saveToDesktop() {
    }

    fun reloadDataFromServer() {
        // reloadData runs from the load callback and keeps the current quarterly value.
        StockUtil.loadStockFinancial(stockQuote) {
            reloadData()
        }
    }

    /**
     * Copies the chosen period's four lists into the fields before rebuilding, because
     * buildSectionList reads the fields.
     */
    fun reloadData() {
        if (quarterly) {
            incomeStatementFinancialItemList = stockQuote.stockFinancial.incomeStatementQuarterlyList
            balanceSheetFinancialItemList = stockQuote.stockFinancial.balanceSheetStatementQuarterlyList
            cashflowFinancialItemList = stockQuote.stockFinancial.cashflowStatementQuarterlyList
            metricFinancialItemList = stockQuote.stockFinancial.metricStatementQuarterlyList
        } else {
            incomeStatementFinancialItemList = stockQuote.stockFinancial.incomeStatementAnnualList
            balanceSheetFinancialItemList = stockQuote.stockFinancial.balanceSheetStatementAnnualList
            cashflowFinancialItemList = stockQuote.stockFinancial.cashflowStatementAnnualList
            metricFinancialItemList = stockQuote.stockFinancial.metricStatementAnnualList
        }
        buildReloadTable()

        // The first income statement item is expanded 200 ms later; its cell is found only if it
        // has been bound and registered in cellDictionary by then.
        UiUtil.delay(200) {
            expandFirstCell()
        }
    }

    /**
     * If the income statement list is empty or its first item has no registered cell, nothing
     * happens. If that item is already the expanded one, the toggle collapses it instead.
     */
    fun expandFirstCell() {
        incomeStatementFinancialItemList.firstOrNull()?.let { financialItem ->
            val key = cellDictionaryKey(financialItem)
            cellDictionary[key]?.let { cellFinancialItem ->
                val position = 1
                toggleCellExpand(cellFinancialItem, financialItem, position)
            }
        }
    }

    /**
     * Keeps at most one cell expanded. With nothing expanded, the selected cell grows to 142.
     * Selecting the expanded item again shrinks it to 42 and clears it. Selecting another item
     * grows its cell and shrinks the previous item's cell, if that key still maps to a cell. The
     * height change is animated by a delayed transition on the recycler view.
     */
    fun toggleCellExpand(cellStockFinancialItem: CellStockFinancialItem, selectedStockFinancialItem: StockFinancialItem, position: Int) {
        if (expandedStockFinancialItem == null) {
            cellStockFinancialItem.height(142)
            expandedStockFinancialItem = selectedStockFinancialItem
        } else {
            if (expandedStockFinancialItem == selectedStockFinancialItem) {
                cellStockFinancialItem.height(42)
                expandedStockFinancialItem = null
            } else {
                cellStockFinancialItem.height(142)

                // The previous item's key is built with the current period, so its cell is found
                // only if it was registered in this period.
                val key = cellDictionaryKey(expandedStockFinancialItem)
                cellDictionary[key]?.let { cell ->
                    cell.height(42)
                }

                expandedStockFinancialItem = selectedStockFinancialItem
            }
        }

        TransitionManager.beginDelayedTransition(recyclerView)
        cellStockFinancialItem.requestLayout()
    }

    /**
     * Three overflow actions: toggle expand mode, view the PDF and export CSV.
     */
    override fun buildActionItemList(): List<ActionItem> {
        val actionItemList: MutableList<ActionItem> = ArrayList()

        actionItemList.add(ActionItem.create("Toggle Expand / Collapse", R.drawable.icon_gray_expand) {
            toggleExpandMode()
        })
        actionItemList.add(ActionItem.create("View PDF", R.drawable.icon_gray_reading) {
            showPdfViewController()
        })
        actionItemList.add(ActionItem.create("Export CSV", R.drawable.icon_gray_news) {
            exportToCsvFile()
        })

        return actionItemList
    }

    override fun initBottomToolbar() {
        val toolbarItemList: MutableList<ToolbarItem> = ArrayList()

        // The toolbar holds only the expand toggle, with the same handler as the first action.
        toolbarItemList.add(ToolbarItem(R.drawable.icon_gray_expand) {
            toggleExpandMode()
        })

        buildBottomToolbar(toolbarItemList)
    }

    fun toggleExpandMode() {
        expandAllCells = !expandAllCells
        // Turning all-expand on drops the single expanded item, so that item is no longer tracked.
        if (expandAllCells) {
            expandedStockFinancialItem = null
        }
        reloadTable()
    }

    fun showDataChartViewController(cellStockFinancialItem: CellStockFinancialItem) {
        val dataChartViewController = DataChartViewController()
        // For example, "XYZ - Revenue (Quarterly)". The data loader ignores chartPeriod and always
        // returns the item's own chartDataList.
        dataChartViewController.name = String.format("%s - %s (%s)", stockQuote.symbol, cellStockFinancialItem.stockFinancialItem.title, if (quarterly) "Quarterly" else "Annual")
        dataChartViewController.loadChartDataListBlock = {chartPeriod, completionBlock ->
            completionBlock(cellStockFinancialItem.stockFinancialItem.chartDataList())
        }

        dataChartViewController.buildChartDrawing = { chartDataList ->
            buildInteractiveChartDrawing(chartDataList)
        }

        // The chart is pushed in portrait only on phones with the portrait chart setting on;
        // otherwise it is presented.
        if (UiUtil.isPhone() && Setting.instance.chartPortrait) {
            dataChartViewController.orientationPortrait = true
            pushViewController(dataChartViewController)
        } else {
            presentViewController(dataChartViewController)
        }
    }

    fun buildInteractiveChartDrawing(chartDataList: List<ChartData>): ChartDrawing {
        val chartDrawing = ChartDrawing()
        chartDrawing.showAxisLabelX = true
        chartDrawing.showBrandName = true
        chartDrawing.allowNegativeValue = true
        chartDrawing.lineWidthRatio = 0.00174
        chartDrawing.chartDataList = chartDataList
        // The legend is built from the list assigned on the line above, so it must come after that
        // assignment.
        chartDrawing.chartLegendList = ChartLegendItem.listFromChartDataList(chartDrawing.chartDataList)
        return chartDrawing
    }

    /**
     * Adds the tab section first, then the four statement sections in display order, all with the
     * FinancialItem type id; the lists are the current fields, so reloadData assigns them first.
     */
    override fun buildSectionList() {
        super.buildSectionList()

        cellTabNav.height(38)
        cellTabNav.tabNavView.tabTitleList = arrayListOf("Annual", "Quarterly")
        // Index 1 is "Quarterly" in the tab order above; the tab shows the period on screen.
        cellTabNav.tabNavView.selectedIndex = if (quarterly) 1 else 0
        // A tab tap goes to annualQuarterlyChanged with the new and previous indexes.
        cellTabNav.tabNavView.tabSelectedBlock = { selectedIndex, previousIndex ->
            annualQuarterlyChanged(selectedIndex, previousIndex)
        }
        addSingleCellSection(SectionType.TabNav.value, cellTabNav)

        addListSection(SectionType.FinancialItem.value, "incomeStatementFinancialItemList", incomeStatementFinancialItemList as MutableList<Any>)
        addListSection(SectionType.FinancialItem.value, "balanceSheetFinancialItemList", balanceSheetFinancialItemList as MutableList<Any>)
        addListSection(SectionType.FinancialItem.value, "cashflowFinancialItemList", cashflowFinancialItemList as MutableList<Any>)
        addListSection(SectionType.FinancialItem.value, "metricFinancialItemList", metricFinancialItemList as MutableList<Any>)
    }

    fun annualQuarterlyChanged(selectedIndex: Int, previousIndex: Int) {
        // The expanded cell is collapsed under the key of the period it was expanded in.
        cellDictionary[cellDictionaryKey(expandedStockFinancialItem)]?.height(42)
        expandedStockFinancialItem = null
        // Set only after the collapse above, because cellDictionaryKey reads quarterly; index 1
        // means quarterly and any other index means annual.
        quarterly = (selectedIndex == 1)
        reloadData()
    }

    /**
     * The key is "cell-", a period digit (0 when quarterly, 1 when annual) and the item's key,
     * e.g. cell-0-revenue for a quarterly item with key revenue; a null item puts the text null in
     * place of the item key.
     */
    fun cellDictionaryKey(stockFinancialItem: StockFinancialItem?): String {
        return String.format("cell-%d-%s", if (quarterly) 0 else 1, stockFinancialItem?.key)
    }

    /**
     * Keeps each cell under one key at a time. Every entry pointing to this cell is removed
     * through the iterator, which allows removal during the loop. The cell is then stored under
     * the new key, replacing any cell already there.
     */
    fun addToCellDictionary(key: String, cellStockFinancialItem: CellStockFinancialItem) {
        // A recycled cell may still be registered under the key of the item it showed before.
        val iter: MutableIterator<Map.Entry<String, CellStockFinancialItem>> = cellDictionary.entries.iterator()
        while (iter.hasNext()) {
            val cellStockFinancialCurrentItem = iter.next().value
            if (cellStockFinancialCurrentItem == cellStockFinancialItem) {
                iter.remove()
            }
        }
        cellDictionary[key] = cellStockFinancialItem
    }

    override fun viewForItemInSection(section: TableSection): View {
        // Each statement section gets a new item cell. The tab section returns the single
        // CellTabNav stored as its only list element.
        return when (SectionType.fromInt(section.typeId)) {
            SectionType.FinancialItem -> {
                CellStockFinancialItem()
            }

            SectionType.TabNav -> {
                section.list.first() as CellTabNav
            }
        }
    }

    /**
     * For statement rows, the reused cell is registered again under its row item's key, and its
     * item and handlers are set. updateView runs last so it sees the new item. Rows that do not
     * hold a StockFinancialItem are skipped.
     */
    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {

        when (SectionType.fromInt(section.typeId)) {
            SectionType.FinancialItem -> {
                val stockFinancialItem = section.list[row] as? StockFinancialItem ?: return
                val cell = viewHolder.view as CellStockFinancialItem

                addToCellDictionary(cellDictionaryKey(stockFinancialItem), cell)

                cell.stockFinancialItem = stockFinancialItem
                // The handlers capture this cell and item; each rebind replaces them, so a reused
                // cell acts on the item it now shows.
                cell.cellSelectedBlock = {
                    toggleCellExpand(cell, stockFinancialItem, viewHolder.adapterPosition)
                }
                cell.chartClickedBlock = {
                    showDataChartViewController(cell)
                }
                cell.updateView()
            }
            else -> {}
        }
    }
}
