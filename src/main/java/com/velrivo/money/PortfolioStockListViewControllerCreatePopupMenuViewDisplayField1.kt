/*
 * Wraps a bound reference to hidePopupMenuViewDisplayField as a no-argument function value; each
 * invoke hides the display field popup on the stored controller.
 */
package com.velrivo.money

import kotlin.jvm.internal.FunctionReferenceImpl

internal class PortfolioStockListViewControllerCreatePopupMenuViewDisplayField1(
    receiver: Any
) : FunctionReferenceImpl(
    0,
    receiver,
    PortfolioStockListViewController::class.java,
    "hidePopupMenuViewDisplayField",
    "hidePopupMenuViewDisplayField()V",
    0
),
    Function0<Any?> {
    override fun invoke() {
        (receiver as PortfolioStockListViewController).hidePopupMenuViewDisplayField()
    }
}
