package com.velrivo.money

import yummypets.com.stevia.height
import yummypets.com.stevia.setTextColor

class StockQuoteDetailViewController : TableViewController() {
    private var stockNote: StockNote? = null
    private var stockQuote: StockQuote = StockQuote()
    private val cellPortfolioStockPosition: CellPortfolioStockPosition = CellPortfolioStockPosition()
    private val cellPortfolioVirtualPosition: CellPortfolioStockPosition = CellPortfolioStockPosition()
    private val cellLeftRightStockVirtual: CellLeftRightAction = CellLeftRightAction()
    private val cellSymbolLinks: CellImageLabel = CellImageLabel()
    private val cellBusinessSummary: CellLabel = CellLabel()
    private val cellStockNote: CellAttributedLabel = CellAttributedLabel()
    private val cellSectionComparison: CellSectionComparison = CellSectionComparison()
    private val cellStockComparison: CellStockComparison = CellStockComparison(chartRange)

    companion object {

        private fun loadChartDataListBlock(
            stockComparison: StockComparison,
            chartRangeType: StockChartRangeType,
            completion: (List<ChartData>) -> Unit
        ) {
            // The result list is passed to completion unchanged.
            StockComparison.buildStockComparisonChartDataList(
                stockComparison,
                chartRangeType
            ) { result ->
                completion(result)
            }
        }

        private fun buildChartDrawingBlock(chartDataLinkedList: List<ChartData>): ChartDrawing {
            return StockComparison.buildInteractiveChartDrawing(chartDataLinkedList)
        }
    }

    fun showDataChartViewController(
        stockComparison: StockComparison,
        selectedChartRange: StockChartRangeType
    ) {
        val viewController = DataChartViewController()
        viewController.name = stockComparison.title
        viewController.chartRange = selectedChartRange
        viewController.chartRangeList = CHARTRANGELIST_STOCKQUOTE

        viewController.loadChartDataListBlock = { chartRangeType, completionBlock ->
            loadChartDataListBlock(stockComparison, chartRangeType, completionBlock)
        }
        viewController.buildChartDrawing = { chartDataList -> buildChartDrawingBlock(chartDataList) }

        // Portrait charts are pushed only on phones with the portrait setting on; everything else
        // is presented.
        if (UiUtil.isPhone() && Setting.getInstance().chartPortrait) {
            viewController.orientationPortrait = true
            pushViewController(viewController)
        } else {
            presentViewController(viewController)
        }
    }

    fun updateCellStockComparison() {
        // Crypto quotes have no comparison, so the cell is left untouched.
        if (stockQuote.isCrypto) return

        cellStockComparison.stockComparisonBoardChartView.stockComparisonTabChartView.isChartVisible = Setting.getInstance().stockQuoteComparisonExpanded
        val stockComparison = StockComparison.stockQuoteStockComparisonWithStockQuote(stockQuote)
        cellStockComparison.reloadWithStockComparison(stockComparison)

        // The header label follows the same expanded setting as the chart.
        cellSectionComparison.labelComparison.isHidden = !Setting.getInstance().stockQuoteComparisonExpanded
    }

    fun updateSectionHeaderStockComparison() {
        cellSectionComparison.labelComparison.text = StockComparison.stockQuoteStockComparisonDisplayName
        cellSectionComparison.requestLayout()
    }

    fun showStockComparisonSelectViewController() {
        val viewController = StockComparisonSelectViewController()
        // The chosen comparison is not used here; both updates re-read the current one from
        // StockComparison.
        viewController.stockComparisonSelectedBlock = { stockComparison ->
            updateSectionHeaderStockComparison()
            updateCellStockComparison()
        }
        pushViewController(viewController)
    }

    fun createCellPortfolioStockPosition() {
        cellPortfolioStockPosition.cellSelectedBlock = {
            cellPortfolioStockPositionClicked()
        }
    }

    fun updateCellPortfolioStockPosition() {
        // A zero last trade is taken as no price yet, so the cell is left as it was rather than
        // cleared.
        if (stockQuote.lastTrade != 0.0) {
            if (PortfolioUtil.hasStockQuoteOpenPosition(stockQuote)) {
                val portfolioStock = PortfolioUtil.stockQuotePortfolioStock(stockQuote)
                PortfolioUtil.calculatePortfolioStock(portfolioStock)
                cellPortfolioStockPosition.updateView(portfolioStock)
            } else {
                cellPortfolioStockPosition.updateView(null)
            }
        }
    }

