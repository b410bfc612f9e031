/*
 * Shows one portfolio chart page: a PortfolioChartView with a centred status label placed over the
 * same area. Callers set portfolio, chartRange and isBacktesting, then call startLoadChartView.
 * That call copies those settings and the background colour onto the inner chart, shows a loading
 * message and loads quotes through a callback. When data arrives, the chart is drawn, the label is
 * hidden and chartLoaded is set. Otherwise the label reports that no data is available. A tap
 * anywhere on the view reports the current chartRange through chartRangeClickedBlock.
 */
package com.velrivo.money

import android.view.View

import yummypets.com.stevia.I
import yummypets.com.stevia.backgroundColor
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor

class PortfolioPageChartView : LayoutView() {

    var portfolio = Portfolio()
    val portfolioChartView: PortfolioChartView
    val label: LabelView
    var chartRange = StockChartRangeType.OneDay
    var isBacktesting = false
    var chartLoaded = false
    var chartRangeClickedBlock: ((chartRange: StockChartRangeType) -> Unit)? = null

    init {

        this.portfolioChartView = PortfolioChartView()

        this.label = UiUtil.getLabelView()

        subviews(this.label, this.portfolioChartView)

        // Both subviews get zero top and bottom margins and the same horizontal layout, so the
        // label sits directly over the chart.
        val S = 0

        layout(
                S,
                I - this.portfolioChartView - I,
                S
        )

        layout(
                S,
                I - this.label - I,
                S
        )

        this.label.textAlignment = View.TEXT_ALIGNMENT_CENTER
        this.label.gravity = android.view.Gravity.CENTER_VERTICAL
        this.label.setFontSize(10.0)
        this.label.textColor = Color.gray
        this.label.text = Language.stockLabelLoadingCharts

        setOnClickListener {
            this.chartRangeClickedBlock?.invoke(this.chartRange)
        }
    }

    fun startLoadChartView() {
        this.portfolioChartView.portfolio = this.portfolio
        this.portfolioChartView.chartRange = this.chartRange
        this.portfolioChartView.isBacktesting = this.isBacktesting
        this.portfolioChartView.backgroundColor = this.backgroundColor
        this.label.text = Language.stockLabelLoadingCharts
        this.label.setHidden(false)

        // With an empty list, the label stays visible and shows the no-data message, and
        // chartLoaded keeps its previous value.
        PortfolioUtil.loadPortfolioStockQuoteAndChartStockQuote(this.portfolio, this.chartRange) { loadedChartStockQuoteListList ->
            if (loadedChartStockQuoteListList.size > 0) {
                this.portfolioChartView.chartStockQuoteListList.replaceWith(loadedChartStockQuoteListList)

                this.portfolioChartView.loadChart()

                this.label.setHidden(true)
                this.chartLoaded = true
            } else {
                this.label.text = Language.stockChartDataNotAvailable
            }
        }

    }
}
