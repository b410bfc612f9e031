package com.velrivo.money

import android.view.Gravity
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.percentWidth
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor

/**
 * The home "Portfolio" widget: the summary of all portfolios (PortfolioUtil.summaryPortfolio, in
 * the summary currency) with its market value, day gain and total gain. It loads the quotes of
 * every held symbol, then keeps the figures current with realtime quotes until free. A tap runs
 * showPortfolioBlock.
 */
class PortfolioGainView : LayoutView() {
    var showPortfolioBlock: (() -> Unit)? = null

    val stockRealtimeUtil = StockRealtimeUtil()
    var summaryPortfolio = Portfolio()

    val labelTitle = UiUtil.labelView
    val labelMarketValue = UiUtil.labelView
    val labelDayGain = UiUtil.labelView
    val labelGain = UiUtil.labelView

    init {
        subviews(labelTitle, labelMarketValue, labelDayGain, labelGain)
        layout(
            4,
            I - 12 - labelTitle.percentWidth(0.45) - labelDayGain - 12 - I,
            2,
            I - 12 - labelMarketValue.percentWidth(0.45) - labelGain - 12 - I
        )
        labelTitle.height(24)
        labelDayGain.height(24)
        labelMarketValue.height(20)
        labelGain.height(20)

        labelTitle.setFontSize(16.0)
        labelTitle.isTextBold = true
        labelTitle.text = Language.stockMenuPortfolios
        labelMarketValue.setFontSize(12.0)
        labelMarketValue.textColor = Color.gray
        listOf(labelDayGain, labelGain).forEach { label ->
            label.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
            label.gravity = Gravity.CENTER_VERTICAL or Gravity.END
        }
        labelDayGain.setFontSize(15.0)
        labelGain.setFontSize(12.0)

        setOnClickListener { showPortfolioBlock?.invoke() }

        loadPortfolioData()
    }

    /**
     * Loads the quotes of all portfolios, works the portfolios out, then follows realtime quotes.
     */
    fun loadPortfolioData() {
        val portfolioList = Portfolio.instanceAll
        PortfolioUtil.loadPortfolioListStockQuote(portfolioList) { stockQuoteList ->
            calculateSummary(stockQuoteList)
            stockRealtimeUtil.stockQuoteReceviedBlock = { _ -> calculateSummary(PortfolioUtil.portfolioListStockQuoteList(Portfolio.instanceAll)) }
            stockRealtimeUtil.stockQuoteList = stockQuoteList
            stockRealtimeUtil.startRealTimeStockQuoteObserver()
        }
    }

    fun calculateSummary(stockQuoteList: List<StockQuote>) {
        val portfolioList = Portfolio.instanceAll
        PortfolioUtil.calculatePortfolioList(portfolioList, stockQuoteList)
        summaryPortfolio = PortfolioUtil.summaryPortfolio(portfolioList)
        updateView()
    }

    fun updateView() {
        labelMarketValue.text = "%s %s".format(Util.groupingNumberFormat(summaryPortfolio.marketValue), summaryPortfolio.currency)
        updateGainLabel(labelDayGain, summaryPortfolio.gainToday, summaryPortfolio.gainTodayPercent)
        updateGainLabel(labelGain, summaryPortfolio.gain, summaryPortfolio.gainPercent)
    }

    private fun updateGainLabel(label: LabelView, gain: Double, gainPercent: Double) {
        label.text = "%s (%s)".format(Util.groupingNumberFormat(gain), StockUtil.percentageText(gainPercent))
        label.textColor = if (gain >= 0.0) StockUtil.stockUpColor else StockUtil.stockDownColor
    }

    /**
     * Stops the realtime quotes; the home screen calls it when it goes away.
     */
    fun free() {
        stockRealtimeUtil.free()
    }
}
