/*
 * Binds showCurrencySelectViewController of a PortfolioStockListViewController into a no-argument
 * callback.
 */
package com.velrivo.money

import kotlin.jvm.internal.FunctionReferenceImpl

internal class PortfolioStockListViewControllerCreateCellPortfolioSummary1(
    receiver: PortfolioStockListViewController
) : FunctionReferenceImpl(0, receiver, PortfolioStockListViewController::class.java, "showCurrencySelectViewController", "showCurrencySelectViewController()V", 0), Function0<Any?> {
    /**
     * Each invocation forwards to the same receiver instance.
     */
    override fun invoke() {
        (receiver as PortfolioStockListViewController).showCurrencySelectViewController()
    }
}
