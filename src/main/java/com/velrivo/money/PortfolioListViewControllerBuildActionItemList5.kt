/*
 * Zero-argument callback that calls showPorfolioListMapViewController on the stored controller
 * each time.
 */
package com.velrivo.money

private class PortfolioListViewControllerBuildActionItemList5(
    private val controller: PortfolioListViewController,
) : () -> Unit {
    override fun invoke() {
        controller.showPorfolioListMapViewController()
    }
}
