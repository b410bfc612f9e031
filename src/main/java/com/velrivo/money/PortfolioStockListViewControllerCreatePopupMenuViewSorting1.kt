/*
 * A zero-argument callable bound to one controller; each invoke calls hidePopupMenuViewSorting, so
 * holders can dismiss the sorting popup without knowing the controller type.
 */
package com.velrivo.money

import kotlin.jvm.internal.FunctionReferenceImpl

internal class PortfolioStockListViewControllerCreatePopupMenuViewSorting1(
    receiver: Any
) : FunctionReferenceImpl(
    0,
    receiver,
    PortfolioStockListViewController::class.java,
    "hidePopupMenuViewSorting",
    "hidePopupMenuViewSorting()V",
    0
),
    Function0<Any?> {
    override fun invoke() {
        (receiver as PortfolioStockListViewController).hidePopupMenuViewSorting()
    }
}
