/*
 * Wraps toggleTableEditing of a PortfolioStockListViewController as a Function0, so invoking it
 * calls toggleTableEditing on that controller.
 */
package com.velrivo.money

import kotlin.jvm.internal.FunctionReferenceImpl

internal class PortfolioStockListViewControllerBuildActionItemList2(
    receiver: PortfolioStockListViewController
) : FunctionReferenceImpl(0, receiver, PortfolioStockListViewController::class.java, "toggleTableEditing", "toggleTableEditing()V", 0), Function0<Any?> {
    /**
     * The controller comes from the receiver field held by the base class.
     */
    override fun invoke() {
        (receiver as PortfolioStockListViewController).toggleTableEditing()
    }
}
