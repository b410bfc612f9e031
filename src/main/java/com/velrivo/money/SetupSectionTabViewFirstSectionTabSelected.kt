package com.velrivo.money

/**
 * Forwards selected index, previous index and tag unchanged to the controller's
 * sectionTabSelected, as a three-argument function value.
 */
internal class SetupSectionTabViewFirstSectionTabSelected(private val receiver: StockQuoteDetailViewController) :
    (Int, Int, Int) -> Unit {
    override fun invoke(selectedIndex: Int, previousIndex: Int, tag: Int) {
        receiver.sectionTabSelected(selectedIndex, previousIndex, tag)
    }
}
