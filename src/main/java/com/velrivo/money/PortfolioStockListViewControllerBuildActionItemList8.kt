/*
 * Wraps showStockQuoteNewsListViewController of a PortfolioStockListViewController as a
 * no-argument callback.
 */
package com.velrivo.money

import kotlin.jvm.internal.FunctionReferenceImpl

internal class PortfolioStockListViewControllerBuildActionItemList8(
    receiver: PortfolioStockListViewController
) : FunctionReferenceImpl(0, receiver, PortfolioStockListViewController::class.java, "showStockQuoteNewsListViewController", "showStockQuoteNewsListViewController()V", 0), Function0<Any?> {
    /**
     * Casts the base class's untyped receiver back to the controller before calling it.
     */
    override fun invoke() {
        (receiver as PortfolioStockListViewController).showStockQuoteNewsListViewController()
    }
}
