/*
 * Binds toggleGainDayGain of a PortfolioStockListViewController into a no-argument callback.
 */
package com.velrivo.money

import kotlin.jvm.internal.FunctionReferenceImpl

internal class PortfolioStockListViewControllerBuildSectionList3(
    receiver: PortfolioStockListViewController
) : FunctionReferenceImpl(0, receiver, PortfolioStockListViewController::class.java, "toggleGainDayGain", "toggleGainDayGain()V", 0), Function0<Any?> {
    /**
     * Forwards the call to the controller given at construction.
     */
    override fun invoke() {
        (receiver as PortfolioStockListViewController).toggleGainDayGain()
    }
}
