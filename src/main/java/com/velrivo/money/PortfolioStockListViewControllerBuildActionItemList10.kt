/*
 * Binds a PortfolioStockListViewController into a no-argument callback, and each invocation calls
 * duplicatePortfolioAlert on the bound controller.
 */
package com.velrivo.money

import kotlin.jvm.internal.FunctionReferenceImpl

internal class PortfolioStockListViewControllerBuildActionItemList10(
    receiver: PortfolioStockListViewController
) : FunctionReferenceImpl(0, receiver, PortfolioStockListViewController::class.java, "duplicatePortfolioAlert", "duplicatePortfolioAlert()V", 0), Function0<Any?> {
    /**
     * Runs on the controller passed at construction.
     */
    override fun invoke() {
        (receiver as PortfolioStockListViewController).duplicatePortfolioAlert()
    }
}
