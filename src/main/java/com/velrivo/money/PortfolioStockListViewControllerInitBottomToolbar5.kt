/*
 * A no-argument callable bound to a controller; each invoke runs
 * showStockQuoteNewsListViewController on it. The name and signature strings describe that target
 * method for reflection and reference equality.
 */
package com.velrivo.money

import kotlin.jvm.internal.FunctionReferenceImpl

internal class PortfolioStockListViewControllerInitBottomToolbar5(receiver: Any) :
    FunctionReferenceImpl(
        0,
        receiver,
        PortfolioStockListViewController::class.java,
        "showStockQuoteNewsListViewController",
        "showStockQuoteNewsListViewController()V",
        0
    ),
    Function0<Any?> {
    override fun invoke() {
        (receiver as PortfolioStockListViewController).showStockQuoteNewsListViewController()
    }
}
