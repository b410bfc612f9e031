/*
 * A callback that captures one PortfolioPositionListViewController; each invoke tells that
 * controller the portfolio list has been calculated.
 */
package com.velrivo.money

import kotlin.jvm.internal.Lambda

internal class PortfolioStockListViewControllerShowPortfolioPositionListViewController1(
    private val portfolioPositionListViewController: PortfolioPositionListViewController
) : Lambda<Unit>(0),
    Function0<Unit> {
    override fun invoke() {
        portfolioPositionListViewController.portfolioListCalculated()
    }
}
