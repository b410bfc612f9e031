/*
 * Adapts the controller's showBacktestingStrategyListViewController call into a no-argument
 * function value for later invocation.
 */
package com.velrivo.money

internal class BuildActionItemListShowBacktestingStrategyList(private val receiver: StockQuoteDetailViewController) :
    () -> Unit {
    override fun invoke() {
        receiver.showBacktestingStrategyListViewController()
    }
}
