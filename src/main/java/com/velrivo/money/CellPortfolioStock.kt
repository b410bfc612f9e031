package com.velrivo.money

import android.view.Gravity
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor
import yummypets.com.stevia.width

/**
 * One holding of a portfolio: symbol, shares at their average cost, the last price and the gain
 * chosen in the settings. Expanded, it adds the market value, cost and realized gain, and the
 * quote's chart unless charts are hidden. A tap on the symbol opens the quote, on the gain
 * expands or collapses the row, on the chart opens the large chart.
 */
class CellPortfolioStock : BaseTableViewCell() {
    val labelSymbol = UiUtil.labelView
    val labelPosition = UiUtil.labelView
    val labelPrice = UiUtil.labelView
    val labelGain = UiUtil.labelView
    val labelGainPercent = UiUtil.labelView
    val labelDetail = UiUtil.labelView
    val chartDrawingView = ChartDrawingView()

    var toggleCellExpandBlock: (() -> Unit)? = null
    var stockSymbolClickedBlock: (() -> Unit)? = null
    var stockChartSelectedBlock: (() -> Unit)? = null

    /**
     * The holding last shown, so realtime updates can show it again with new figures.
     */
    var currentPortfolioStock: PortfolioStock? = null

    init {
        cellHeight = normalCellHeight

        contentView.subviews(labelSymbol, labelPosition, labelPrice, labelGain, labelGainPercent, labelDetail, chartDrawingView)

        val gainWidth = UiUtil.deviceWidthSpecificInt(130, 120, 110)
        layout(
            4,
            I - labelSymbol.height(26) - 4 - labelPrice.width(90).height(26) - 4 - labelGain.width(gainWidth).height(26) - I,
            0,
            I - labelPosition.height(16) - 4 - labelGainPercent.width(gainWidth).height(16) - I,
            6,
            I - labelDetail.height(detailHeight) - I,
            4,
            I - chartDrawingView.height(chartHeight) - I
        )

        labelSymbol.setFontSize(17.0)
        labelSymbol.isTextBold = true
        labelSymbol.textColor = colorAction
        labelSymbol.maxLines = 1
        labelPosition.setFontSize(11.0)
        labelPosition.textColor = Color.gray
        labelPrice.setFontSize(15.0)
        labelPrice.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        listOf(labelGain, labelGainPercent).forEach { label ->
            label.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
            label.gravity = Gravity.CENTER_VERTICAL or Gravity.END
        }
        labelGain.setFontSize(15.0)
        labelGain.isTextBold = true
        labelGainPercent.setFontSize(11.0)
        labelDetail.setFontSize(11.0)
        labelDetail.textColor = Color.darkGray
        labelDetail.maxLines = 2

        labelSymbol.setOnClickListener { stockSymbolClickedBlock?.invoke() }
        labelGain.setOnClickListener { toggleCellExpandBlock?.invoke() }
        labelGainPercent.setOnClickListener { toggleCellExpandBlock?.invoke() }
        chartDrawingView.setOnClickListener { stockChartSelectedBlock?.invoke() }
    }

    fun updateDataView(portfolioStock: PortfolioStock) {
        currentPortfolioStock = portfolioStock
        labelSymbol.text = StockUtil.symbolDisplayText(portfolioStock.symbol)
        labelPosition.text = "%s @ %s".format(Util.trimmedNumberFormat(portfolioStock.quantity), Util.groupingNumberFormat(portfolioStock.averageCost))
        val lastTrade = portfolioStock.stockQuote.lastTrade
        labelPrice.text = if (lastTrade == -DEFAULT_DOUBLE_VALUE) stringEmpty else Util.groupingNumberFormat(lastTrade)

        val (gain, gainPercent) = displayGain(portfolioStock)
        val color = if (gain >= 0.0) StockUtil.stockUpColor else StockUtil.stockDownColor
        labelGain.text = Util.groupingNumberFormat(gain)
        labelGain.textColor = color
        labelGainPercent.text = StockUtil.percentageText(gainPercent)
        labelGainPercent.textColor = color

        labelDetail.text = "%s %s   %s %s   %s %s".format(
            Language.stockMarketValue, Util.groupingNumberFormat(portfolioStock.marketValue),
            Language.stockCosts, Util.groupingNumberFormat(portfolioStock.cost),
            Language.stockRealizedGain, Util.groupingNumberFormat(portfolioStock.realizedGain)
        )
    }

