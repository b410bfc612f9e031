/*
 * A zero-argument lambda that holds a controller and calls its loadTradingDataFromServer method
 * when invoked.
 */
package com.velrivo.money

import kotlin.jvm.internal.Lambda

internal class PortfolioStockListViewControllerCellViewBindItem51(
    private val controller: PortfolioStockListViewController
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        controller.loadTradingDataFromServer()
    }
}
