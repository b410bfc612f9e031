/*
 * A one-argument callback that passes an Int index to displayFieldActionMenuClicked on the bound
 * PortfolioStockListViewController.
 */
package com.velrivo.money

import kotlin.jvm.internal.FunctionReferenceImpl

internal class PortfolioStockListViewControllerBuildDisplayFieldActionItemList1(
    receiver: PortfolioStockListViewController
) : FunctionReferenceImpl(1, receiver, PortfolioStockListViewController::class.java, "displayFieldActionMenuClicked", "displayFieldActionMenuClicked(I)V", 0), Function1<Int, Any?> {
    /**
     * The index is forwarded unchanged, and no range check happens here.
     */
    override fun invoke(index: Int) {
        (receiver as PortfolioStockListViewController).displayFieldActionMenuClicked(index)
    }
}
