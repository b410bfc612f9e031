package com.velrivo.money

import yummypets.com.stevia.centerHorizontally
import yummypets.com.stevia.height
import yummypets.com.stevia.subviews
import yummypets.com.stevia.top
import yummypets.com.stevia.width

class StockQuoteDetailViewController : TableViewController() {
    private var tagSelectView: TagSelectView? = null
    private var stockQuote: StockQuote = StockQuote()
    private val stockDetailSectionTabViewCell: SectionTabView = SectionTabView()
    private val cellStockSummary: CellStockSummary = CellStockSummary()
    private var stockDetailSectionList: List<StockDetailSection> = arrayListOf()
    private var stockDetailSectionCategoryList: List<StockDetailSectionCategory> = arrayListOf()

    // -----------------------------------------------------------------------------
    // MARK: - Tag View Method
    // -----------------------------------------------------------------------------
    
    fun createTagSelectView() {
        val tagSelectView_: TagSelectView = TagSelectView()
        tagSelectView_.tagList = Tag.instanceAll
        tagSelectView_.selectedTagList = stockQuote.tagList
        contentView.subviews(tagSelectView_)
        tagSelectView_.width(280)
        tagSelectView_.height(60)
        tagSelectView_.centerHorizontally()
        tagSelectView_.top(70)
        tagSelectView_.updateView()
        tagSelectView_.tagSelectedBlock = { tag: Tag ->
            this.hideTagSelectView()
            this.updateStockQuoteTag(tag)
        }
        tagSelectView_.tagClearedBlock = {
            this.hideTagSelectView()
            this.updateStockQuote()
        }
        this.tagSelectView = tagSelectView_
    }

    fun updateCircleTagView() {
        cellStockSummary.circleTagView.updateView(stockQuote.tagList)
    }

    fun updateStockQuoteTag(tag: Tag) {
        // The 50-quote limit only blocks adding a tag this quote lacks, so removing a tag still
        // works once the limit is reached.
        if ((StockQuoteTag.countOfTaggedStockQuote >= 50) && !StockQuoteTag.tagListContainTag(stockQuote.tagList, tag)) {
            showDownloadStockAppAlert()
            return
        }

        StockQuoteTag.toggleStockQuoteTag(stockQuote, tag)
        StockQuoteTag.saveStockQuoteTagList(stockQuote)
        updateCircleTagView()
    }

    fun updateStockQuote() {
        // Clearing stores an empty tag list rather than toggling each tag off.
        stockQuote.tagList = arrayListOf()
        StockQuoteTag.saveStockQuoteTagList(stockQuote)
        updateCircleTagView()
    }

    // -----------------------------------------------------------------------------
    // MARK: - Load Data
    // -----------------------------------------------------------------------------

    override fun buildReloadTable() {
        super.buildReloadTable()
        // The chart trend cell is refreshed after the base rebuild so the rebuild does not
        // overwrite it.
        refreshChartTrendCell()
    }

    fun timerReloadData() {
        // Timer reloads pass false to skip history and the full quote load.
        reloadData(false)
    }

    fun reloadData(fullLoad: Boolean = true) {
        // load data
        if (stockQuote.symbol.count() == 0) {
            stockQuote.symbol = Setting.instance.lastViewedSymbol
        }

        loadStockNote()

        // Only a full load records history and loads StockTwits; timer reloads fetch the partial
        // quote instead.
        if (fullLoad) {
            addStockQuoteToHistory()
            startLoadDelayedStockQuote()
            startLoadStockTwits()
        } else {
            startLoadPartialDelayedStockQuote()
        }

        startLoadStockNews()
        startLoadSymbolDetail()
        startLoadRelatedStockQuoteList()
        startLoadStockSentiment()
        startLoadStockAlerts()
        startLoadWatchedStockOptions()
        startLoadStockFinancial()
        startDelayCalculateByStockChartData()

        // update data
        updateStockQuoteSummary()
        reloadTable()

        if (Setting.instance.stockQuoteComparisonExpanded) {
            toggleExpandComparison()
        }
    }

    fun loadChartRange(): StockChartRangeType {
        var initRangeType = StockChartRangeType.OneDay

        // An id of zero or less means no saved range, so OneDay stays the default.
        if (Setting.instance.watchlistChartRangePersistent && (Setting.instance.watchlistDetailChartRangeId > 0)) {
            initRangeType = StockChartRangeType.fromInt(Setting.instance.watchlistDetailChartRangeId)
        }
        return initRangeType
    }

    fun updateStockQuoteSummary() {
        updateNavigationTitle()
        updateCellStockSummary()
        updateCellStatistics()
        updateCellStockPerformance()
        updateCellStockSentiment()
        updateCellPortfolioStockPosition()
        updateCellPortfolioVirtualPosition()

        // The nav label is left unchanged until a positive last trade is present.
        if (stockQuote.lastTrade > 0.0) {
            updateStockQuoteNavLabel()
        }
    }

    fun loadStockDetailSectionList() {
        if (stockQuote.isFuture) {
            stockDetailSectionCategoryList = StockDetailSectionCategory.sharedFutureNavStockDetailSectionCategoryList
            
            // Futures use their own category list, so selectedIndex must also be in range for it.
            val stockDetailSectionCategory: StockDetailSectionCategory = stockDetailSectionCategoryList[stockDetailSectionTabViewCell.selectedIndex]
            stockDetailSectionList = StockDetailSectionCategory.futureDetailSectionListWithMainStockDetailSectionList(stockDetailSectionCategory)
        } else {
            if (stockQuote.isCrypto) {
                stockDetailSectionCategoryList = StockDetailSectionCategory.sharedCyrptoReadOnlyDetailSectionCategoryList
            } else {
                stockDetailSectionCategoryList = StockDetailSectionCategory.sharedUserVisibleNavStockDetailSectionCategoryList
            }

            // selectedIndex indexes whichever category list was just chosen, so it must be in
            // range for that list or the lookup throws.
            val stockDetailSectionCategory: StockDetailSectionCategory = stockDetailSectionCategoryList[stockDetailSectionTabViewCell.selectedIndex]
            stockDetailSectionList = StockDetailSectionCategory.stockDetailSectionListWithMainStockDetailSectionList(stockDetailSectionCategory)
        }
    }

}
