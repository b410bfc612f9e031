/*
 * A no-argument callback that calls toggleExpandMode on the bound
 * PortfolioStockListViewController.
 */
package com.velrivo.money

import kotlin.jvm.internal.FunctionReferenceImpl

internal class PortfolioStockListViewControllerBuildActionItemList5(
    receiver: PortfolioStockListViewController
) : FunctionReferenceImpl(0, receiver, PortfolioStockListViewController::class.java, "toggleExpandMode", "toggleExpandMode()V", 0), Function0<Any?> {
    /**
     * Calls the controller that was given at construction.
     */
    override fun invoke() {
        (receiver as PortfolioStockListViewController).toggleExpandMode()
    }
}
