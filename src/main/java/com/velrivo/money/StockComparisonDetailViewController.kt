package com.velrivo.money

import android.view.View

/**
 * Compares quotes side by side: a row of symbols, then one row per statistic with a column per
 * quote (CellStockComparisonValue). The quotes are loaded fresh when the screen opens, and so is
 * each one's five-year price history, from which CompleteStockQuoteAction computes its
 * year-to-date, one-year and two-year returns.
 */
class StockComparisonDetailViewController : TableViewController() {

    /** The quotes compared, in column order (the stock detail screen puts its own quote first). */
    var stockQuoteList: MutableList<StockQuote> = mutableListOf()

    /** The chart range of the screen that opened the comparison. */
    var chartRange: StockChartRangeType = StockChartRangeType.OneDay

    /** Statistic field of StockQuote (or "lastTradeOfTarget") to its row caption, in row order. */
    val fieldList: MutableList<Any> = mutableListOf(
        "symbol" to Language.stockSymbol,
        "lastTrade" to Language.stockTradePrice,
        "changeInPercent" to Language.stockSortByChangePercentage,
        "volume" to Language.stockLabelVol,
        "averageDailyVolume" to Language.stockLabelAvgVol,
        "marketCap" to Language.stockLabelMktCap,
        "peRatio" to Language.stockLabelPE,
        "beta" to Language.stockLabelBeta,
        "dividendYield" to Language.stockLabelDivYield,
        "yearToDateReturn" to "YTD",
        "oneYearReturn" to "1Y",
        "twoYearReturn" to "2Y",
        "lastTradeOfTarget" to Language.stockLabel1yrTarget
    )

    override fun viewDidLoad() {
        super.viewDidLoad()
        StockSnapshotUtil.loadStockQuoteList(stockQuoteList) {
            buildReloadTable()
        }
        for (stockQuote in stockQuoteList) {
            StockChartUtil.loadStockChartData(stockQuote, StockChartRangeType.FiveYear, CompleteStockQuoteAction(stockQuote) { buildReloadTable() })
        }
    }

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()
        setNavigationTitle(title.ifEmpty { Language.stockQuickComparison }, Language.comparison)
    }

    override fun buildSectionList() {
        super.buildSectionList()
        buildSingleSection(fieldList)
    }

    override fun viewForItemInSection(section: TableSection): View {
        return CellStockComparisonValue()
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        val field = item as? Pair<*, *> ?: return
        val cell = viewHolder.view as CellStockComparisonValue
        cell.accessoryViewType = AccessoryViewType.None
        val fieldName = field.first.toString()
        if (fieldName == "symbol") {
            // The first row names the columns.
            cell.label.text = field.second.toString()
            val symbolTextList = stockQuoteList.map { StockUtil.symbolDisplayText(it.symbol) }
            if (cell.horizontalLabelView.labelViews.isEmpty()) {
                cell.horizontalLabelView.textList = symbolTextList.toMutableList()
            } else {
                cell.horizontalLabelView.labelViews.zip(symbolTextList).forEach { (labelView, text) -> labelView.text = text }
            }
        } else {
            cell.updateView(fieldName, field.second.toString(), stockQuoteList)
        }
    }
}
