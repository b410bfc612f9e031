/*
 * A completion callback that turns fetched quote series, one list per stock, into portfolio chart
 * data and passes the result on to the captured completionBlock.
 */
package com.velrivo.money

import kotlin.jvm.internal.Lambda

internal class PortfolioStockListViewControllerSummaryPortfolioChartClickedLoadChartDataListBlock1(
    private val controller: PortfolioStockListViewController,
    private val completionBlock: (List<ChartData>) -> Unit
) : Lambda<Unit>(1),
    Function1<List<List<StockQuote>>, Unit> {
    override fun invoke(chartStockQuoteListList: List<List<StockQuote>>) {
        // The portfolio and chartRangeStockQuote are read from the controller when invoke runs,
        // not at construction.
        val portfolioChartDataList: List<ChartData> =
            PortfolioExportUtil.buildPortfolioChartDataList(
                controller.portfolio,
                chartStockQuoteListList,
                controller.chartRangeStockQuote
            )

        completionBlock(portfolioChartDataList)
    }
}
