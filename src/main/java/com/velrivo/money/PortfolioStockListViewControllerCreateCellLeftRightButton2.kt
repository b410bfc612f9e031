/*
 * A zero-argument callback that calls showStockTransactionAddViewController on the bound
 * controller, the same target as PortfolioStockListViewControllerBuildActionItemList1.
 */
package com.velrivo.money

import kotlin.jvm.internal.FunctionReferenceImpl

internal class PortfolioStockListViewControllerCreateCellLeftRightButton2(
    receiver: PortfolioStockListViewController
) : FunctionReferenceImpl(0, receiver, PortfolioStockListViewController::class.java, "showStockTransactionAddViewController", "showStockTransactionAddViewController()V", 0), Function0<Any?> {
    /**
     * Acts on the controller given at construction.
     */
    override fun invoke() {
        (receiver as PortfolioStockListViewController).showStockTransactionAddViewController()
    }
}
