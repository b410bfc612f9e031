/*
 * A one-argument callback that forwards a selected Int index to popupDropdownChanged on the bound
 * PortfolioStockListViewController.
 */
package com.velrivo.money

import kotlin.jvm.internal.FunctionReferenceImpl

internal class PortfolioStockListViewControllerCreatePopupDropdown1(
    receiver: PortfolioStockListViewController
) : FunctionReferenceImpl(1, receiver, PortfolioStockListViewController::class.java, "popupDropdownChanged", "popupDropdownChanged(I)V", 0), Function1<Int, Any?> {
    /**
     * The index is passed through unchanged.
     */
    override fun invoke(selectedIndex: Int) {
        (receiver as PortfolioStockListViewController).popupDropdownChanged(selectedIndex)
    }
}
