/*
 * Turns a portfolio and per-symbol quote histories into chart series, and formats the portfolio's
 * positions as delimited text. Chart building runs in one pass: quote lists are date-aligned for
 * ranges other than OneDay and FiveDay, grouped by calendar day, and each day is fed to
 * PortfolioUtil.calculatePortfolio on a copy of the portfolio. The copy's account value, market
 * value, cost and cash are then read into per-day ChartItems, and transaction markers are added.
 * The series are sorted by date and wrapped in ChartData, filtered by the Setting flags, for
 * createChartDrawing to render at the size portfolioOutputImageSize gives. The text helpers lay
 * rows out with '|' and then swap that for a tab or a comma.
 */
package com.velrivo.money

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import java.util.Date

class PortfolioExportUtil {
    companion object {
        /**
         * Keeps a 16:9 aspect from the configured width: dividing by 16/9 is the same as
         * multiplying by 9/16, so a width of 1600 gives a height of 900.
         */
        fun portfolioOutputImageSize(): CGSize {
            val width = Setting.getInstance().chartImageWidth
            val height = width / (16.0 / 9.0)
            return CGSizeMake(width, height)
        }

        /**
         * Returns up to four line series (value, market value, cost, cash), each included only if
         * its Setting flag is on, followed by two image series that are always appended:
         * stock-transaction markers, then cash-transaction markers.
         */
        fun buildPortfolioChartDataList(portfolio: Portfolio, chartStockQuoteListList: List<List<StockQuote>>, chartRange: StockChartRangeType): List<ChartData> {
            var chartStockQuoteListList = chartStockQuoteListList
            val chartDataList = mutableListOf<ChartData>()
            // copy
            val tempPortfolio = Portfolio.fromDictionary(portfolio.toDictionary())
            var canAlignDate = false
            // Intraday ranges skip both the date alignment and the per-day end-of-day cutoff
            // computed further down; endDate then stays null.
            if (chartRange != StockChartRangeType.OneDay && chartRange != StockChartRangeType.FiveDay) {
                canAlignDate = true
                val stockQuoteList = chartStockQuoteListList.toMutableList()
                chartStockQuoteListList = StockUtil.dateAlignStockQuoteListList(stockQuoteList)
            }
            // Quotes from all symbols that share a calendar day (Util.dateDay of lastTradeTime)
            // land in one list, so each day gets one calculatePortfolio call with every symbol's
            // quote for that day. mutableMapOf keeps insertion order, so days come out in
            // first-seen order, not sorted.
            val stockQuoteListListDict = mutableMapOf<Date, MutableList<StockQuote>>()
            for (stockQuoteList in chartStockQuoteListList) {
                for (stockQuote in stockQuoteList) {
                    val date = Util.dateDay(stockQuote.lastTradeTime)
                    var list = stockQuoteListListDict.get(date)
                    if (list == null) {
                        list = mutableListOf<StockQuote>()
                        stockQuoteListListDict.put(date, list)
                    }
                    list.add(stockQuote)
                }
            }
            // The first transaction date splits the days into placeholder days and calculated
            // days.
            val firstDate = PortfolioUtil.firstTransactionDate(portfolio) ?: dateEmpty
            val portfolioValueItemList = mutableListOf<ChartItem>()
            val portfolioMVItemList = mutableListOf<ChartItem>()
            val portfolioCostItemList = mutableListOf<ChartItem>()
            val portfolioCashItemList = mutableListOf<ChartItem>()
            val portfolioStockTransactionItemList = mutableListOf<ChartItem>()
            val portfolioCashTransactionItemList = mutableListOf<ChartItem>()
            for (day in stockQuoteListListDict.keys) {
                // Only days strictly before firstDate are placeholders; the day of the first
                // transaction itself is calculated. The single placeholder item is added to both
                // the market-value and cost lists. The value, cash and transaction lists get no
                // entry for that day.
                if (day.compareTo(firstDate) < 0) {
                    // days before the first transaction get a placeholder value
                    val portfolioMVItem = ChartItem()
                    portfolioMVItem.value = NO_CHART_VALUE
                    portfolioMVItem.date = day
                    portfolioMVItemList.add(portfolioMVItem)
                    portfolioCostItemList.add(portfolioMVItem)
                    continue
                }
                // For daily and longer ranges, the last minute of the day is passed as the third
                // argument to calculatePortfolio; intraday ranges pass null.
                var endDate: Date? = null
                if (canAlignDate) {
                    endDate = Util.dateDayLastMinute(day)
                }
                val stockQuoteList = stockQuoteListListDict.get(day)
                if (stockQuoteList != null) {
                    PortfolioUtil.calculatePortfolio(tempPortfolio, stockQuoteList, endDate)
                }
                // portfolioValue
                val portfolioValue = ChartItem()
                portfolioValue.value = tempPortfolio.accountValue
                portfolioValue.date = day
                portfolioValueItemList.add(portfolioValue)
                // portfolioMV
                val portfolioMV = ChartItem()
                portfolioMV.value = tempPortfolio.marketValue
                portfolioMV.date = day
                portfolioMVItemList.add(portfolioMV)
                // portfolioCost
                val portfolioCost = ChartItem()
                portfolioCost.value = tempPortfolio.cost
                portfolioCost.date = day
                portfolioCostItemList.add(portfolioCost)
                // portfolioCash
                val portfolioCash = ChartItem()
                portfolioCash.value = tempPortfolio.cash
                portfolioCash.date = day
                portfolioCashItemList.add(portfolioCash)
                // portfolioStockTransaction
                var portfolioStockTransactionEventItem: ChartEvent?
                val portfolioStockTransactionEventItemList = mutableListOf<ChartEvent>()
                val portfolioStockTransactionItem: ChartItem?
                val thisStockTransactionList = PortfolioUtil.stockTransactionList(tempPortfolio, day)
                portfolioStockTransactionItem = ChartItem()
                portfolioStockTransactionItem.value = tempPortfolio.marketValue
                if (thisStockTransactionList.isNotEmpty()) {
                    portfolioStockTransactionItem.image = stockTransactionImageByTransactionList(thisStockTransactionList)
                    for (stockTransaction in thisStockTransactionList) {
                        portfolioStockTransactionEventItem = ChartEvent()
                        portfolioStockTransactionEventItem.image = stockTransactionImage(stockTransaction)
                        portfolioStockTransactionEventItem.text = stockTransaction.transactionText
                        portfolioStockTransactionEventItemList.add(portfolioStockTransactionEventItem)
                    }
                }
                portfolioStockTransactionItem.eventList = portfolioStockTransactionEventItemList
                portfolioStockTransactionItem.date = day
                portfolioStockTransactionItemList.add(portfolioStockTransactionItem)
                // portfolioCashTransaction
                var portfolioCashTransactionEventItem: ChartEvent?
                val portfolioCashTransactionEventItemList = mutableListOf<ChartEvent>()
                val portfolioCashTransactionItem: ChartItem?
                val thisCashTransactionList = PortfolioUtil.cashTransactionList(tempPortfolio, day)
                // Cash markers are also placed at the market value, not at the cash value, so both
                // marker series share the market-value line's height.
                portfolioCashTransactionItem = ChartItem()
                portfolioCashTransactionItem.value = tempPortfolio.marketValue
                if (thisCashTransactionList.isNotEmpty()) {
                    portfolioCashTransactionItem.image = cashTransactionImageByTransactionList(thisCashTransactionList)
                    for (cashTransaction in thisCashTransactionList) {
                        portfolioCashTransactionEventItem = ChartEvent()
                        portfolioCashTransactionEventItem.image = cashTransactionImage(cashTransaction)
                        portfolioCashTransactionEventItem.text = cashTransactionText(cashTransaction)
                        portfolioCashTransactionEventItemList.add(portfolioCashTransactionEventItem)
                    }
                }
                portfolioCashTransactionItem.eventList = portfolioCashTransactionEventItemList
                portfolioCashTransactionItem.date = day
                portfolioCashTransactionItemList.add(portfolioCashTransactionItem)
            }
            // Sorting is needed because the map yields days in the order they were first seen
            // across the symbol lists. sortBy is stable, and lists of zero or one item are left as
            // they are.
            if (portfolioValueItemList.size > 1) {
                portfolioValueItemList.sortBy { it.date }
            }
            if (portfolioMVItemList.size > 1) {
                portfolioMVItemList.sortBy { it.date }
            }
            if (portfolioCostItemList.size > 1) {
                portfolioCostItemList.sortBy { it.date }
            }
            if (portfolioCashItemList.size > 1) {
                portfolioCashItemList.sortBy { it.date }
            }
            if (portfolioStockTransactionItemList.size > 1) {
                portfolioStockTransactionItemList.sortBy { it.date }
            }
            if (portfolioCashTransactionItemList.size > 1) {
                portfolioCashTransactionItemList.sortBy { it.date }
            }
            // Indices 1 to 4 go to the four line series in a fixed order, whichever of them are
            // shown. The two image series use colour 0 and an empty label.
            val chartColorList = ChartDrawing.defaultChartColorList
            // portfolioValue
            if (Setting.getInstance().portfolioChartShowPortfolioValue) {
                chartDataList.add(ChartData.create(Language.stockLabelPortfolio, chartColorList[1], portfolioValueItemList, ChartDrawingType.Line))
            }
            // portfolioMV
            if (Setting.getInstance().portfolioChartShowPortfolioMarketValue) {
                chartDataList.add(ChartData.create(Language.stockLabelMktVal, chartColorList[2], portfolioMVItemList, ChartDrawingType.Line))
            }
            // portfolioCost
            if (Setting.getInstance().portfolioChartShowPortfolioCost) {
                chartDataList.add(ChartData.create(Language.stockCosts, chartColorList[3], portfolioCostItemList, ChartDrawingType.Line))
            }
            // portfolioCash
            if (Setting.getInstance().portfolioChartShowPortfolioCash) {
                chartDataList.add(ChartData.create(Language.cash, chartColorList[4], portfolioCashItemList, ChartDrawingType.Line))
            }
            chartDataList.add(ChartData.create(stringEmpty, 0, portfolioStockTransactionItemList, ChartDrawingType.Image))
            chartDataList.add(ChartData.create(stringEmpty, 0, portfolioCashTransactionItemList, ChartDrawingType.Image))
            // Runs after every series has been added, including both image series, so each
            // ChartData is finalized on its own complete, sorted item list.
            for (chartData in chartDataList) {
                chartData.ensureStartIndex()
            }
            return chartDataList
        }

        /**
         * Builds a single series from one property of the recalculated portfolio, named by
         * fieldName, using the same copy, alignment and day grouping as
         * buildPortfolioChartDataList. Days before the first transaction add nothing to the
         * returned list.
         */
        fun buildPortfolioChartItemList(portfolio: Portfolio, chartStockQuoteListList: List<List<StockQuote>>, chartRange: StockChartRangeType, fieldName: String): List<ChartItem> {
            var chartStockQuoteListList = chartStockQuoteListList
            val chartItemList = mutableListOf<ChartItem>()
            // copy
            val tempPortfolio = Portfolio.fromDictionary(portfolio.toDictionary())
            var canAlignDate = false
            if (chartRange != StockChartRangeType.OneDay && chartRange != StockChartRangeType.FiveDay) {
                canAlignDate = true
                val stockQuoteList = chartStockQuoteListList.toMutableList()
                chartStockQuoteListList = StockUtil.dateAlignStockQuoteListList(stockQuoteList)
            }
            val stockQuoteListListDict = mutableMapOf<Date, MutableList<StockQuote>>()
            for (stockQuoteList in chartStockQuoteListList) {
                for (stockQuote in stockQuoteList) {
                    val date = Util.dateDay(stockQuote.lastTradeTime)
                    var list = stockQuoteListListDict.get(date)
                    if (list == null) {
                        list = mutableListOf<StockQuote>()
                        stockQuoteListListDict.put(date, list)
                    }
                    list.add(stockQuote)
                }
            }
            val firstDate = PortfolioUtil.firstTransactionDate(portfolio) ?: dateEmpty
            for (day in stockQuoteListListDict.keys) {
                if (day.compareTo(firstDate) < 0) {
                    val chartItem = ChartItem()
                    chartItem.value = NO_CHART_VALUE
                    chartItem.date = day
                    continue
                }
                var endDate: Date? = null
                if (canAlignDate) {
                    endDate = Util.dateDayLastMinute(day)
                }
                val stockQuoteList = stockQuoteListListDict.get(day)
                if (stockQuoteList != null) {
                    PortfolioUtil.calculatePortfolio(tempPortfolio, stockQuoteList, endDate)
                }
                val chartItem = ChartItem()
                // If the property's value is not a Double (for example null or another numeric
                // type), the as? cast yields null and the item gets 0.0.
                val value = instanceProperty(tempPortfolio, fieldName) as? Double
                chartItem.value = value ?: 0.0
                chartItem.date = day
                chartItemList.add(chartItem)
            }
            if (chartItemList.size > 1) {
                chartItemList.sortBy { it.date }
            }
            return chartItemList
        }

        /**
         * Every property, including the legend built from the same chartDataList, is assigned
         * before initialize(), which comes last.
         */
        fun createChartDrawing(chartDataList: List<ChartData>, size: CGSize): ChartDrawing {
            val chartDrawing = ChartDrawing()
            chartDrawing.size = size
            chartDrawing.showAxisLabelX = true
            chartDrawing.showBrandName = true
            chartDrawing.allowNegativeValue = true
            chartDrawing.lineWidthRatio = 0.00174
            chartDrawing.chartDataList = chartDataList
            chartDrawing.chartLegendList = ChartLegendItem.listFromChartDataList(chartDataList)
            chartDrawing.initialize()
            return chartDrawing
        }

        /**
         * Any type other than Buy, not only a sell, gets the sell icon.
         */
        fun stockTransactionImage(stockTransaction: StockTransaction): Int {
            return if (stockTransaction.transactionTypeId == StockTransactionType.Buy) {
                R.drawable.icon_set_stock_buy
            } else { // sell
                R.drawable.icon_set_stock_sell
            }
        }

        /**
         * A list of exactly one transaction uses that transaction's own icon. Two or more
         * transactions use the buy icon whatever their types, and so does an empty list, since its
         * size is not 1.
         */
        fun stockTransactionImageByTransactionList(stockTransactionList: List<StockTransaction>): Int {
            return if (stockTransactionList.size == 1) {
                stockTransactionImage(stockTransactionList[0])
            } else { // buy
                R.drawable.icon_set_stock_buy
            }
        }

        /**
         * Any type other than Deposit is labelled "Withdraw". The amount follows after a space,
         * formatted by Util.groupingNumberFormat, giving text such as "Deposit " followed by the
         * grouped number.
         */
        fun cashTransactionText(cashTransaction: CashTransaction): String {
            var text = stringEmpty
            if (cashTransaction.transactionTypeId == CashTransactionType.Deposit) { // deposit
                text += "Deposit"
            } else { // withdraw
                text += "Withdraw"
            }
            text += String.format(" %s", Util.groupingNumberFormat(cashTransaction.amount))
            return text
        }

        fun cashTransactionImage(cashTransaction: CashTransaction): Int {
            return if (cashTransaction.transactionTypeId == CashTransactionType.Deposit) {
                R.drawable.icon_set_cash_deposit
            } else { // withdraw
                R.drawable.icon_set_cash_withdraw
            }
        }

        /**
         * One transaction uses its own deposit or withdraw icon. Any other count, including zero,
         * uses the generic cash icon.
         */
        fun cashTransactionImageByTransactionList(cashTransactionList: List<CashTransaction>): Int {
            return if (cashTransactionList.size == 1) {
                cashTransactionImage(cashTransactionList[0])
            } else {
                R.drawable.icon_set_cash
            }
        }

        /**
         * Produces the portfolio name on the first line, a header line, and one line per position
         * with numbers at two decimals. For example, a gainPercent of 12.345 prints as "12.35%".
         */
        fun portfolioSummaryText(portfolio: Portfolio): String {
            var result = stringEmpty
            // name
            val nameText = String.format("%s\n", portfolio.name)
            result += nameText
            // header
            result += "symbol|quantity|marketValue|cost|gain|gain %\n"
            // itemList
            for (portfolioStock in portfolio.portfolioStockList) {
                val itemText = String.format("%s|%.2f|%.2f|%.2f|%.2f|%.2f%%\n", portfolioStock.symbol, portfolioStock.quantity,
                        portfolioStock.marketValue, portfolioStock.cost, portfolioStock.gain, portfolioStock.gainPercent)
                result += itemText
            }
            // replace '|' with '\t'
            result = result.replace("|", "\t")
            return result
        }

        /**
         * Builds the same rows as portfolioSummaryText, using commas as separators instead of
         * tabs. Commas inside the name or a symbol are not escaped or quoted.
         */
        fun exportToCsvFile(portfolio: Portfolio, filename: String) {
            var result = stringEmpty
            // name
            val nameText = String.format("%s\n", portfolio.name)
            result += nameText
            // header
            result += "symbol|quantity|marketValue|cost|gain|gain %\n"
            // itemList
            for (portfolioStock in portfolio.portfolioStockList) {
                val itemText = String.format("%s|%.2f|%.2f|%.2f|%.2f|%.2f%%\n", portfolioStock.symbol, portfolioStock.quantity,
                        portfolioStock.marketValue, portfolioStock.cost, portfolioStock.gain, portfolioStock.gainPercent)
                result += itemText
            }
            // replace '|' with ','
            result = result.replace("|", ",")
        }

        /**
         * Puts the portfolio's positions, as portfolioSummaryText lays them out (tab-separated),
         * on the system clipboard as plain text, ready to paste into a spreadsheet.
         */
        fun copyToClipboard(portfolio: Portfolio) {
            // The clipboard service is fetched from UiUtil.ctx, and the portfolio name is used as
            // the clip's label.
            val clipboard = UiUtil.ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.setPrimaryClip(ClipData.newPlainText(portfolio.name, portfolioSummaryText(portfolio)))
        }
    }
}
