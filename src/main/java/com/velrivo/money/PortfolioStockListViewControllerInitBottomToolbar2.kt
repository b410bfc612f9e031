/*
 * A zero-argument callable that opens the stock transaction add screen by calling
 * showStockTransactionAddViewController on its bound controller.
 */
package com.velrivo.money

import kotlin.jvm.internal.FunctionReferenceImpl

internal class PortfolioStockListViewControllerInitBottomToolbar2(receiver: Any) :
    FunctionReferenceImpl(
        0,
        receiver,
        PortfolioStockListViewController::class.java,
        "showStockTransactionAddViewController",
        "showStockTransactionAddViewController()V",
        0
    ),
    Function0<Any?> {
    /**
     * A receiver that is not a PortfolioStockListViewController makes this cast throw.
     */
    override fun invoke() {
        (receiver as PortfolioStockListViewController).showStockTransactionAddViewController()
    }
}
