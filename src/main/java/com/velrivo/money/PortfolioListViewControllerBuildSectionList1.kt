/*
 * Zero-argument callback that calls showDisplayFieldActions on the stored controller.
 */
package com.velrivo.money

private class PortfolioListViewControllerBuildSectionList1(
    private val controller: PortfolioListViewController,
) : () -> Unit {
    override fun invoke() {
        controller.showDisplayFieldActions()
    }
}
