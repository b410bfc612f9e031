/*
 * Shows one portfolio as a row: its name, a line with stock count and currency, a warning icon,
 * and a gain view on the right. The init block builds the layout once and wires the gain view's
 * click to toggleCellExpandBlock. updateView fills every label from a Portfolio and picks which
 * gain and percent pair to show from the Setting singleton. enableButtonChange turns that click on
 * or off.
 */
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
 * Subviews are created once as fields, so updateView can be called again for each new portfolio
 * without rebuilding the layout.
 */
class PortfolioChangeView : LayoutView() {
    val labelName = UiUtil.getLabelView()
    val labelPosition = UiUtil.getLabelView()
    val imageViewExclamation = UiUtil.getImageView()
    val deltaValueView = DeltaValueView()
    /**
     * Set by the owner of the row; while it is null, a click on the gain view does nothing.
     */
    var toggleCellExpandBlock:(()->Unit)? = null

    init {
        subviews(labelName, labelPosition, imageViewExclamation, deltaValueView)

        // One of three margins is chosen by device width; it is the same gap used beside both
        // labels on the gain view's left.
        var deltaViewMargin = UiUtil.deviceWidthSpecificInt(22, 20, 12)
        val deltaViewWidth = UiUtil.deviceWidthSpecificInt(138, 130, 135);

        // Top row: the name label starts at the left edge, then the margin, then the gain view, so
        // a long name stops before the gain view.
        layout(
            0,
            I - labelName - deltaViewMargin - deltaValueView
        )

        layout(2, deltaValueView - I, 2)

        layout(27, I - imageViewExclamation.width(13).height(13))
        
        layout(37, I - labelPosition.height(13))

        // The position label ends at the same margin before the gain view as the name label does.
        layout(labelPosition - deltaViewMargin - deltaValueView)

        labelName.height(42)
        deltaValueView.width(deltaViewWidth)

        labelName.textAlignment = View.TEXT_ALIGNMENT_TEXT_START;
        labelName.gravity = Gravity.CENTER_VERTICAL;
        labelName.setFontSize(16.8);
        // With height 42 and two lines at 16.8, a long name wraps inside the fixed row height.
        labelName.setMaxLines(2);

        labelPosition.textAlignment = View.TEXT_ALIGNMENT_TEXT_START;
        labelPosition.textColor = Color.darkGray;
        labelPosition.setFontSize(11.0);

        imageViewExclamation.setImage(R.drawable.icon_set_exclamation)
        // Hidden by default; updateView shows it only for portfolios that have an incomplete
        // transaction.
        imageViewExclamation.isHidden = true;

        deltaValueView.setViewType(DeltaValueViewType.DeltaValueViewPortfolio)

        deltaValueView.setOnClickListener({ deltaValueViewButtonClicked() })
      }

    fun updateView(portfolio: Portfolio) {
        labelName.text = portfolio.name

        val stockCount = PortfolioUtil.portfolioStockQuoteList(portfolio).size
        // A count of 0 or 1 takes the singular word; for example, 3 stocks in a portfolio with
        // currency USD gives "3 <plural word> <currency word>: USD".
        val stockText = if (stockCount <= 1) Language.stockStock else Language.stockStocks
        val currency = Language.stockCurrency
        val currencyName = portfolio.currency;

        labelPosition.text = String.format("%d %s %s: %s", stockCount, stockText, currency, currencyName)

        imageViewExclamation.isHidden = PortfolioUtil.hasIncompleteTransactionInPortfolio(portfolio).not()

        var myGain = 0.0
        var myGainPercent = 0.0

        // When the gate is on, the field key picks a gain and percent pair from the all-time,
        // year-to-date or one-year stats. When it is off, the choice is only total gain or today's
        // gain.
        if (Setting.instance.gateUsePortfolioDisplayField) {
            when(Setting.instance.portfolioDisplayField) {
                "gain" -> {
                    myGain = portfolio.gain
                    myGainPercent = portfolio.gainPercent
                }
                "realizedGain" -> {
                    myGain = portfolio.realizedGain
                    myGainPercent = portfolio.realizedReturnRate
                }
                "dayGain" -> {
                    myGain = portfolio.gainToday
                    myGainPercent = portfolio.gainTodayPercent
                }
                "ytdGain" -> {
                    myGain = portfolio.statYearToDate.gain
                    myGainPercent = portfolio.statYearToDate.gainPercent
                }
                "ytdRealizedGain" -> {
                    myGain = portfolio.statYearToDate.realizedGain
                    myGainPercent = portfolio.statYearToDate.realizedReturnRate
                }
                "y1Gain" -> {
                    myGain = portfolio.statYearOne.gain
                    myGainPercent = portfolio.statYearOne.gainPercent
                }
                "y1RealizedGain" -> {
                    myGain = portfolio.statYearOne.realizedGain
                    myGainPercent = portfolio.statYearOne.realizedReturnRate
                }

                "profit" -> {
                    myGain = portfolio.statAllTime.profit
                    myGainPercent = portfolio.statAllTime.profitPercent
                }

                "ytfProfit" -> {
                    myGain = portfolio.statYearToDate.profit
                    myGainPercent = portfolio.statYearToDate.profitPercent
                }

                "y1Profit" -> {
                    myGain = portfolio.statYearOne.profit
                    myGainPercent = portfolio.statYearOne.profitPercent
                }

                else -> {
                    myGain = 0.0
                    myGainPercent = 0.0
                }
            }
        } else {
            if (Setting.instance.portfolioShowTotalGain) {
                myGain = portfolio.gain
                myGainPercent = portfolio.gainPercent
            } else {
                myGain = portfolio.gainToday
                myGainPercent = portfolio.gainTodayPercent
            }
        }
        deltaValueView.updateView(myGain, myGainPercent);
    }

    fun deltaValueViewButtonClicked() {
        toggleCellExpandBlock?.invoke()
    }

    /**
     * Turning clickability off stops deltaValueViewButtonClicked, so toggleCellExpandBlock is not
     * called.
     */
    fun enableButtonChange(enabled: Boolean) {
        deltaValueView.setClickable(enabled)
    }
}
