/*
 * Binds toggleHidePortfolioChart of a PortfolioStockListViewController into a Function0 callback.
 */
package com.velrivo.money

import kotlin.jvm.internal.FunctionReferenceImpl

internal class PortfolioStockListViewControllerBuildActionItemList6(
    receiver: PortfolioStockListViewController
) : FunctionReferenceImpl(0, receiver, PortfolioStockListViewController::class.java, "toggleHidePortfolioChart", "toggleHidePortfolioChart()V", 0), Function0<Any?> {
    /**
     * Every invocation forwards to the same controller instance held as the receiver.
     */
    override fun invoke() {
        (receiver as PortfolioStockListViewController).toggleHidePortfolioChart()
    }
}
