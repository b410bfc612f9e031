/*
 * A callback that captures one PortfolioStatListViewController; each invoke reports that realtime
 * data was updated by calling realtimeDataUpdated.
 */
package com.velrivo.money

import kotlin.jvm.internal.Lambda

internal class PortfolioStockListViewControllerShowPortfolioStatListViewController2(
    private val portfolioStatListViewController: PortfolioStatListViewController
) : Lambda<Unit>(0),
    Function0<Unit> {
    override fun invoke() {
        portfolioStatListViewController.realtimeDataUpdated()
    }
}
