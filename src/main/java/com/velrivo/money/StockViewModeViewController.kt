/*
 * Table screen whose load step sets two navigation titles and fills stockViewModeList from
 * StockViewMode.userStockViewModeList().
 */
package com.velrivo.money

class StockViewModeViewController : TableViewController() {
    val stockViewModeList = mutableListOf<StockViewMode>()

    override fun viewDidLoad() {
        super.viewDidLoad()
        setNavigationTitle(Language.stockActionCustomizeStockListMode, Language.settings)
        stockViewModeList.replaceWith(StockViewMode.userStockViewModeList())
    }
}
