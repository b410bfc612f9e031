package com.velrivo.money

import android.view.Gravity
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.backgroundColor
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor
import yummypets.com.stevia.width

/**
 * Bullish and bearish share of a symbol's sentiment votes as a split bar, with a vote button on
 * each side. Voting needs a signed-in user: without one, a tap on a button runs loginRequiredBlock
 * instead. A tap on the counts runs detailClickedBlock (the list of voters).
 */
class StockSentimentView : LayoutView() {
    val labelBullish = UiUtil.labelView
    val labelBearish = UiUtil.labelView
    val labelCount = UiUtil.labelView
    val barBullish = View(UiUtil.ctx)
    val barBearish = View(UiUtil.ctx)

    var stockQuote: StockQuote = StockQuote()

    /** Runs when a vote is tapped while nobody is signed in. */
    var loginRequiredBlock: (() -> Unit)? = null

    /** Runs when the vote counts are tapped. */
    var detailClickedBlock: (() -> Unit)? = null

    init {
        subviews(labelBullish, labelCount, labelBearish, barBullish, barBearish)
        layout(
            4,
            I - labelBullish.width(110).height(22) - 4 - labelCount.height(22) - 4 - labelBearish.width(110).height(22) - I,
            6,
            I - barBullish.height(8) - 0 - barBearish.height(8) - I
        )
        labelBullish.setFontSize(14.0)
        labelBullish.gravity = Gravity.CENTER_VERTICAL
        labelBullish.textColor = StockUtil.stockUpColor
        labelBearish.setFontSize(14.0)
        labelBearish.gravity = Gravity.CENTER_VERTICAL
        labelBearish.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelBearish.textColor = StockUtil.stockDownColor
        labelCount.setFontSize(12.0)
        labelCount.textAlignment = View.TEXT_ALIGNMENT_CENTER
        labelCount.textColor = Color.gray
        barBullish.backgroundColor = StockUtil.stockUpColor
        barBearish.backgroundColor = StockUtil.stockDownColor

        labelBullish.setOnClickListener { vote(1) }
        labelBearish.setOnClickListener { vote(-1) }
        labelCount.setOnClickListener { detailClickedBlock?.invoke() }
    }

    /**
     * Counts the signed-in user's vote (1 bullish, -1 bearish) and shows the stat the server
     * answers with; without a signed-in user it asks for one.
     */
    fun vote(sentiment: Int) {
        if (!User.isLogedIn()) {
            loginRequiredBlock?.invoke()
            return
        }
        StockSentimentStat.voteStockSentiment(stockQuote, sentiment) {
            updateView()
        }
    }

    /** Shows the last stat loaded of the quote: both shares, the vote count and the bar split. */
    fun updateView() {
        val stat = StockSentimentStat.stockSentimentStat(stockQuote)
        val bullishPercent = stat.bullishPercent
        labelBullish.text = String.format("%s %.0f%%", if (stat.userSentiment == 1) "\u2713" else "\u25B2", bullishPercent)
        labelBearish.text = String.format("%.0f%% %s", 100 - bullishPercent, if (stat.userSentiment == -1) "\u2713" else "\u25BC")
        labelCount.text = String.format("%d / %d", stat.bullish, stat.bearish)
        val totalWidth = UiUtil.toPoint(width) - 8
        if (totalWidth > 0) {
            barBullish.width(totalWidth * bullishPercent / 100)
            barBearish.width(totalWidth * (100 - bullishPercent) / 100)
            requestLayout()
        } else {
            post { if (width > 0) updateView() }
        }
    }
}
