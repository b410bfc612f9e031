/*
 * Binds a PortfolioStockListViewController into a no-argument callback that calls
 * showStockTransactionAddViewController on that controller.
 */
package com.velrivo.money

import kotlin.jvm.internal.FunctionReferenceImpl

internal class PortfolioStockListViewControllerBuildActionItemList1(
    receiver: PortfolioStockListViewController
) : FunctionReferenceImpl(0, receiver, PortfolioStockListViewController::class.java, "showStockTransactionAddViewController", "showStockTransactionAddViewController()V", 0), Function0<Any?> {
    /**
     * The base class keeps the receiver untyped, so each call casts it back to the controller
     * first.
     */
    override fun invoke() {
        (receiver as PortfolioStockListViewController).showStockTransactionAddViewController()
    }
}
