/*
 * A bound no-argument reference to toggleTableEditing; every invoke flips table editing on the
 * controller given at construction, which is cast back from Any.
 */
package com.velrivo.money

import kotlin.jvm.internal.FunctionReferenceImpl

internal class PortfolioStockListViewControllerInitBottomToolbar1(receiver: Any) :
    FunctionReferenceImpl(
        0,
        receiver,
        PortfolioStockListViewController::class.java,
        "toggleTableEditing",
        "toggleTableEditing()V",
        0
    ),
    Function0<Any?> {
    override fun invoke() {
        (receiver as PortfolioStockListViewController).toggleTableEditing()
    }
}
