/*
 * Zero-argument callback that calls showCurrencySelectViewController on the stored controller each
 * time.
 */
package com.velrivo.money

private class PortfolioListViewControllerCreateCellPortfolioSummary2(
    private val controller: PortfolioListViewController,
) : () -> Unit {
    override fun invoke() {
        controller.showCurrencySelectViewController()
    }
}
