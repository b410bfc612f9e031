package com.velrivo.money

import android.view.Gravity
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.fillVertically
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.setTextColor
import yummypets.com.stevia.subviews
import yummypets.com.stevia.width
import kotlin.math.abs

/**
 * Tapping anywhere on this view runs pieChartClickedBlock; nothing happens while it is null.
 */
class PieDetailView : LayoutView() {
    var pieChartClickedBlock: (() -> Unit)? = null

    var pieChartItemList: List<PieChartItem> = ArrayList()

    val labelLoading = UiUtil.labelView
    val pieChartView = PieChartView()
    val pieItemListView = PieItemListView()

    var hashText = stringEmpty

    init {
        subviews(
            labelLoading, pieChartView, pieItemListView,
        )
        layout(
            I - labelLoading - I,
            0,

            I - pieChartView.width(116).height(116),
            0,
            pieChartView - 8 - pieItemListView.height(116) - I,
        )

        labelLoading.fillVertically()
        labelLoading.textAlignment = View.TEXT_ALIGNMENT_CENTER
        labelLoading.gravity = Gravity.CENTER_VERTICAL
        labelLoading.setTextColor(Color.gray)
        labelLoading.setFontSize(10.0)
        labelLoading.text = Language.loadingData

        setOnClickListener {
            pieChartClickedBlock?.invoke()
        }
    }

    /**
     * Fingerprints the slices from color, name, value abbreviated to one decimal and percentage to
     * one decimal. A change smaller than that rounding gives the same fingerprint and causes no
     * redraw.
     */
    fun hashText(): String {
        var text = stringEmpty
        for (item in pieChartItemList) {
            val color = item.color.toString()
            val name = item.text
            val value = Util.abbrTextOfFloat(item.value, 1)
            val percentage = "%.1f%%".format(item.percentage)

            if (color.isNotEmpty() && value.isNotEmpty() && percentage.isNotEmpty()) {
                text += "%s-%s-%s-%s".format(color, name, value, percentage)
            }
        }
        return TextUtil.md5(text)
    }

    fun updateView(portfolio: Portfolio) {
        // Before layout the height is 0, so the update is retried every 100 ms until the view has
        // been measured.
        if (height == 0) {
            UiUtil.delay(100) {
                updateView(portfolio)
            }
            return
        }

        // This must be assigned before hashText(), which reads the property rather than taking the
        // list.
        pieChartItemList = Companion.pieChartItemList(portfolio)

        val hashText = hashText()
        // Identical slices skip the redraw. An empty list also produces a fingerprint, so repeated
        // empty updates return early as well.
        if (this.hashText == hashText) {
            return
        }
        this.hashText = hashText

        if (pieChartItemList.isEmpty()) {
            labelLoading.setHidden(false)
            pieChartView.visibility = View.GONE
            pieItemListView.visibility = View.GONE
            // If positions exist but no slice was built, the label keeps its loading text.
            if (!PortfolioUtil.hasOpenPositionInPortfolio(portfolio)) {
                labelLoading.text = "no open positions"
            }
        } else {
            labelLoading.setHidden(true)
            pieChartView.visibility = View.VISIBLE
            pieItemListView.visibility = View.VISIBLE

            pieChartView.pieChartItemList = pieChartItemList.toMutableList()
            pieChartView.loadChart()

            pieItemListView.pieChartItemList = pieChartItemList
            pieItemListView.updateView()
        }
    }

