/*
 * Wraps togglePortfolioOpenPosition of a PortfolioStockListViewController as a zero-argument
 * callback.
 */
package com.velrivo.money

import kotlin.jvm.internal.FunctionReferenceImpl

internal class PortfolioStockListViewControllerBuildSectionList1(
    receiver: PortfolioStockListViewController
) : FunctionReferenceImpl(0, receiver, PortfolioStockListViewController::class.java, "togglePortfolioOpenPosition", "togglePortfolioOpenPosition()V", 0), Function0<Any?> {
    /**
     * Each call acts on the controller stored as the base class receiver.
     */
    override fun invoke() {
        (receiver as PortfolioStockListViewController).togglePortfolioOpenPosition()
    }
}
