/*
 * A zero-argument callback bound to one PortfolioStockListViewController that calls its
 * showDisplayFieldActions method.
 */
package com.velrivo.money

import kotlin.jvm.internal.FunctionReferenceImpl

internal class PortfolioStockListViewControllerBuildActionItemList14(
    receiver: PortfolioStockListViewController
) : FunctionReferenceImpl(0, receiver, PortfolioStockListViewController::class.java, "showDisplayFieldActions", "showDisplayFieldActions()V", 0), Function0<Any?> {
    /**
     * PortfolioStockListViewControllerBuildSectionList2 forwards to this same method.
     */
    override fun invoke() {
        (receiver as PortfolioStockListViewController).showDisplayFieldActions()
    }
}
