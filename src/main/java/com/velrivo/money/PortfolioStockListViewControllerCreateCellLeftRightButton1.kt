/*
 * Wraps showCashTransactionListViewController of a PortfolioStockListViewController as a
 * zero-argument callback.
 */
package com.velrivo.money

import kotlin.jvm.internal.FunctionReferenceImpl

internal class PortfolioStockListViewControllerCreateCellLeftRightButton1(
    receiver: PortfolioStockListViewController
) : FunctionReferenceImpl(0, receiver, PortfolioStockListViewController::class.java, "showCashTransactionListViewController", "showCashTransactionListViewController()V", 0), Function0<Any?> {
    /**
     * Casts the untyped receiver from the base class back to the controller.
     */
    override fun invoke() {
        (receiver as PortfolioStockListViewController).showCashTransactionListViewController()
    }
}