    companion object {
        fun pieChartItemList(portfolio: Portfolio, limit: Int = 8): List<PieChartItem> {
            val itemList = ArrayList<PieChartItem>()

            val colorList = ChartDrawing.defaultChartColorList

            // A zero account value would divide by zero in every percentage, so no slices are
            // produced.
            if (portfolio.accountValue == 0.0) {
                return itemList
            }

            var stockMarketValue = portfolio.accountValue
            var listMaxCount = limit

            var otherMarketValue = 0.0
            var otherPercentage = 0.0

            // Cash gets its own slice and uses one of the limit slots. Negative cash is added to
            // the stock total instead. For example, an account value of 1000 with cash of -200
            // gives a total of 1200, so a 600 holding shows as 50%.
            if (portfolio.cash > 0.01) {
                val item = PieChartItem()
                item.isCash = true

                item.text = Language.cash
                item.value = portfolio.cash
                item.percentage = portfolio.cash / portfolio.accountValue * 100
                item.color = -503345664
                itemList.add(item)

                otherMarketValue += item.value
                otherPercentage += item.percentage

                // A limit of 0 stays 0, which means no "Other" grouping.
                if (listMaxCount > 0) {
                    listMaxCount -= 1
                }
            } else {
                stockMarketValue += abs(portfolio.cash)
            }

            // If several lots share a symbol, the last one with a non-empty quote symbol supplies
            // the quote.
            var stockQuoteDict = LinkedHashMap<String, StockQuote>()
            for (portfolioStock in portfolio.portfolioStockList) {
                if (portfolioStock.symbol.isNotEmpty() && portfolioStock.stockQuote.symbol.isNotEmpty()) {
                    stockQuoteDict[portfolioStock.symbol] = portfolioStock.stockQuote
                }
            }

            var dataDict = LinkedHashMap<String, Double>()
            // merge market values by symbol, converted to the portfolio currency
            for (portfolioStock in portfolio.portfolioStockList) {
                val symbol = portfolioStock.symbol
                if (symbol.isNotEmpty()) {
                    val currency = StockMapping.stockCurrency(portfolioStock.stockQuote)
                    // Lots are converted before merging so that lots in different currencies add
                    // up in the portfolio currency.
                    val value = PortfolioUtil.currencyConvert(portfolioStock.marketValue, currency, portfolio.currency)

                    val oldValue = dataDict[symbol]
                    if (oldValue != null) {
                        dataDict[symbol] = oldValue + value
                    } else {
                        dataDict[symbol] = value
                    }
                }
            }

            var quantityDict = LinkedHashMap<String, Double>()
            // merge quantities by symbol
            for (portfolioStock in portfolio.portfolioStockList) {
                val symbol = portfolioStock.symbol
                if (symbol.isNotEmpty()) {
                    val oldValue = quantityDict[symbol]
                    if (oldValue != null) {
                        quantityDict[symbol] = oldValue + portfolioStock.quantity
                    } else {
                        quantityDict[symbol] = portfolioStock.quantity
                    }
                }
            }
            var dataList = ArrayList<PortfolioStock>()
            for (data in dataDict) {
                val symbol = data.key
                val marketValue = data.value
                val quantity = quantityDict[symbol]

                val portfolioStock = PortfolioStock()
                portfolioStock.symbol = symbol
                portfolioStock.marketValue = marketValue
                portfolioStock.quantity = quantity ?: 0.0
                portfolioStock.stockQuote = stockQuoteDict[symbol] ?: StockQuote()
                dataList.add(portfolioStock)
            }

            // Non-positive values sort to the end, so the skip below never comes before a positive
            // holding.
            dataList.sortByDescending { it.marketValue }

            for ((index, data) in dataList.withIndex()) {
                // Zero, negative and NaN values are skipped.
                if (!(data.marketValue > 0.0)) {
                    continue
                }

                // the remaining stocks are grouped into a single slice
                if (listMaxCount != 0 && index >= listMaxCount - 1) {
                    val item = PieChartItem()
                    item.text = Language.other
                    item.value = stockMarketValue - otherMarketValue
                    item.percentage = 100 - otherPercentage
                    // Colors follow the rank and wrap after 8.
                    item.color = colorList[index % 8]
                    itemList.add(item)
                    break
                }
                val item = PieChartItem()
                val stockQuote = stockQuoteDict[data.symbol]
                item.text = if (stockQuote == null) {
                    data.symbol
                } else {
                    StockUtil.stockQuoteDisplayName(stockQuote)
                }
                item.summary = "%s @ %s".format(
                    Util.trimmedNumberFormat(data.quantity),
                    Util.groupingNumberFormat(data.stockQuote.lastTrade)
                )

                item.value = data.marketValue
                item.percentage = data.marketValue / stockMarketValue * 100
                item.color = colorList[index % 8]
                itemList.add(item)

                otherMarketValue += item.value
                otherPercentage += item.percentage
            }

            return itemList
        }
    }
}
