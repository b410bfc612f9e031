/*
 * A zero-argument callback that calls showDisplayFieldActions on the bound
 * PortfolioStockListViewController.
 */
package com.velrivo.money

import kotlin.jvm.internal.FunctionReferenceImpl

internal class PortfolioStockListViewControllerBuildSectionList2(
    receiver: PortfolioStockListViewController
) : FunctionReferenceImpl(0, receiver, PortfolioStockListViewController::class.java, "showDisplayFieldActions", "showDisplayFieldActions()V", 0), Function0<Any?> {
    /**
     * PortfolioStockListViewControllerBuildActionItemList14 targets the same method.
     */
    override fun invoke() {
        (receiver as PortfolioStockListViewController).showDisplayFieldActions()
    }
}
