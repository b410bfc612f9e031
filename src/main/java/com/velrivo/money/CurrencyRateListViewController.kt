/*
 * Shows currency rate groups by reusing the stock group list screen, with a fixed currency group
 * list and the chart range saved in settings.
 */
package com.velrivo.money

class CurrencyRateListViewController() : StockGroupListViewController() {

    override fun updateNavigationTitle() {
        title = "Currency Rates"
        subtitle = "Currency"
        super.updateNavigationTitle()
    }

    override fun viewDidLoad() {
        super.viewDidLoad()
        chartRange = StockChartRangeType.fromInt(Setting.instance.currencyListChartRangeId)
    }

    /**
     * The list is already in memory, so the completion block runs at once on the caller's thread.
     */
    override fun loadStockQuoteGroupList(completionBlock: () -> Unit) {
        stockQuoteGroupList = StockMapping.currencyGroupList
        completionBlock()
    }
}
