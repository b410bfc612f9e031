/*
 * Shows a sector summary table with one Up / Down section and seven sections of sector performance
 * over different periods. reloadData starts two independent loads. One fills stockSectorList and
 * its max/min bounds; the other fetches quotes and derives the seven performance lists. Each load
 * ends by calling buildReloadTable, which rebuilds the sections from the current field values.
 * viewForItemInSection and cellViewBindItem choose and fill cells by section type, and a tap on a
 * cell opens a heat map list of that sector's stocks.
 */
package com.velrivo.money

import android.view.View

class StockSectorListViewController : TableViewController() {

    /**
     * Largest `up` value in stockSectorList, recomputed on every sector load and passed to each
     * CellStockSector.updateView call.
     */
    var valueMax: Double = 0.0
    var valueMin: Double = 0.0
    /**
     * Replaced whole by each sector load after Util.sortList orders it by its "up" field;
     * buildSectionList reads whatever list object is here at rebuild time.
     */
    var stockSectorList: MutableList<StockSector> = mutableListOf()
    /**
     * One quote per key of spSectorNameMapping; it is the only input to all seven performance
     * lists below.
     */
    var sectorStockQuoteList: MutableList<StockQuote> = mutableListOf()
    /**
     * Each performance list holds one item per quote: the mapped sector name as key and a
     * percentage as value. It is rebuilt from scratch by buildSectorPerformanceData.
     */
    var sectorOneDayPerformanceList: MutableList<KeyDoubleTypeItem> = mutableListOf()
    var sectorOneWeekPerformanceList: MutableList<KeyDoubleTypeItem> = mutableListOf()
    var sectorOneMonthPerformanceList: MutableList<KeyDoubleTypeItem> = mutableListOf()
    var sectorThreeMonthPerformanceList: MutableList<KeyDoubleTypeItem> = mutableListOf()
    var sectorSixMonthPerformanceList: MutableList<KeyDoubleTypeItem> = mutableListOf()
    var sectorOneYearPerformanceList: MutableList<KeyDoubleTypeItem> = mutableListOf()
    var sectorYearToDatePerformanceList: MutableList<KeyDoubleTypeItem> = mutableListOf()

    /**
     * The ids become each section's typeId. All seven performance sections share id 2, so
     * rendering tells apart only these two kinds of section.
     */
    enum class SectionType(val value: Int) {
        UpDown(1),
        Performance(2)
        ;

        companion object {
            /**
             * Unknown ids fall back to UpDown; for example fromInt(5) gives UpDown, so such a
             * section would get a CellStockSector.
             */
            fun fromInt(value: Int): SectionType = SectionType.values().firstOrNull { it.value == value } ?: UpDown
        }
    }

    override fun viewDidLoad() {
        super.viewDidLoad()

        setNavigationTitle("Sector Summary", Language.stockMarket)

        reloadData()
    }

    /**
     * The two loads do not wait for each other. Each rebuilds the table from its own callback, so
     * a list that has not loaded yet shows its current contents, empty at first.
     */
    fun reloadData() {
        loadSectorUpDown()
        loadSectorPerformance()
    }

    fun loadSectorUpDown() {
        // The new list is stored and both bounds are recomputed before buildReloadTable, so the
        // cells bound during the rebuild read bounds that match the new list.
        StockUtil.loadStockSectorSummaryList { stockSectorList ->
            Util.sortList(stockSectorList as MutableList<Any>, "up", false)
            this.stockSectorList = stockSectorList
            this.valueMax = calculateMaxValue()
            this.valueMin = calculateMinValue()
            this.buildReloadTable()
        }
    }

    fun loadSectorPerformance() {
        // The field is replaced before the quote load starts. buildSectorPerformanceData later
        // reads the quote objects in this same list once the load's callback runs.
        this.sectorStockQuoteList = StockUtil.symbolListToStockQuoteList(StockMapping.spSectorNameMapping.keys.toMutableList())
        StockSnapshotUtil.loadStockQuoteList(this.sectorStockQuoteList) {
            buildSectorPerformanceData()
            this.buildReloadTable()
        }
    }
    
