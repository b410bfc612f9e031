/*
 * A bound reference whose invoke calls showSortActions on the stored controller, so a toolbar
 * action can open the sort choices through a plain function value.
 */
package com.velrivo.money

import kotlin.jvm.internal.FunctionReferenceImpl

internal class PortfolioStockListViewControllerInitBottomToolbar3(receiver: Any) :
    FunctionReferenceImpl(
        0,
        receiver,
        PortfolioStockListViewController::class.java,
        "showSortActions",
        "showSortActions()V",
        0
    ),
    Function0<Any?> {
    override fun invoke() {
        (receiver as PortfolioStockListViewController).showSortActions()
    }
}
