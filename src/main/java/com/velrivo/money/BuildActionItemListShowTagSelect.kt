/*
 * Adapts the controller's showTagSelectView call into a no-argument function value.
 */
package com.velrivo.money

internal class BuildActionItemListShowTagSelect(private val receiver: StockQuoteDetailViewController) :
    () -> Unit {
    override fun invoke() {
        receiver.showTagSelectView()
    }
}
