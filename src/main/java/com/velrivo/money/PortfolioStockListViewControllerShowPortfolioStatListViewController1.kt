/*
 * A callback that captures one PortfolioStatListViewController; invoking it tells that controller
 * the portfolio list has been calculated.
 */
package com.velrivo.money

import kotlin.jvm.internal.Lambda

internal class PortfolioStockListViewControllerShowPortfolioStatListViewController1(
    private val portfolioStatListViewController: PortfolioStatListViewController
) : Lambda<Unit>(0),
    Function0<Unit> {
    override fun invoke() {
        portfolioStatListViewController.portfolioListCalculated()
    }
}