    fun createCellLeftRightStockVirtual() {
        cellLeftRightStockVirtual.cellHeight = 33

        cellLeftRightStockVirtual.leftRightActionView.labelLeft.setTextColor(Color.black)
        cellLeftRightStockVirtual.leftRightActionView.labelLeft.setFontSize(13.8)
        cellLeftRightStockVirtual.leftRightActionView.labelLeft.text = Language.stockAddVirtualTradingPosition
        cellLeftRightStockVirtual.leftRightActionView.actionLeftClickedBlock = {
            showTradingOrderAddViewController()
        }

        cellLeftRightStockVirtual.leftRightActionView.labelRight.setTextColor(Color.black)
        cellLeftRightStockVirtual.leftRightActionView.labelRight.setFontSize(13.8)
        cellLeftRightStockVirtual.leftRightActionView.labelRight.text = Language.stockAddPortfolioPosition
        cellLeftRightStockVirtual.leftRightActionView.actionRightClickedBlock = {
            addStockQuotePortfolioPosition()
        }
    }

    fun createCellPortfolioVirtualPosition() {
        cellPortfolioVirtualPosition.labelAddPortfolioPosition.text = Language.stockAddToVirtualTradingPosition
        cellPortfolioVirtualPosition.portfolioStockPositionView.labelLabel.text = Language.stockVirtualTradingPosition
        cellPortfolioVirtualPosition.cellSelectedBlock = {
            if (PortfolioUtil.hasStockQuoteOpenVirtualPosition(stockQuote)) {
                showTradingOrderAddViewController()
            } else {
                showVirtualTradingViewController()
            }
        }
    }

    fun updateCellPortfolioVirtualPosition() {
        if (stockQuote.lastTrade != 0.0) {
            if (PortfolioUtil.hasStockQuoteOpenVirtualPosition(stockQuote)) {
                // If a position is reported open but no virtual stock is found, an empty
                // PortfolioStock is shown so the cell still renders.
                val portfolioStock = PortfolioUtil.stockQuoteVirtualPortfolioStock(stockQuote) ?: PortfolioStock()
                PortfolioUtil.calculatePortfolioStock(portfolioStock)
                cellPortfolioVirtualPosition.updateView(portfolioStock)
            } else {
                cellPortfolioVirtualPosition.updateView(null)
            }
        }
    }


    fun showTradingOrderAddViewController() {
        if (ensuredUserLoggedin()) {
            // Without a cached virtual portfolio an empty one is used, so the order screen always
            // gets a portfolio.
            val portfolio = PortfolioUtil.cachedVirtualTradingPortfolio ?: Portfolio()
            PortfolioUtil.calculatePortfolioInBackground(portfolio, mutableListOf(stockQuote))
            val viewController = TradingOrderAddViewController()
            viewController.portfolio = portfolio
            viewController.symbol = stockQuote.symbol
            viewController.stockOrderUpdatedBlock = {
                updateCellPortfolioVirtualPosition()
            }
            pushViewController(viewController)
        }
    }


    fun ensuredUserLoggedin(): Boolean {
        // Returns false at once; sign-in opens only if the user confirms the alert, so callers
        // must not continue on false.
        if (!User.isLogedIn()) {
            showConfirmAlertMessage(Language.messageSigninToAccount) {
                showUserSigninViewController()
            }
            return false
        } else {
            return true
        }
    }

    fun cellPortfolioStockPositionClicked() {

        if (PortfolioUtil.hasStockQuoteOpenPosition(stockQuote)) {
            showStockQuotePortfolioPosition()
        } else {
            addStockQuotePortfolioPosition()
        }

    }

