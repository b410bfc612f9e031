/*
 * A zero-argument callback that calls showPortfolioStatListViewController on the bound
 * PortfolioStockListViewController.
 */
package com.velrivo.money

import kotlin.jvm.internal.FunctionReferenceImpl

internal class PortfolioStockListViewControllerCreateCellPortfolioTabStat1(
    receiver: PortfolioStockListViewController
) : FunctionReferenceImpl(0, receiver, PortfolioStockListViewController::class.java, "showPortfolioStatListViewController", "showPortfolioStatListViewController()V", 0), Function0<Any?> {
    /**
     * The cast back from the untyped receiver matches the constructor's parameter type.
     */
    override fun invoke() {
        (receiver as PortfolioStockListViewController).showPortfolioStatListViewController()
    }
}
