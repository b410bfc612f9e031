/*
 * Takes the clicked index and passes it unchanged to the controller's sortActionMenuClicked.
 */
package com.velrivo.money

private class PortfolioListViewControllerBuildSortingActionItemList1(
    private val controller: PortfolioListViewController,
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        controller.sortActionMenuClicked(index)
    }
}
