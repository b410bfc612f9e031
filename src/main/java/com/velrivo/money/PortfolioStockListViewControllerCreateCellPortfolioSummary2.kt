/*
 * A zero-argument callback that calls summaryPortfolioChartClicked on the
 * PortfolioStockListViewController passed to its constructor.
 */
package com.velrivo.money

import kotlin.jvm.internal.FunctionReferenceImpl

internal class PortfolioStockListViewControllerCreateCellPortfolioSummary2(
    receiver: PortfolioStockListViewController
) : FunctionReferenceImpl(0, receiver, PortfolioStockListViewController::class.java, "summaryPortfolioChartClicked", "summaryPortfolioChartClicked()V", 0), Function0<Any?> {
    /**
     * No arguments are passed on.
     */
    override fun invoke() {
        (receiver as PortfolioStockListViewController).summaryPortfolioChartClicked()
    }
}
