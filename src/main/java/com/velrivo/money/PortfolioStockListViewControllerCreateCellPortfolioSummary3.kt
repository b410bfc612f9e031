/*
 * Wraps showPortfolioTransactionListViewController of a PortfolioStockListViewController as a
 * zero-argument callback.
 */
package com.velrivo.money

import kotlin.jvm.internal.FunctionReferenceImpl

internal class PortfolioStockListViewControllerCreateCellPortfolioSummary3(
    receiver: PortfolioStockListViewController
) : FunctionReferenceImpl(0, receiver, PortfolioStockListViewController::class.java, "showPortfolioTransactionListViewController", "showPortfolioTransactionListViewController()V", 0), Function0<Any?> {
    /**
     * The receiver is cast back from the base class's untyped field.
     */
    override fun invoke() {
        (receiver as PortfolioStockListViewController).showPortfolioTransactionListViewController()
    }
}
