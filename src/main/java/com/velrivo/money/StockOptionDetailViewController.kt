package com.velrivo.money

/**
 * One option contract: its price summary (CellStockSummary) and its statistics (strike, expiry,
 * bid and ask, open interest … in CellOptionStatistics), loaded fresh when the screen opens.
 */
class StockOptionDetailViewController : TableViewController() {
    var stockOption: StockOption = StockOption()

    val cellStockSummary = CellStockSummary()
    val cellOptionStatistics = CellOptionStatistics()

    override fun viewDidLoad() {
        super.viewDidLoad()
        StockSnapshotUtil.loadStockOption(stockOption) {
            buildReloadTable()
        }
    }

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()
        setNavigationTitle(stockOption.optionSymbol, Language.stockOptions)
    }

    override fun buildSectionList() {
        super.buildSectionList()
        cellStockSummary.updateByStockOption(stockOption)
        cellOptionStatistics.updateContent(stockOption)
        addSingleCellSection(cellStockSummary)
        addSingleCellSection(cellOptionStatistics)
    }
}