    /**
     * Section order is fixed: Up / Down first, then the seven periods from shortest to year to
     * date. Each section captures the list object held in the field at build time, so fields must
     * be reassigned before buildReloadTable runs.
     */
    override fun buildSectionList() {
        super.buildSectionList()

        this.addListSection(SectionType.UpDown.value, "Up / Down", this.stockSectorList as MutableList<Any>)
        this.addListSection(SectionType.Performance.value, "Performance - One Day", this.sectorOneDayPerformanceList as MutableList<Any>)
        this.addListSection(SectionType.Performance.value, "Performance - One Week", this.sectorOneWeekPerformanceList as MutableList<Any>)
        this.addListSection(SectionType.Performance.value, "Performance - One Month", this.sectorOneMonthPerformanceList as MutableList<Any>)
        this.addListSection(SectionType.Performance.value, "Performance - Three Month", this.sectorThreeMonthPerformanceList as MutableList<Any>)
        this.addListSection(SectionType.Performance.value, "Performance - Six Month", this.sectorSixMonthPerformanceList as MutableList<Any>)
        this.addListSection(SectionType.Performance.value, "Performance - One Year", this.sectorOneYearPerformanceList as MutableList<Any>)
        this.addListSection(SectionType.Performance.value, "Performance - Year to Date", this.sectorYearToDatePerformanceList as MutableList<Any>)
    }
    
