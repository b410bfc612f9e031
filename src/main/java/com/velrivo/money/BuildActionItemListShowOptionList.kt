/*
 * Adapts the controller's showOptionListViewController call into a no-argument function value,
 * invoked later.
 */
package com.velrivo.money

internal class BuildActionItemListShowOptionList(private val receiver: StockQuoteDetailViewController) :
    () -> Unit {
    override fun invoke() {
        receiver.showOptionListViewController()
    }
}
