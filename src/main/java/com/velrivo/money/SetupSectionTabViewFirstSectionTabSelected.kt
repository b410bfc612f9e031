package com.velrivo.money

/**
 * Forwards the first tab view's selection to the controller unchanged.
 */
internal class SetupSectionTabViewFirstSectionTabSelected(private val receiver: StockQuoteDetailViewController) :
    (Int, Int, Int) -> Unit {
    override fun invoke(influentialInt: Int, p1: Int, p2: Int) {
        receiver.sectionTabSelected(influentialInt, p1, p2)
    }
}
