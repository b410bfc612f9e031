/*
 * Wraps showPortfolioPdfReport of one PortfolioStockListViewController as a zero-argument
 * callback.
 */
package com.velrivo.money

import kotlin.jvm.internal.FunctionReferenceImpl

internal class PortfolioStockListViewControllerBuildActionItemList12(
    receiver: PortfolioStockListViewController
) : FunctionReferenceImpl(0, receiver, PortfolioStockListViewController::class.java, "showPortfolioPdfReport", "showPortfolioPdfReport()V", 0), Function0<Any?> {
    /**
     * Each call forwards straight to the bound controller with no arguments.
     */
    override fun invoke() {
        (receiver as PortfolioStockListViewController).showPortfolioPdfReport()
    }
}
