/*
 * Wraps showDisplayFieldActions as a no-argument function value; invoking it asks the bound
 * controller to show its display field choices.
 */
package com.velrivo.money

import kotlin.jvm.internal.FunctionReferenceImpl

internal class PortfolioStockListViewControllerInitBottomToolbar4(receiver: Any) :
    FunctionReferenceImpl(
        0,
        receiver,
        PortfolioStockListViewController::class.java,
        "showDisplayFieldActions",
        "showDisplayFieldActions()V",
        0
    ),
    Function0<Any?> {
    override fun invoke() {
        (receiver as PortfolioStockListViewController).showDisplayFieldActions()
    }
}