    /**
     * For each period it makes a fresh list with one item per quote, uses "" as the key when a
     * symbol is missing from the map, and sorts by value from high to low. The sort is skipped for
     * lists of zero or one item.
     */
    fun buildSectorPerformanceData() {
        val sectorNameMap = StockMapping.spSectorNameMapping

        // One Day Performance
        sectorOneDayPerformanceList = mutableListOf()
        for (stockQuote in this.sectorStockQuoteList) {
            val keyDoubleTypeItem = KeyDoubleTypeItem()
            keyDoubleTypeItem.key = sectorNameMap[stockQuote.symbol] ?: ""
            // The one-day figure takes the quote's own percent change directly; the other periods
            // compute it from a reference close.
            keyDoubleTypeItem.value = stockQuote.changeInPercent
            keyDoubleTypeItem.valueType = DoubleValueType.ValuePercentage
            sectorOneDayPerformanceList.add(keyDoubleTypeItem)
        }
        if (sectorOneDayPerformanceList.size > 1) {
            sectorOneDayPerformanceList.sortByDescending { it.value }
        }

        // One Week Performance
        sectorOneWeekPerformanceList = mutableListOf()
        for (stockQuote in this.sectorStockQuoteList) {
            val keyDoubleTypeItem = KeyDoubleTypeItem()
            keyDoubleTypeItem.key = sectorNameMap[stockQuote.symbol] ?: ""
            keyDoubleTypeItem.value = when {
                // Percent change against the reference close: lastTrade 110 and closeOfWeekOne 100
                // give (110 - 100) / 100 * 100 = 10.0. A zero or negative close yields 0.0, which
                // also avoids dividing by zero.
                stockQuote.closeOfWeekOne > 0 -> {
                    (stockQuote.lastTrade - stockQuote.closeOfWeekOne) / stockQuote.closeOfWeekOne * 100
                }
                else -> 0.0
            }
            keyDoubleTypeItem.valueType = DoubleValueType.ValuePercentage
            sectorOneWeekPerformanceList.add(keyDoubleTypeItem)
        }
        if (sectorOneWeekPerformanceList.size > 1) {
            sectorOneWeekPerformanceList.sortByDescending { it.value }
        }

        // One Month Performance
        sectorOneMonthPerformanceList = mutableListOf()
        for (stockQuote in this.sectorStockQuoteList) {
            val keyDoubleTypeItem = KeyDoubleTypeItem()
            keyDoubleTypeItem.key = sectorNameMap[stockQuote.symbol] ?: ""
            keyDoubleTypeItem.value = when {
                stockQuote.closeOfMonthOne > 0 -> {
                    (stockQuote.lastTrade - stockQuote.closeOfMonthOne) / stockQuote.closeOfMonthOne * 100
                }
                else -> 0.0
            }
            keyDoubleTypeItem.valueType = DoubleValueType.ValuePercentage
            sectorOneMonthPerformanceList.add(keyDoubleTypeItem)
        }
        if (sectorOneMonthPerformanceList.size > 1) {
            sectorOneMonthPerformanceList.sortByDescending { it.value }
        }

        // Three Month Performance
        sectorThreeMonthPerformanceList = mutableListOf()
        for (stockQuote in this.sectorStockQuoteList) {
            val keyDoubleTypeItem = KeyDoubleTypeItem()
            keyDoubleTypeItem.key = sectorNameMap[stockQuote.symbol] ?: ""
            keyDoubleTypeItem.value = when {
                stockQuote.closeOfMonthThree > 0 -> {
                    (stockQuote.lastTrade - stockQuote.closeOfMonthThree) / stockQuote.closeOfMonthThree * 100
                }
                else -> 0.0
            }
            keyDoubleTypeItem.valueType = DoubleValueType.ValuePercentage
            sectorThreeMonthPerformanceList.add(keyDoubleTypeItem)
        }
        if (sectorThreeMonthPerformanceList.size > 1) {
            sectorThreeMonthPerformanceList.sortByDescending { it.value }
        }

        // Six Month Performance
        sectorSixMonthPerformanceList = mutableListOf()
        for (stockQuote in this.sectorStockQuoteList) {
            val keyDoubleTypeItem = KeyDoubleTypeItem()
            keyDoubleTypeItem.key = sectorNameMap[stockQuote.symbol] ?: ""
            keyDoubleTypeItem.value = when {
                stockQuote.closeOfMonthSix > 0 -> {
                    (stockQuote.lastTrade - stockQuote.closeOfMonthSix) / stockQuote.closeOfMonthSix * 100
                }
                else -> 0.0
            }
            keyDoubleTypeItem.valueType = DoubleValueType.ValuePercentage
            sectorSixMonthPerformanceList.add(keyDoubleTypeItem)
        }
        if (sectorSixMonthPerformanceList.size > 1) {
            sectorSixMonthPerformanceList.sortByDescending { it.value }
        }

        // One Year Performance
        sectorOneYearPerformanceList = mutableListOf()
        for (stockQuote in this.sectorStockQuoteList) {
            val keyDoubleTypeItem = KeyDoubleTypeItem()
            keyDoubleTypeItem.key = sectorNameMap[stockQuote.symbol] ?: ""
            keyDoubleTypeItem.value = when {
                stockQuote.closeOfYearOne > 0 -> {
                    (stockQuote.lastTrade - stockQuote.closeOfYearOne) / stockQuote.closeOfYearOne * 100
                }
                else -> 0.0
            }
            keyDoubleTypeItem.valueType = DoubleValueType.ValuePercentage
            sectorOneYearPerformanceList.add(keyDoubleTypeItem)
        }
        if (sectorOneYearPerformanceList.size > 1) {
            sectorOneYearPerformanceList.sortByDescending { it.value }
        }

        // YTD Performance
        sectorYearToDatePerformanceList = mutableListOf()
        for (stockQuote in this.sectorStockQuoteList) {
            val keyDoubleTypeItem = KeyDoubleTypeItem()
            keyDoubleTypeItem.key = sectorNameMap[stockQuote.symbol] ?: ""
            keyDoubleTypeItem.value = when {
                stockQuote.closeOfYearToDate > 0 -> {
                    (stockQuote.lastTrade - stockQuote.closeOfYearToDate) / stockQuote.closeOfYearToDate * 100
                }
                else -> 0.0
            }
            keyDoubleTypeItem.valueType = DoubleValueType.ValuePercentage
            sectorYearToDatePerformanceList.add(keyDoubleTypeItem)
        }
        if (sectorYearToDatePerformanceList.size > 1) {
            sectorYearToDatePerformanceList.sortByDescending { it.value }
        }
    }

