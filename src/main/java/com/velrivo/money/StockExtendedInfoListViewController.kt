/*
 * Turns one StockQuote into caption and value text pairs with buildInfoList and shows them as left
 * and right labels in a single section. viewDidLoad asks for the quote again and reloads the table
 * when it arrives; because buildSectionList clears infoList and fills it again from stockQuote on
 * each build, that reload shows the loaded values.
 */
package com.velrivo.money

import android.view.View

/**
 * Every statistic of one quote as a caption and value row (the statistics cell of the detail
 * screen has room for a few). The quote is loaded again when the screen opens; a value the
 * quote lacks shows "N/A".
 */
class StockExtendedInfoListViewController : TableViewController() {
    /**
     * Set before the screen is shown; the loaded values are written into it, then the table is
     * rebuilt from it.
     */
    var stockQuote: StockQuote = StockQuote()

    /** Caption and value text of each statistic, rebuilt from the quote on every table build. */
    val infoList: MutableList<Any> = mutableListOf()

    override fun viewDidLoad() {
        super.viewDidLoad()
        StockSnapshotUtil.loadStockQuote(stockQuote) {
            buildReloadTable()
        }
    }

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()
        // Uses the symbol as the title when none was given.
        setNavigationTitle(title.ifEmpty { stockQuote.symbol }, Language.stockSectionStockStatistics)
    }

    /**
     * infoList is rebuilt from scratch here, never patched, so every reload reflects the quote as
     * it now is.
     */
    override fun buildSectionList() {
        super.buildSectionList()
        infoList.clear()
        infoList.addAll(buildInfoList(stockQuote))
        buildSingleSection(infoList)
    }

    override fun viewForItemInSection(section: TableSection): View {
        return CellLeftRight()
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        // Every item comes from buildInfoList as a pair of strings; anything else leaves the cell
        // as it was.
        val info = item as? Pair<*, *> ?: return
        val cell = viewHolder.view as CellLeftRight
        cell.accessoryViewType = AccessoryViewType.None
        cell.labelLeft.text = info.first.toString()
        cell.labelRight.text = info.second.toString()
    }

    companion object {
        /** The quote's statistics in display order; the missing-value marker (and a zero volume) show "N/A". */
        fun buildInfoList(stockQuote: StockQuote): List<Pair<String, String>> {
            // A price is "N/A" only when it equals the marker -DEFAULT_DOUBLE_VALUE exactly; 0.0
            // is still formatted as a number.
            fun price(value: Double) = if (value == -DEFAULT_DOUBLE_VALUE) "N/A" else StockUtil.floatValueText(value)
            // Volumes also treat 0.0 as missing, unlike prices and percentages.
            fun volume(value: Double) = if (value == 0.0 || value == -DEFAULT_DOUBLE_VALUE) "N/A" else Util.abbrTextOfFloat(value)
            fun percentage(value: Double) = if (value == -DEFAULT_DOUBLE_VALUE) "N/A" else StockUtil.percentageText(value)
            // The 52-week range joins two price texts with " - ", so a missing low gives "N/A - "
            // followed by the high's text. Market cap is "N/A" unless above zero. Institutional
            // ownership is multiplied by 100 before formatting (0.25 becomes
            // percentageText(25.0)), while dividend yield and the returns are passed through
            // unchanged.
            return listOf(
                Language.stockLabelOpen to price(stockQuote.open),
                Language.stockLabelHigh to price(stockQuote.dayHigh),
                Language.stockLabelLow to price(stockQuote.dayLow),
                Language.stockLabelPrevClose to price(stockQuote.previousClose),
                Language.stockLabelVol to volume(stockQuote.volume),
                Language.stockLabelAvgVol to volume(stockQuote.averageDailyVolume),
                Language.stockPrice52WeekRange to price(stockQuote.fiftyTwoWeekLow) + " - " + price(stockQuote.fiftyTwoWeekHigh),
                Language.stockLabelMktCap to if (stockQuote.marketCap > 0) Util.abbrTextOfFloat(stockQuote.marketCap.toDouble()) else "N/A",
                Language.stockLabelPE to price(stockQuote.peRatio),
                Language.stockLabelEPS to price(stockQuote.earningsPerShare),
                Language.stockLabelBeta to price(stockQuote.beta),
                Language.stockLabel1yrTarget to price(stockQuote.oneYearTargetPrice),
                Language.stockLabelFiftyDayMovingAverage to price(stockQuote.fiftyDayMovingAverage),
                Language.stockLabelTowHundredDayMovingAverage to price(stockQuote.towHundredDayMovingAverage),
                Language.stockLabelShortRatio to price(stockQuote.shortRatio),
                Language.stockLabelInstOwn to if (stockQuote.instituteOwned == -DEFAULT_DOUBLE_VALUE) "N/A" else StockUtil.percentageText(stockQuote.instituteOwned * 100),
                Language.getStockLabelDividend() to price(stockQuote.dividendPerShare),
                Language.stockLabelDivYield to percentage(stockQuote.dividendYield),
                "YTD" to percentage(stockQuote.yearToDateReturn),
                "1Y" to percentage(stockQuote.oneYearReturn),
                "2Y" to percentage(stockQuote.twoYearReturn)
            )
        }
    }
}