    fun showStockQuotePortfolioPosition() {

        val portfolioList = PortfolioUtil.stockQuotePortfolioList(stockQuote)
        // Profit is calculated only when the setting is on, and the same flag is passed through.
        if (Setting.getInstance().portfolioCalculateProfit) {
            PortfolioUtil.calculatePortfolioList(
                portfolioList,
                arrayListOf<StockQuote>(stockQuote),
                Setting.getInstance().portfolioCalculateProfit
            )
        }

        // Only a single holding portfolio opens its transaction list directly; zero or several
        // fall back to the portfolio list.
        if (portfolioList.size == 1) {
            val portfolio = portfolioList.get(0)
            val viewController = StockTransactionListViewController()
            viewController.portfolio = portfolio
            viewController.portfolioStock =
                PortfolioUtil.stockQuotePortfolioStock(stockQuote, portfolio)
            pushViewController(viewController)
        } else {
            pushViewController(PortfolioListViewController())
        }
    }

    fun addStockQuotePortfolioPosition() {

        if (Portfolio.getInstanceAll().isNotEmpty()) {
            // With exactly one portfolio, mainPortfolio is used without checking whether it holds
            // this symbol.
            if (Portfolio.getInstanceAll().size == 1) {
                showStockTransactionAddViewController(Portfolio.mainPortfolio, false)
            } else {
                val portfolioList = PortfolioUtil.stockQuotePortfolioList(stockQuote)

                // With several portfolios, one that holds this stock is chosen directly; zero or
                // many go to the selector.
                if (portfolioList.size == 1) {
                    showStockTransactionAddViewController(portfolioList.first(), false)
                } else {

                    val viewController = PortfolioSelectViewController()
                    // The selection screen is told not to pop itself, so the add screen is the one
                    // told to remove its predecessor; only this path passes true.
                    viewController.ignorePopViewController = true
                    viewController.portfolioSelectedBlock = { portfolio ->
                        showStockTransactionAddViewController(portfolio, true)
                    }
                    pushViewController(viewController)
                }
            }
        } else {
            // With no portfolios at all, the portfolio list is shown instead of a transaction
            // form.
            pushViewController(PortfolioListViewController())
        }

    }

    fun showStockTransactionAddViewController(portfolio: Portfolio, shouldRemovePreviousViewController: Boolean = false) {

        // Edit mode is left before pushing so the list is not still editing when it returns.
        exitEditModeIfNeeded()

        val viewController = StockTransactionAddViewController()
        viewController.portfolio = portfolio
        viewController.symbol = stockQuote.symbol
        viewController.shouldRemovePreviousViewController = shouldRemovePreviousViewController
        viewController.stockTransactionUpdatedBlock = {
            updateCellPortfolioStockPosition()
        }
        pushViewController(viewController)
    }

    fun createCellSymbolLinks() {

        cellSymbolLinks.cellSelectedBlock = {
            if (stockQuote.cryptoInfo.assetWebsiteUrl.isNotEmpty()) {
                showWebViewController(
                    stockQuote.cryptoInfo.assetWebsiteUrl,
                    stockQuote.symbol,
                    Language.stockSectionLinks
                )
            }
        }
    }

    fun updateCellSymbolLinks() {
        cellSymbolLinks.label.text = stockQuote.cryptoInfo.assetWebsiteUrl
        cellSymbolLinks.imageView.loadImage(stockQuote.cryptoInfo.imageUrl)
    }

    fun createCellBusinessSummary() {

        cellBusinessSummary.label.setFontSize(14.8)
        cellBusinessSummary.label.setTextColor(Color.gray)

        cellBusinessSummary.cellSelectedBlock = {
            showStockBusinessSummaryViewController()
        }
    }

    fun updateCellBusinessSummary() {
        // The summary is cut to 518 characters before measuring.
        cellBusinessSummary.label.text =
            TextUtil.truncatedText(stockQuote.summary, 518)

        // Fit the cell height to the wrapped summary text
        cellBusinessSummary.height(UiUtil.toPoint(UiUtil.labelTextHeight(cellBusinessSummary.label, (UiUtil.width * UiUtil.screenDensity).toInt() - 8)) + 8)
    }

    fun createCellStockNote() {

        cellStockNote.label.setFontSize(15.0)

        cellStockNote.cellSelectedBlock = {
            showStockNoteViewController()
        }
    }

    fun updateCellStockNote() {

        // A missing note leaves the label text null; the height is still recomputed.
        cellStockNote.label.text = stockNote?.notes
        // Fit the cell height to the wrapped note text
        cellStockNote.height(UiUtil.toPoint(UiUtil.labelTextHeight(cellStockNote.label, (UiUtil.width * UiUtil.screenDensity).toInt() - 8)) + 8)
    }

}
