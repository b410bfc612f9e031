/*
 * A one-argument callback that hands an Int index to sortActionMenuClicked on the bound
 * PortfolioStockListViewController.
 */
package com.velrivo.money

import kotlin.jvm.internal.FunctionReferenceImpl

internal class PortfolioStockListViewControllerBuildSortingActionItemList1(
    receiver: PortfolioStockListViewController
) : FunctionReferenceImpl(1, receiver, PortfolioStockListViewController::class.java, "sortActionMenuClicked", "sortActionMenuClicked(I)V", 0), Function1<Int, Any?> {
    /**
     * The index passes through unchanged, with no range check here.
     */
    override fun invoke(index: Int) {
        (receiver as PortfolioStockListViewController).sortActionMenuClicked(index)
    }
}
