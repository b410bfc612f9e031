/*
 * Adapts the controller's showOptionListViewController call into a no-argument function value.
 */
package com.velrivo.money

internal class InitBottomToolbarShowOptionList(private val receiver: StockQuoteDetailViewController) :
    () -> Unit {
    override fun invoke() {
        receiver.showOptionListViewController()
    }
}
