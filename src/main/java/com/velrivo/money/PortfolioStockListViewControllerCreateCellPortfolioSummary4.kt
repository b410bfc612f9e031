/*
 * Binds showPortfolioProfitViewController of a PortfolioStockListViewController into a no-argument
 * callback.
 */
package com.velrivo.money

import kotlin.jvm.internal.FunctionReferenceImpl

internal class PortfolioStockListViewControllerCreateCellPortfolioSummary4(
    receiver: PortfolioStockListViewController
) : FunctionReferenceImpl(0, receiver, PortfolioStockListViewController::class.java, "showPortfolioProfitViewController", "showPortfolioProfitViewController()V", 0), Function0<Any?> {
    /**
     * Forwards to the bound controller each time it is invoked.
     */
    override fun invoke() {
        (receiver as PortfolioStockListViewController).showPortfolioProfitViewController()
    }
}
