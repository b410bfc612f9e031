/*
 * A no-argument callback bound to a PortfolioStockListViewController that calls its
 * showPortfolioRealizedStockListViewController method when invoked.
 */
package com.velrivo.money

import kotlin.jvm.internal.FunctionReferenceImpl

internal class PortfolioStockListViewControllerBuildActionItemList9(
    receiver: PortfolioStockListViewController
) : FunctionReferenceImpl(0, receiver, PortfolioStockListViewController::class.java, "showPortfolioRealizedStockListViewController", "showPortfolioRealizedStockListViewController()V", 0), Function0<Any?> {
    /**
     * The receiver is the controller passed to the constructor.
     */
    override fun invoke() {
        (receiver as PortfolioStockListViewController).showPortfolioRealizedStockListViewController()
    }
}
