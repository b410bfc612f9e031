package com.velrivo.money

import android.view.View

/**
 * Performance of a quote: its change against past closes (week to two years) and the upside to
 * its one-year target, then the quotes of the list it was opened from with their day's change; a
 * tap on one of those shows that quote's performance. Quotes are loaded fresh on opening.
 */
class StockPerformanceViewController : TableViewController() {
    var stockQuote: StockQuote = StockQuote()

    /** The quotes of the list the detail screen was opened from. */
    var stockQuoteSwitchList: List<StockQuote> = listOf()

    val cellStockPerformance = CellStockPerformance(StockPerformanceType.Full)

    override fun viewDidLoad() {
        super.viewDidLoad()
        StockSnapshotUtil.loadStockQuoteList((listOf(stockQuote) + stockQuoteSwitchList).distinct()) {
            buildReloadTable()
        }
    }

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()
        setNavigationTitle(stockQuote.symbol, Language.portfolioPerformance)
    }

    override fun buildSectionList() {
        super.buildSectionList()
        cellStockPerformance.stockQuote = stockQuote
        cellStockPerformance.updateView()
        addSingleCellSection(cellStockPerformance)
        if (stockQuoteSwitchList.size > 1) {
            addListSection(stockQuoteSwitchList.toMutableList() as MutableList<Any>)
        }
    }

    override fun viewForItemInSection(section: TableSection): View? {
        if (section.list.firstOrNull() is StockQuote) {
            return CellLeftRight()
        }
        return super.viewForItemInSection(section)
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        val switchStockQuote = item as? StockQuote ?: return
        val cell = viewHolder.view as? CellLeftRight ?: return
        cell.labelLeft.text = StockUtil.symbolDisplayText(switchStockQuote.symbol)
        cell.labelRight.text = StockUtil.percentageText(switchStockQuote.changeInPercent)
        cell.cellSelectedBlock = {
            stockQuote = switchStockQuote
            updateNavigationTitle()
            buildReloadTable()
        }
    }
}