    /**
     * Starts from -999999999999.0 so any real `up` value replaces it. For an empty list that
     * starting value is returned as is.
     */
    fun calculateMaxValue(): Double {
        var maxValue = -999999999999.0
        for (stockSector in this.stockSectorList) {
            if (stockSector.up > maxValue) {
                maxValue = stockSector.up
            }
        }
        return maxValue
    }

    fun calculateMinValue(): Double {
        var maxValue = -999999999999.0
        for (stockSector in this.stockSectorList) {
            if (stockSector.down > maxValue) {
                maxValue = stockSector.down
            }
        }
        return maxValue
    }

    /**
     * Reverse lookup from display name to sector symbol in stockSectorNameMapping. The first
     * matching entry wins, and an unmatched name does nothing. Performance items carry names from
     * spSectorNameMapping, so a tap on them only navigates when the two mappings use identical
     * name strings.
     */
    fun showSectorStockQuoteListViewControllerBySectorName(sectorName: String) {
        for (entry in StockMapping.stockSectorNameMapping) {
            if (sectorName == entry.value) {
                showSectorStockQuoteListViewController(entry.key)
                break
            }
        }
    }

    fun showSectorStockQuoteListViewController(sectorSymbol: String) {
        // A symbol missing from the dictionary falls back to a default StockSector instead of
        // failing, so the pushed screen is built from that default's symbolList.
        val quoteSector = StockUtil.sectorSymbolDictionary()[sectorSymbol] ?: StockSector()
        val stockQuoteList = StockUtil.symbolListToStockQuoteList(quoteSector.symbolList)
        val stockQuoteGroupList = StockQuoteGroup.buildSingleStockQuoteGroupList(stockQuoteList)
        val stockQuoteListViewController = StockGroupListViewController()
        stockQuoteListViewController.stockListViewMode = StockListViewMode.HeatMap
        stockQuoteListViewController.stockQuoteGroupList = stockQuoteGroupList
        // The title falls back to "" when the symbol has no name mapping.
        stockQuoteListViewController.title = StockMapping.stockSectorNameMapping[sectorSymbol] ?: ""
        stockQuoteListViewController.subtitle = Language.stockSectorOverview
        this.pushViewController(stockQuoteListViewController)
    }

    override fun viewForItemInSection(section: TableSection): View {
        // Only UpDown sections get CellStockSector; every other type id, including all performance
        // sections, gets CellValueBar.
        return if (SectionType.fromInt(section.typeId) == SectionType.UpDown) {
            CellStockSector()
        } else {
            CellValueBar()
        }
    }
    
    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        if (SectionType.fromInt(section.typeId) == SectionType.UpDown) {
            // Items of an unexpected type leave the cell unbound rather than crashing on a hard
            // cast.
            val stockSectorItem = item as? StockSector
            if (stockSectorItem == null) {
                return
            }

            val cellStockSector = viewHolder.view as CellStockSector
            cellStockSector.updateView(stockSectorItem, this.valueMax, this.valueMin)
            // setOnClickListener replaces any earlier listener, so a reused cell view opens the
            // sector of the item it is bound to now.
            cellStockSector.setOnClickListener {
                this.showSectorStockQuoteListViewController(stockSectorItem.sectorSymbol)
            }
        } else {
            val keyDoubleTypeItem = item as? KeyDoubleTypeItem
            if (keyDoubleTypeItem == null) {
                return
            }

            val cellValueBar = viewHolder.view as CellValueBar
            // The bar bounds come from this section's own list, so each period's bars are scaled
            // against that period's largest and smallest values, not across all periods.
            val sectionList = section.list as MutableList<KeyDoubleTypeItem>
            // A tap goes through the sector name because performance items keep only the name, not
            // the symbol.
            cellValueBar.cellSelectedBlock = {
                this.showSectorStockQuoteListViewControllerBySectorName(keyDoubleTypeItem.key)
            }
            cellValueBar.updateView(keyDoubleTypeItem, KeyDoubleTypeItem.listMaxValue(sectionList), KeyDoubleTypeItem.listMinValue(sectionList))
        }
    }

}
