/*
 * A callback whose invocation calls showSortActions on the PortfolioStockListViewController given
 * to its constructor.
 */
package com.velrivo.money

import kotlin.jvm.internal.FunctionReferenceImpl

internal class PortfolioStockListViewControllerBuildActionItemList13(
    receiver: PortfolioStockListViewController
) : FunctionReferenceImpl(0, receiver, PortfolioStockListViewController::class.java, "showSortActions", "showSortActions()V", 0), Function0<Any?> {
    /**
     * Nothing is returned beyond Unit.
     */
    override fun invoke() {
        (receiver as PortfolioStockListViewController).showSortActions()
    }
}
