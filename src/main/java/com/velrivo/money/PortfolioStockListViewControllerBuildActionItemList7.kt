/*
 * A zero-argument callback that calls changeStockChartRange on the
 * PortfolioStockListViewController passed to its constructor.
 */
package com.velrivo.money

import kotlin.jvm.internal.FunctionReferenceImpl

internal class PortfolioStockListViewControllerBuildActionItemList7(
    receiver: PortfolioStockListViewController
) : FunctionReferenceImpl(0, receiver, PortfolioStockListViewController::class.java, "changeStockChartRange", "changeStockChartRange()V", 0), Function0<Any?> {
    /**
     * The method takes no arguments here.
     */
    override fun invoke() {
        (receiver as PortfolioStockListViewController).changeStockChartRange()
    }
}
