package com.velrivo.money

import yummypets.com.stevia.height
import yummypets.com.stevia.setTextColor

// Binds each table row's item to its cell, sets cell heights for the portfolio rows, and wires each cell's tap,
// toggle and chart callbacks.
class StockQuoteDetailViewController : TableViewController() {

    // stock

    var stockQuote = StockQuote()
    /**
     * The range is loaded once, when the controller is created. It is then handed to each chart
     * opened from a pattern row.
     */
    var chartRange = loadChartRange()

    // portfolio position
    private val cellPortfolioStockPosition = CellPortfolioStockPosition()
    /**
     * This is a separate instance from the stock position cell, so each keeps its own height.
     */
    private val cellPortfolioVirtualPosition = CellPortfolioStockPosition()

    // stock twits
    private var stockTwitListing = StockTwitListing()

    // related quote list

    private val cellDictionaryRelatedStock = mutableMapOf<String, CellStockQuote>()

    // table view

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {

        // A typeId with no matching case falls to the empty else branch.
        when (StockDetailSectionType.fromInt(section.typeId)) {

            // Items of another type are skipped by as?, but the cell casts use as and throw if the
            // view class does not match the section.
            StockDetailSectionType.Alert -> {
                (section.list[row] as? StockAlert)?.let {

                    val cell = viewHolder.view
                    (cell as CellStockAlertSmall).apply {
                        cellSelectedBlock = {
                            showAlertAddViewController(it)
                        }
                        updateByStockAlert(it)
                    }
                }
            }

            StockDetailSectionType.Option -> {

                (section.list[row] as? StockOption)?.let {

                    val cell = viewHolder.view
                    (cell as CellWatchedStockOption).apply {
                        cellSelectedBlock = {
                            showMainViewControllerForOptionsTab(it)
                        }
                        updateByStockOption(it)
                    }

                }

            }

            StockDetailSectionType.Quote -> {

                val cell = viewHolder.view
                (cell as CellStockQuote).apply {

                    val quote = section.list[row] as? StockQuote

                    if (quote != null) {

                        // Keeps the latest cell bound for each symbol. A later bind of the same
                        // symbol replaces the entry.
                        cellDictionaryRelatedStock[quote.symbol] = cell

                        cellSelectedBlock = {
                            showStockQuoteDetailViewController(quote)
                        }
                        toggleCellExpandBlock = {
                            toggleCellStockQuoteExpand(cell, quote, viewHolder.adapterPosition)
                        }

                        // This lambda's quote parameter shadows the bound quote, so the chart
                        // opens for whichever quote the cell passes.
                        showStockChartBlock = { quote ->
                            showStockChartViewController(quote)
                        }

                        updateByStockQuote(quote)
                    }
                }
            }

            StockDetailSectionType.Pattern -> {

                (section.list[row] as? ChartItem)?.let { chartItem ->

                    val pattern = viewHolder.view as? CellChartPattern
                    pattern?.apply {
                        cellSelectedBlock = {

                            val stockChartViewController = StockChartViewController()
                            stockChartViewController.let {
                                // stockQuote and chartRange are read when the pattern is tapped,
                                // not when the row is bound.
                                it.stockQuote = this@StockQuoteDetailViewController.stockQuote
                                it.chartRange = this@StockQuoteDetailViewController.chartRange
                                // toInt() drops the fraction, so an open of 12.9 gives index 12.
                                it.interactiveViewIndex = chartItem.open.toInt()

                                it.stockQuoteSwitchList = relatedStockQuoteList

                                // The chart is pushed in portrait only on a phone with the
                                // portrait setting on. Every other case presents it.
                                if (UiUtil.isPhone() && Setting.instance.chartPortrait) {
                                    it.orientationPortrait = true
                                    pushViewController(it)
                                } else {
                                    presentViewController(it)
                                }
                            }
                        }
                    }

                    // Skipped when the view is not a CellChartPattern, as are the callbacks above.
                    pattern?.updateCell(chartItem, chartRange)
                }

            }

            StockDetailSectionType.News -> {

                (section.list[row] as? StockQuoteNews)?.let { news ->

                    val cell = viewHolder.view as CellReadTopBottomLeftRight
                    cell.apply {
                        labelTop.maxLines = 1
                        accessoryViewType = AccessoryViewType.Disclosure
                        labelTop.text = news.title

                        labelBottomLeft.text = Util.dateFormat(news.published, "yyyy-MM-dd HH:mm")
                        labelBottomRight.text = news.source
                        updateReadIndicator(news.isRead)

                        // The web view reports the read state back, and only this cell's indicator
                        // is updated.
                        cellSelectedBlock = {
                            showWebViewController(news.link, null, news) { newsReaded ->
                                updateReadIndicator(newsReaded)
                            }
                        }
                    }

                }
            }

            StockDetailSectionType.Earning -> {

                (section.list[row] as? StockEarning)?.let { stockEarning ->

                    val cell = viewHolder.view
                    (cell as CellStockEarning).updateByStockEarning(stockEarning)

                }
            }

            StockDetailSectionType.Downgrade -> {
                (section.list[row] as? UpgradeDowngrade)?.let { upgradeDowngrade ->

                    val cell = viewHolder.view
                    (cell as CellStockUpgradeDowngrade).updateByStockUpgradeDowngrade(upgradeDowngrade)
                }
            }

            StockDetailSectionType.Dividend -> {
                (section.list[row] as? StockDividend)?.let { stockDividend ->

                    val cell = viewHolder.view
                    (cell as CellStockDividend).updateByStockDividend(stockDividend)
                }
            }

            StockDetailSectionType.Split -> {
                (section.list[row] as? StockSplit)?.let { stockSplit ->

                    val cell = viewHolder.view
                    (cell as CellStockSplit).updateByStockSplit(stockSplit)

                }
            }

            StockDetailSectionType.InsiderTrading -> {
                (section.list[row] as? InsiderTrading)?.let { insiderTrading ->

                    val cell = viewHolder.view
                    (cell as CellInsiderTrading).apply {
                        updateView(insiderTrading)
                        // SEC filings open with the current stock's symbol and the filings section
                        // title.
                        cellSelectedBlock = {
                            showWebViewController(insiderTrading.link, stockQuote.symbol, Language.stockSectionSecFilings)
                        }

                    }
                }
            }

            StockDetailSectionType.InsiderTransaction -> {
                (section.list[row] as? InsiderTransaction)?.let { insiderTransaction ->

                    val cell = viewHolder.view
                    (cell as CellTopLeftRightBottomLeftCenterRight).apply {
                        labelTopRight.setTextColor(Color.gray)
                        labelTopRight.setFontSize(13.0)
                        labelTopLeft.text = insiderTransaction.filerName
                        labelTopRight.text = insiderTransaction.filerRelation
                        labelBottomLeft.text = Util.dateFormat(insiderTransaction.startDate, "yyyy-MM-dd")
                        labelBottomCenter.text = insiderTransaction.transactionText
                        labelBottomRight.text = insiderTransaction.moneyText
                    }
                }
            }

            StockDetailSectionType.InsiderHolder -> {
                (section.list[row] as? InsiderHolder)?.let { insiderHolder ->

                    val cell = viewHolder.view
                    (cell as CellTopBottomLeftCenterRight).apply {
                        labelTop.text = insiderHolder.name
                        labelBottomLeft.text = Util.dateFormat(insiderHolder.positionDirectDate, "yyyy-MM-dd")
                        labelBottomCenter.text = insiderHolder.relation
                        // positionDirect is shown in abbreviated form rather than as a full
                        // number.
                        labelBottomRight.text = Util.abbrTextOfFloat(insiderHolder.positionDirect)
                    }
                }
            }

            StockDetailSectionType.InstitutionOwnership -> {
                (section.list[row] as? InstitutionOwnership)?.let { ownership ->

                    val cell = viewHolder.view
                    (cell as CellTopBottomLeftCenterRight).apply {
                        labelTop.text = ownership.organization
                        labelBottomLeft.text = Util.dateFormat(ownership.reportDate, "yyyy-MM-dd")
                        // pctHeld is a fraction, so 0.0725 is shown as 7.25.
                        labelBottomCenter.text = StockUtil.percentageText(ownership.pctHeld * 100)
                        labelBottomRight.text = Util.abbrTextOfFloat(ownership.value)
                    }
                }
            }

            StockDetailSectionType.FundOwnership -> {
                (section.list[row] as? FundOwnership)?.let { ownership ->

                    val cell = viewHolder.view
                    (cell as CellTopBottomLeftCenterRight).apply {
                        labelTop.text = ownership.organization
                        labelBottomLeft.text = Util.dateFormat(ownership.reportDate, "yyyy-MM-dd")
                        // Same scaling as institutions: a pctHeld of 0.015 becomes 1.5.
                        labelBottomCenter.text = StockUtil.percentageText(ownership.pctHeld * 100)
                        labelBottomRight.text = Util.abbrTextOfFloat(ownership.value)
                    }
                }
            }

            StockDetailSectionType.Filings -> {
                (section.list[row] as? SecFiling)?.let { filing ->

                    val cell = viewHolder.view
                    (cell as CellTopBottomLeftRight).apply {
                        labelTop.maxLines = 1
                        accessoryViewType = AccessoryViewType.Disclosure
                        labelTop.text = filing.title
                        labelBottomLeft.text = filing.title
                        labelBottomRight.text = Util.dateFormat(filing.date, "yyyy-MM-dd")
                        cellSelectedBlock = {
                            showWebViewController(filing.link, stockQuote.symbol, Language.stockSectionSecFilings)
                        }
                    }
                }
            }

            // This branch and the next size the held position cells, not viewHolder.view.
            StockDetailSectionType.PortfolioPosition -> {
                // 75 fits an open position; 33 fits the shorter cell shown without one.
                if (PortfolioUtil.hasStockQuoteOpenPosition(stockQuote)) {
                    cellPortfolioStockPosition.height(75)
                } else {
                    cellPortfolioStockPosition.height(33)
                }
            }

            // The virtual cell is 75 high with an open virtual position and 33 with only a real
            // position. With neither, its height is left as it was.
            StockDetailSectionType.PortfolioVirtualPosition -> {
                if (PortfolioUtil.hasStockQuoteOpenVirtualPosition(stockQuote)) {
                    cellPortfolioVirtualPosition.height(75)
                } else if (PortfolioUtil.hasStockQuoteOpenPosition(stockQuote)) {
                    cellPortfolioVirtualPosition.height(33)
                }
            }

            StockDetailSectionType.Tweet -> {

                val stockTwit = section.list[row] as? StockTwit
                stockTwit?.let { twit ->

                    val cell = viewHolder.view as? CellStockTwit
                    cell?.let {

                        with(it) {
                            // The twit is assigned before updateView() so the view draws this
                            // row's data.
                            this.stockTwit = twit
                            updateView()

                            imageClickedBlock = { imageUrl ->
                                showImageView(imageUrl)
                            }

                            linkClickedBlock = { link ->
                                showWebViewController(link)
                            }

                            symbolClickedBlock = { symbol ->
                                showStockQuoteDetailViewController(StockQuote.create(symbol))
                            }
                        }

                        // load the next page when the last rows are bound
                        if (row > stockTwitListing.stockTwitList.count() - 2) {
                            // With 30 twits loaded, count() - 2 is 28, so only row 29 (the last)
                            // starts the next page. Binding that row again starts another load.
                            UiUtil.delay(100) {
                                loadMoreStockTwits()
                            }
                        }
                    }
                }
            }

            else -> {
            }

        }

    }

}
