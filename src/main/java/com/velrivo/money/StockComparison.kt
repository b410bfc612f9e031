package com.velrivo.money

import com.beust.klaxon.JsonArray
import com.beust.klaxon.JsonObject

/**
 * A named set of symbols drawn together on one chart. The user's comparisons are a stored list
 * (Setting.stockComparisonList); a quote's chart compares with the one chosen in
 * Setting.stockQuoteComparisonId: "m:<row>" for a market group (MarketStock row) or "c:<row>" for
 * a comparison of this list.
 */
class StockComparison {
    var title: String = stringEmpty
    var symbolList: MutableList<String> = mutableListOf()

    fun toDictionary(): JsonObject {
        val dictionary = JsonObject()
        dictionary["title"] = title
        dictionary["symbolList"] = JsonArray(symbolList.toMutableList())
        return dictionary
    }

    /**
     * Loads this comparison's lines for chartRange (see buildStockComparisonChartDataList); the
     * market overview's full-screen chart asks for them on each range picked.
     */
    fun loadChartDataList(chartRange: StockChartRangeType, completionBlock: (List<ChartData>) -> Unit) {
        buildStockComparisonChartDataList(this, chartRange, completionBlock)
    }

    companion object {
        val instanceAll: MutableList<StockComparison> = loadAll()

        fun fromDictionary(dictionary: Map<String, Any?>): StockComparison {
            val stockComparison = StockComparison()
            stockComparison.title = Util.dictionaryString(dictionary, "title")
            stockComparison.symbolList = Util.dictionaryStringList(dictionary, "symbolList")
            return stockComparison
        }

        fun toDictionaryList(entityList: List<StockComparison>): JsonArray<JsonObject> {
            val dictionaryList = JsonArray<JsonObject>()
            for (entity in entityList) {
                dictionaryList.add(entity.toDictionary())
            }
            return dictionaryList
        }

        fun loadAll(): MutableList<StockComparison> {
            val entityList = mutableListOf<StockComparison>()
            if (Setting.instance.stockComparisonList.isNotEmpty()) {
                for (dictionary in Util.jsonListDecode(Setting.instance.stockComparisonList)) {
                    entityList.add(fromDictionary(dictionary))
                }
            }
            return entityList
        }

        /**
         * Stores the list and makes it the one in use.
         */
        fun saveAll(allStockComparison: List<StockComparison>) {
            if (allStockComparison !== instanceAll) {
                replaceWith(instanceAll, allStockComparison)
            }
            Setting.instance.stockComparisonList = Util.jsonEncode(toDictionaryList(instanceAll))
        }

        fun saveInstanceAll() {
            saveAll(instanceAll)
        }

        fun stockComparisonInStorageWithTitle(title: String): StockComparison? {
            return instanceAll.firstOrNull { it.title == title }
        }

        /**
         * A group per comparison, titled like it, holding quotes of its symbols.
         */
        fun toStockQuoteGroupList(): MutableList<StockQuoteGroup> {
            return instanceAll.map { stockComparison ->
                val stockQuoteGroup = StockQuoteGroup.create(stockComparison.title)
                stockQuoteGroup.stockQuoteList = stockComparison.symbolList.map { StockQuote.create(it) }.toMutableList()
                stockQuoteGroup.item = stockComparison
                stockQuoteGroup
            }.toMutableList()
        }

        /**
         * Comparisons rebuilt from edited groups: the group's name and its quotes' symbols.
         */
        fun fromStockQuoteGroupList(stockQuoteGroupList: List<StockQuoteGroup>): List<StockComparison> {
            return stockQuoteGroupList.map { stockQuoteGroup ->
                val stockComparison = StockComparison()
                stockComparison.title = stockQuoteGroup.groupName
                stockComparison.symbolList = stockQuoteGroup.stockQuoteList.map { it.symbol }.toMutableList()
                stockComparison
            }
        }

        /**
         * The comparison an id ("m:<row>" or "c:<row>") points at; the first market group when it
         * points at nothing.
         */
        private fun stockComparisonById(comparisonId: String): StockComparison {
            val row = TextUtil.intValue(comparisonId.substringAfter(':'))
            if (comparisonId.startsWith("c:") && row >= 0 && row < instanceAll.size) {
                return instanceAll[row]
            }
            val marketStockList = MarketStock.instanceAll
            val marketRow = if (comparisonId.startsWith("m:") && row >= 0 && row < marketStockList.size) row else 0
            val stockComparison = StockComparison()
            marketStockList.getOrNull(marketRow)?.let { marketStock ->
                stockComparison.title = marketStock.title
                stockComparison.symbolList = marketStock.symbolList.toMutableList()
            }
            return stockComparison
        }

        /**
         * The comparison chosen for quote charts.
         */
        fun stockQuoteStockComparison(): StockComparison {
            return stockComparisonById(Setting.instance.stockQuoteComparisonId)
        }

        /**
         * The comparison chosen for the portfolios.
         */
        fun portfolioStockComparison(): StockComparison {
            return stockComparisonById(Setting.instance.portfolioComparisonId)
        }

        val stockQuoteStockComparisonDisplayName: String
            get() = stockQuoteStockComparison().title

        /**
         * The chosen comparison with the symbols held in the portfolios first (each once, in
         * portfolio order), so holdings are charted against it.
         */
        fun stockQuoteStockComparisonWithPortfolioList(portfolioList: List<Portfolio>): StockComparison {
            val chosen = stockQuoteStockComparison()
            val portfolioSymbolList = PortfolioUtil.portfolioListSymbolList(portfolioList)
            val stockComparison = StockComparison()
            stockComparison.title = chosen.title
            stockComparison.symbolList = (portfolioSymbolList + chosen.symbolList.filter { !portfolioSymbolList.contains(it) }).toMutableList()
            return stockComparison
        }

        /**
         * The chosen comparison with the quote's symbol first (once).
         */
        fun stockQuoteStockComparisonWithStockQuote(stockQuote: StockQuote): StockComparison {
            val chosen = stockQuoteStockComparison()
            val stockComparison = StockComparison()
            stockComparison.title = chosen.title
            stockComparison.symbolList = (listOf(stockQuote.symbol) + chosen.symbolList.filter { it != stockQuote.symbol }).toMutableList()
            return stockComparison
        }

        /**
         * Loads every symbol's bars for chartRange and hands the comparison lines
         * (buildChartDataList, in symbol order) to completionBlock on the main thread once the
         * last load has ended.
         */
        fun buildStockComparisonChartDataList(stockComparison: StockComparison, chartRange: StockChartRangeType, completionBlock: (List<ChartData>) -> Unit) {
            val stockQuoteList = stockComparison.symbolList.map { StockQuote.create(it) }
            val dispatchGroup = DispatchGroup()
            for (stockQuote in stockQuoteList) {
                dispatchGroup.enter()
                StockChartUtil.loadStockChartData(stockQuote, chartRange) {
                    dispatchGroup.leave()
                }
            }
            dispatchGroup.notify {
                completionBlock(buildChartDataList(stockQuoteList, chartRange))
            }
        }

        /**
         * The full-screen chart of comparison lines: percentage values that may be negative,
         * drawn around a zero base, with dates on the axis and a legend per symbol.
         */
        fun buildInteractiveChartDrawing(chartDataList: List<ChartData>): ChartDrawing {
            val chartDrawing = ChartDrawing()
            chartDrawing.showAxisLabelX = true
            chartDrawing.showBrandName = true
            chartDrawing.baseValue = 0.0000001
            chartDrawing.allowNegativeValue = true
            chartDrawing.percentageValue = true
            chartDrawing.lineWidthRatio = 0.00174
            chartDrawing.chartDataList = chartDataList
            chartDrawing.chartLegendList = ChartLegendItem.listFromChartDataList(chartDrawing.chartDataList)
            return chartDrawing
        }

        /**
         * One line per quote of its percentage change over the range: from the previous close
         * for a one-day chart, from its first bar otherwise. Every line is read at the dates of
         * the longest bar list (the last bar at or before each date), so the lines stay aligned;
         * colours follow the chart colours in quote order.
         */
        fun buildChartDataList(stockQuoteList: List<StockQuote>, chartRange: StockChartRangeType): MutableList<ChartData> {
            val colorList = ChartDrawing.getDefaultChartColorList()
            val dateList = stockQuoteList.maxByOrNull { it.chartStockQuoteList.size }?.chartStockQuoteList?.map { it.lastTradeTime } ?: listOf()
            val chartDataList = mutableListOf<ChartData>()
            for ((i, stockQuote) in stockQuoteList.withIndex()) {
                val bars = stockQuote.chartStockQuoteList.filter { it.lastTrade > 0.0 }
                val baseValue = if (chartRange == StockChartRangeType.OneDay && stockQuote.previousClose > 0.0) stockQuote.previousClose else bars.firstOrNull()?.lastTrade

                val chartData = ChartData()
                chartData.name = stockQuote.symbol
                chartData.color = colorList[i % colorList.size]
                chartData.chartDrawingType = ChartDrawingType.Line
                chartData.chartItemList = dateList.map { date ->
                    val chartItem = ChartItem()
                    chartItem.date = date
                    val close = bars.lastOrNull { !it.lastTradeTime.after(date) }?.lastTrade
                    chartItem.value = if (close == null || baseValue == null) NO_CHART_VALUE else (close / baseValue - 1.0) * 100.0
                    chartItem
                }.toMutableList()
                chartDataList.add(chartData)
            }
            return chartDataList
        }
    }
}
