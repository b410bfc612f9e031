/*
 * Zero-argument callback that calls showPortfolioExportViewController on the stored controller
 * each time.
 */
package com.velrivo.money

private class PortfolioListViewControllerBuildActionItemList8(
    private val controller: PortfolioListViewController,
) : () -> Unit {
    override fun invoke() {
        controller.showPortfolioExportViewController()
    }
}
