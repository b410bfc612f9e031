/*
 * Adapts the controller's showStockExtendedInfoListViewController call into a no-argument function
 * value for later invocation.
 */
package com.velrivo.money

internal class BuildActionItemListShowStockExtendedInfoList(private val receiver: StockQuoteDetailViewController) :
    () -> Unit {
    override fun invoke() {
        receiver.showStockExtendedInfoListViewController()
    }
}