    /**
     * The gain and percentage the settings ask for: with the display-field gate one of the named
     * fields (as in PortfolioChangeView), else total gain or today's gain.
     */
    fun displayGain(portfolioStock: PortfolioStock): Pair<Double, Double> {
        if (Setting.instance.gateUsePortfolioDisplayField) {
            return when (Setting.instance.portfolioDisplayField) {
                "gain" -> Pair(portfolioStock.gain, portfolioStock.gainPercent)
                "realizedGain" -> Pair(portfolioStock.realizedGain, portfolioStock.realizedReturnRate)
                "dayGain" -> Pair(portfolioStock.gainToday, portfolioStock.gainTodayPercent)
                "ytdGain" -> Pair(portfolioStock.statYearToDate.gain, portfolioStock.statYearToDate.gainPercent)
                "ytdRealizedGain" -> Pair(portfolioStock.statYearToDate.realizedGain, portfolioStock.statYearToDate.realizedReturnRate)
                "y1Gain" -> Pair(portfolioStock.statYearOne.gain, portfolioStock.statYearOne.gainPercent)
                "y1RealizedGain" -> Pair(portfolioStock.statYearOne.realizedGain, portfolioStock.statYearOne.realizedReturnRate)
                "profit" -> Pair(portfolioStock.statAllTime.profit, portfolioStock.statAllTime.profitPercent)
                "ytfProfit" -> Pair(portfolioStock.statYearToDate.profit, portfolioStock.statYearToDate.profitPercent)
                "y1Profit" -> Pair(portfolioStock.statYearOne.profit, portfolioStock.statYearOne.profitPercent)
                else -> Pair(0.0, 0.0)
            }
        }
        return if (Setting.instance.portfolioShowTotalGain) {
            Pair(portfolioStock.gain, portfolioStock.gainPercent)
        } else {
            Pair(portfolioStock.gainToday, portfolioStock.gainTodayPercent)
        }
    }

    /**
     * Loads the quote's price line over the stored portfolio stock chart range; nothing for a
     * holding without a symbol or while charts are hidden.
     */
    fun updateChartView(portfolioStock: PortfolioStock) {
        val hideChart = Setting.instance.hidePortfolioChart || portfolioStock.stockQuote.symbol.isEmpty()
        chartDrawingView.setHidden(hideChart)
        if (hideChart) {
            return
        }
        val chartRange = StockChartRangeType.fromInt(Setting.instance.portfolioStockChartRangeId)
        val stockQuote = portfolioStock.stockQuote
        StockChartUtil.loadStockChartData(stockQuote, chartRange) {
            chartDrawingView.post {
                chartDrawingView.chartDrawingList = ChartConfig.mediumChartConfig(chartRange).toChartDrawingList(stockQuote, chartRange)
                chartDrawingView.loadChart()
            }
        }
    }

    /**
     * When every row is expanded, a tap on the gain does nothing.
     */
    fun enableButtonChange(enabled: Boolean) {
        labelGain.isClickable = enabled
        labelGainPercent.isClickable = enabled
    }

    companion object {
        private const val detailHeight = 28
        private const val chartHeight = 100

        val normalCellHeight: Int
            get() = 52

        /**
         * The detail line, plus the chart unless hideChart.
         */
        fun expandedCellHeight(hideChart: Boolean): Int {
            return if (hideChart) normalCellHeight + 6 + detailHeight + 4 else normalCellHeight + 6 + detailHeight + 4 + chartHeight + 6
        }
    }
}
