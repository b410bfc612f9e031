/*
 * Drives a quote detail screen: a table of configurable sections for one StockQuote, with a price
 * label in the navigation bar, two mirrored section tab bars and a floating post button. The
 * lifecycle hooks call reloadData, which starts many independent asynchronous loads. Each callback
 * writes into a field such as stockQuoteNewsList or relatedStockAlertList and then rebuilds or
 * reloads the table, so sections fill in as data arrives. buildSectionList turns
 * stockDetailSectionList into table sections, viewForItemInSection picks a cell per type and
 * cellViewBindItem fills the rows. switchToStockQuote replaces the shared stockQuote from
 * stockQuoteSwitchList and reruns the whole load.
 */
package com.velrivo.money

import android.graphics.PorterDuff
import android.transition.TransitionManager
import android.view.View
import android.widget.LinearLayout
import com.stfalcon.imageviewer.StfalconImageViewer
import kotlin.comparisons.compareBy
import yummypets.com.stevia.I
import yummypets.com.stevia.backgroundColor
import yummypets.com.stevia.bottom
import yummypets.com.stevia.centerHorizontally
import yummypets.com.stevia.fillHorizontally
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.setTextColor
import yummypets.com.stevia.subviews
import yummypets.com.stevia.top
import yummypets.com.stevia.width

/**
 * Property initializers run from top to bottom. chartRange is therefore filled by loadChartRange
 * before cellStockTabChart and cellStockComparison are built from it. Moving chartRange below
 * those two would make them read it before it is set.
 */
class StockQuoteDetailViewController: TableViewController() {

    // MARK: - 参数
    /// 当前显示的个股
    var stockQuote: StockQuote = StockQuote()
        /**
         * The setter is renamed on the JVM because the explicit setStockQuote method below has the
         * same JVM signature as the property's generated setter. Without the rename the two
         * declarations would clash and the class would not compile.
         */
        @JvmName("setStockQuoteProperty") set
    /** Sets the quote the screen opens with (the notification and sector map screens call it). */
    fun setStockQuote(stockQuote: StockQuote) {
        // This only stores the quote and reloads nothing. The data appears when the lifecycle
        // hooks later call reloadData.
        this.stockQuote = stockQuote
    }
    /// 当前显示的个股列表
    var stockQuoteSwitchList: List<StockQuote> = mutableListOf()
    /// 相关个股的报价
    var relatedStockQuoteList: List<StockQuote> = mutableListOf()
    /// 相关个股的警报
    var relatedStockAlertList: List<StockAlert> = mutableListOf()
    /// 图表时间周期
    var chartRange = loadChartRange()
    /// 导航条股票报价Label
    val stockQuoteLabel = StockQuoteLabel()

    // MARK: - 对象
    /// 股票实时更新
    val stockRealtimeUtil = StockRealtimeUtil()
    /// 相关股票实时更新
    val stockRelatedRealtimeUtil = StockRealtimeUtil()
    /// 分区TabBar
    val stockDetailSectionTabViewTop = SectionTabView()
    /// 分区TabBar
    val stockDetailSectionTabViewCell = SectionTabView()

    // MARK: - 股票信息Cell
    /// 股票简要
    val cellStockSummary = CellStockSummary()
    /// 股票档案
    val cellStockStatistics = CellStockStatistics()
    /// 数字货币
    val cellCryptoStatistics = CellCryptoStatistics()
    /// 股东回报
    val cellStockPerformance = CellStockPerformance(StockPerformanceType.Simple)
    /// 真实持仓
    val cellPortfolioStockPosition = CellPortfolioStockPosition()
    /// 虚拟持仓
    val cellPortfolioVirtualPosition = CellPortfolioStockPosition()
    /// 虚拟买卖
    val cellLeftRightStockVirtual = CellLeftRightAction()
    /// 技术分析
    val cellTechnicalAnalysis = CellTechnicalAnalysis()
    /// Sentiment
    val cellStockSentiment = CellStockSentiment()
    /// 外部链接Cell
    val cellSymbolLinks = CellImageLabel()
    /// 企业简介
    val cellBusinessSummary = CellLabel()
    /// 个股笔记
    val cellStockNote = CellAttributedLabel()
    /// 个股图表
    val cellStockTabChart = initCellStockTabChart()
    /// Analyst's Opinion
    val cellStockAnalystOpinion = CellStockAnalystOpinion()
    /// Earning Chart
    val cellStockEarningChart = CellStockEarningChart()
    /// Earning & Financials
    val cellStockFinancial = CellStockFinancial()
    /// Sector & Industry
    val cellSectionComparison = CellSectionComparison()
    /// Stock Comparison
    val cellStockComparison = CellStockComparison(chartRange)
    /// SingleQuickView
    val cellStockSingleQuickView = CellStockSingleQuickView()

    // MARK: - Section
    /// Twits
    var sectionStockTwit: TableSection? = null
    /// Chart Event
    var sectionChartEvent: TableSection? = null

    // MARK: - 数据
    /// 股票详情分区列表
    var stockDetailSectionList: List<StockDetailSection> = mutableListOf()
    /// 股票详情分区分类列表
    var stockDetailSectionCategoryList: List<StockDetailSectionCategory> = mutableListOf()
    /// 个股StockTwit
    var stockTwitListing = StockTwitListing()
    /// 个股StockTwit
    var finaStockTwitList = mutableListOf<StockTwit>()
    /// 图表走势数据列表
    val chartTrendItemList = mutableListOf<ChartItem>()
    /// 个股新闻
    val stockQuoteNewsList = mutableListOf<StockQuoteNews>()
    /// 相关期权
    var relatedStockOptionList: List<StockOption> = mutableListOf()

    // MARK: - 字典
    /// 相关个股单元格
    val cellDictionaryRelatedStock = mutableMapOf<String, CellStockQuote>()

    // MARK: - Action对象
    /// 前一个
    var buttonPrevious = ToolbarItem(R.drawable.icon_gray_arrow_left, ButtonPreviousAction(this))
    /// 后一个
    var buttonNext = ToolbarItem(R.drawable.icon_gray_arrow_right, ButtonNextAction(this))
    /// 期权
    var buttonStockOption = ToolbarItem(R.drawable.icon_gray_stopwatch, ButtonStockOptionAction(this))

    /// 展开的相关个股
    var expandedRelatedStockQuote: StockQuote? = null
    /// 个股笔记
    var stockNote: StockNote? = null

    /// 股票标签控件
    var tagSelectView: TagSelectView? = null
    /// 加载更多文章
    var isLoadingMoreStockTwits = false
    /// 添加按钮
    var imageViewReply = FloatCircleImageView()
    /** The comparison strip at the bottom, while it is shown. */
    var bottomComparisonView: BottomComparisonView? = null
    /// TableViewTop临界值
    private var tabViewTopThresholdOriginY = 69

    /// NavigationLabel临界值
    private var navLabelThresholdOriginY = NAV_LABEL_THRESHOLD_ORIGINY * UiUtil.getScreenDensity()

    // MARK: - View生命周期
    override fun viewDidCreate() {
        // Order matters here. loadStockDetailSectionList fills stockDetailSectionCategoryList
        // before setupSectionTabView reads its titles. The singleton cells also get their
        // callbacks before reloadTable first asks for them.
        super.viewDidCreate()

        // 同步时间周期
        if (Setting.getInstance().watchlistChartRangePersistent &&
            Setting.getInstance().watchlistDetailChartRangeId > 0) {

            // A stored id of 0 or below counts as no saved range, so in that case the field keeps
            // the value that loadChartRange gave it.
            chartRange = StockChartRangeType.fromInt(Setting.getInstance().watchlistDetailChartRangeId)
        }

        // 加载TableViewSection
        loadStockDetailSectionList()

        // The price label goes into the navigation bar and the post button into the content view.
        // Both start hidden: scrolling reveals the label and tab selection reveals the button.
        createStockQuoteLabel()
        createImageViewAdd()

        // 单例Cell
        createSingletonCells()

        // 创建分区TabBar
        setupSectionTabView()

        // The first table build uses the quote exactly as it was passed in. The network loads
        // start only when viewDidLoad calls reloadData.
        reloadTable()
    }

    override fun viewDidLoad() {
        super.viewDidLoad()
        // This is the full load: a history entry, the full snapshot, the discussion posts and
        // every other loader.
        reloadData()

        // Schedules ViewDidLoadAction after the high-priority refresh interval, scaled by 1000 for
        // startDelayTask.
        startDelayTask(ViewDidLoadAction(this), StockUtil.getHighPriorityRefreshInterval() * 1000)
    }

    override fun viewDidResume() {
        super.viewDidResume()
        // Resuming reruns the full load. Data that other screens may have changed, such as notes,
        // alerts and positions, is therefore read again.
        reloadData()
    }

    override fun viewWillDisappear() {
        super.viewWillDisappear()
        // The tag picker floats over the content view, so it is removed before the screen goes
        // away.
        hideTagSelectView()
    }

    override fun viewDidUnload() {
        super.viewDidUnload()
        // Releases both realtime observers and the three cells that own charts.
        stockRealtimeUtil.free()
        stockRelatedRealtimeUtil.free()
        cellStockSingleQuickView.free()
        cellStockTabChart.free()
        cellStockComparison.free()
        // The field is cleared before the view is freed and removed, the same order that
        // toggleBottomComparisonView uses. Nothing on this screen can then reach the strip while
        // it is being released.
        bottomComparisonView?.let {
            bottomComparisonView = null
            it.free()
            getContentView().removeView(it)
        }
    }

    // MARK: - 导航标题
    override fun updateNavigationTitle() {
        // Picks the title and subtitle by the kind of quote. Futures and treasuries show the
        // display name over a fixed label. Ordinary quotes that are neither Chinese nor crypto
        // show the symbol as title and the name below it. Chinese or crypto quotes show the
        // display name over a sub-symbol. The checks run in that order, so a quote flagged as both
        // a future and crypto takes the futures branch.
        super.updateNavigationTitle()
        if (stockQuote.isFuture) {
            setNavigationTitle(StockUtil.stockQuoteDisplayName(stockQuote), Language.stockFutures)
        } else if (stockQuote.isTreasury) {
            setNavigationTitle(StockUtil.stockQuoteDisplayName(stockQuote), Language.stockUsTreasury)
        } else if (!stockQuote.isChinese && !stockQuote.isCrypto) {
            setNavigationTitle(stockQuote.symbol, StockUtil.stockNameDisplayName(stockQuote))
        } else {
            setNavigationTitle(StockUtil.stockQuoteDisplayName(stockQuote), StockUtil.stockSymbolSubDisplayName(stockQuote))
        }
    }

    // MARK: - 创建StockQuoteLabel
    fun createStockQuoteLabel() {
        // 导航条子视图
        getNavigationBar().subviews(stockQuoteLabel)
        // The label spans the bar horizontally with a margin of 50 on each side.
        layout(I - 50 - stockQuoteLabel - 50 - I)
        layout(24, stockQuoteLabel, 2)

        // Hidden at first. updateNavQuoteApperence swaps it with the bar's subtitle once the table
        // scrolls past navLabelThresholdOriginY.
        setHidden(stockQuoteLabel, true)
    }

    // MARK: - 加号按钮逻辑
    fun createImageViewAdd() {
        // A 50 by 50 round button, placed 60 above the bottom edge and centered. It stays hidden
        // until sectionTabSelected picks the Discussion category.
        getContentView().subviews(imageViewReply)
        layout(imageViewReply)
        imageViewReply.width(50)
        imageViewReply.height(50)
        imageViewReply.bottom(60)
        imageViewReply.centerHorizontally()

        setHidden(imageViewReply, true)
        imageViewReply.setAlpha(0.88f)
        imageViewReply.getImageView().setImage(R.drawable.icon_gray_message)
        // SRC_IN tints only the icon's non-transparent pixels with colorAction, so the icon keeps
        // its shape.
        imageViewReply.getImageView().setColorFilter(colorAction, PorterDuff.Mode.SRC_IN)

        imageViewReply.setOnClickListener(View.OnClickListener {
            createSymbolPost()
        })
    }

    // MARK: - 编辑个股发文
    fun createSymbolPost() {
        // Posting needs an account. A signed-out user is sent to sign-in instead and has to tap
        // the button again afterwards.
        if (User.isLogedIn()) {
            showPostCreateViewController()

        } else {
            showUserSigninViewController()
        }
    }

    fun showPostCreateViewController() {
        val controller = PostCreateViewController()
        controller.stockQuote = stockQuote
        // After a post is published the discussion is fetched again. finaStockTwitList is emptied
        // and startLoadStockTwits reloads the listing; its callback also refetches and merges the
        // posts from FinaUtil.
        controller.setArticlePublishedBlock {

            // 从服务端重新更新文章
            finaStockTwitList.clear()
            startLoadStockTwits()
        }

        pushViewController(controller)
    }

    // MARK: - 标签选择框
    fun toggleTagSelectView() {
        // Whether the picker exists is the toggle state: a non-null tagSelectView means the picker
        // is on screen.
        if(tagSelectView == null){
            showTagSelectView()
        }else{
            hideTagSelectView()
        }
    }

    fun showTagSelectView() {
        createTagSelectViewIfNeeded()
    }

    fun hideTagSelectView() {
        // Does nothing when no picker is shown. Scrolling, viewWillDisappear and both picker
        // callbacks all call it.
        tagSelectView?.let {
            removeFromParent(it)
            tagSelectView = null
        }
    }

    // MARK: - 创建TagSelectView
    fun createTagSelectViewIfNeeded() {
        // This guard keeps at most one picker attached at a time.
        if (tagSelectView == null) {
            createTagSelectView()
        }
    }

    // -----------------------------------------------------------------------------
    // MARK: - Tag View Method
    // -----------------------------------------------------------------------------
    
    fun createTagSelectView() {
        val newTagSelectView: TagSelectView = TagSelectView()
        // The picker offers every known tag and marks the ones this quote already carries.
        newTagSelectView.tagList = Tag.instanceAll
        newTagSelectView.selectedTagList = stockQuote.tagList
        // The picker is 280 by 60, centered and 70 from the top of the content view, so it floats
        // over the table.
        contentView.subviews(newTagSelectView)
        newTagSelectView.width(280)
        newTagSelectView.height(60)
        newTagSelectView.centerHorizontally()
        newTagSelectView.top(70)
        newTagSelectView.updateView()
        // Picking a tag closes the picker first and then toggles that tag on the quote.
        newTagSelectView.tagSelectedBlock = { tag: Tag ->
            this.hideTagSelectView()
            this.updateStockQuoteTag(tag)
        }
        // Clearing closes the picker and removes every tag from the quote.
        newTagSelectView.tagClearedBlock = {
            this.hideTagSelectView()
            this.updateStockQuote()
        }
        this.tagSelectView = newTagSelectView
    }

    fun updateCircleTagView() {
        // The summary cell's circle tag view is the on-screen form of stockQuote.tagList.
        cellStockSummary.circleTagView.updateView(stockQuote.tagList)
    }

    fun updateStockQuoteTag(tag: Tag) {
        // Tagging is capped at 50 tagged quotes. Once the cap is reached, adding a tag the quote
        // does not yet have shows the download alert and stops. A tag the quote already has still
        // passes the check. For example, with 50 tagged quotes and a new tag, nothing is saved.
        if ((StockQuoteTag.countOfTaggedStockQuote >= 50) && !StockQuoteTag.tagListContainTag(stockQuote.tagList, tag)) {
            showDownloadStockAppAlert()
            return
        }

        // Toggle, persist, then redraw, so that the saved list and the circle view agree.
        StockQuoteTag.toggleStockQuoteTag(stockQuote, tag)
        StockQuoteTag.saveStockQuoteTagList(stockQuote)
        updateCircleTagView()
    }

    fun updateStockQuote() {
        // A fresh empty list replaces the tags, and it is saved the same way a toggle is.
        stockQuote.tagList = arrayListOf()
        StockQuoteTag.saveStockQuoteTagList(stockQuote)
        updateCircleTagView()
    }

    // -----------------------------------------------------------------------------
    // MARK: - Load Data
    // -----------------------------------------------------------------------------

    override fun buildReloadTable() {
        super.buildReloadTable()
        // buildSectionList gives the chart event section an empty list on every build. Its rows
        // are therefore refilled from chartTrendItemList after each rebuild.
        refreshChartTrendCell()
    }

    fun timerReloadData() {
        // Timer and manual refreshes take the partial path: no history entry, a partial snapshot
        // and no discussion reload.
        reloadData(false)
    }

    fun reloadData(fullLoad: Boolean = true) {
        // load data
        if (stockQuote.symbol.count() == 0) {
            // An empty symbol falls back to the last viewed one, which addStockQuoteToHistory
            // records on every full load.
            stockQuote.symbol = Setting.instance.lastViewedSymbol
        }

        // The note is read from local storage synchronously, before any network load starts.
        loadStockNote()

        // With fullLoad true the view is recorded in history, the full snapshot is fetched and
        // discussion is reloaded. The snapshot callback also starts the realtime observer and the
        // chart. With false only the partial snapshot is refreshed.
        if (fullLoad) {
            addStockQuoteToHistory()
            startLoadDelayedStockQuote()
            startLoadStockTwits()
        } else {
            startLoadPartialDelayedStockQuote()
        }

        // These loaders run on both paths. Each one finishes on its own schedule and rebuilds or
        // reloads the table itself.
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
        // This immediate update draws whatever the quote already holds. The loaders above redraw
        // again as their results arrive.
        reloadTable()

        // Restores the comparison's saved expanded state. Checking cellStockComparison.expanded
        // first keeps a repeated reload from toggling it closed again.
        if (Setting.instance.stockQuoteComparisonExpanded && !cellStockComparison.expanded) {
            toggleExpandComparison()
        }
    }

    fun loadChartRange(): StockChartRangeType {
        // Returns OneDay unless persistence is on and the stored id is above 0. For example, a
        // stored id of 0 yields OneDay.
        var initRangeType = StockChartRangeType.OneDay

        if (Setting.instance.watchlistChartRangePersistent && (Setting.instance.watchlistDetailChartRangeId > 0)) {
            initRangeType = StockChartRangeType.fromInt(Setting.instance.watchlistDetailChartRangeId)
        }
        return initRangeType
    }

    fun updateStockQuoteSummary() {
        // Pushes the current quote into the title and every singleton cell that depends on the
        // quote, in one pass. The snapshot and realtime callbacks all come back through here.
        updateNavigationTitle()
        updateCellStockSummary()
        updateCellStatistics()
        updateCellStockPerformance()
        updateCellStockSentiment()
        updateCellPortfolioStockPosition()
        updateCellPortfolioVirtualPosition()

        // The nav label is filled only once a positive last trade exists, so a quote without a
        // price yet does not overwrite it.
        if (stockQuote.lastTrade > 0.0) {
            updateStockQuoteNavLabel()
        }
    }

    fun loadStockDetailSectionList() {
        // Futures use their own category list and section builder. Crypto uses a read-only
        // category list with the stock section builder, and everything else uses the user-visible
        // list.
        if (stockQuote.isFuture) {
            stockDetailSectionCategoryList = StockDetailSectionCategory.sharedFutureNavStockDetailSectionCategoryList
            
            // Indexes the category list with the cell tab view's current selection, so
            // selectedIndex must lie within that list. A reload therefore keeps the category the
            // user last picked.
            val stockDetailSectionCategory: StockDetailSectionCategory = stockDetailSectionCategoryList[stockDetailSectionTabViewCell.selectedIndex]
            stockDetailSectionList = StockDetailSectionCategory.futureDetailSectionListWithMainStockDetailSectionList(stockDetailSectionCategory)
        } else {
            if (stockQuote.isCrypto) {
                stockDetailSectionCategoryList = StockDetailSectionCategory.sharedCyrptoReadOnlyDetailSectionCategoryList
            } else {
                stockDetailSectionCategoryList = StockDetailSectionCategory.sharedUserVisibleNavStockDetailSectionCategoryList
            }

            val stockDetailSectionCategory: StockDetailSectionCategory = stockDetailSectionCategoryList[stockDetailSectionTabViewCell.selectedIndex]
            stockDetailSectionList = StockDetailSectionCategory.stockDetailSectionListWithMainStockDetailSectionList(stockDetailSectionCategory)
        }
    }


    override fun buildSectionList() {
        // Walks the configured sections in order, so table order equals the order of
        // stockDetailSectionList. Hidden sections and unmatched types add nothing.
        super.buildSectionList()

        for (stockDetailSection in stockDetailSectionList) {
            if (stockDetailSection.hidden) continue

            when (stockDetailSection.sectionType) {
                StockDetailSectionType.Summary -> {
                    addSingletonCell(stockDetailSection, cellStockSummary)
                }
                StockDetailSectionType.Statistics -> {
                    // A single Statistics entry shows either the crypto or the stock statistics
                    // cell, depending on the quote.
                    addSingletonCell(stockDetailSection, if (stockQuote.isCrypto) cellCryptoStatistics else cellStockStatistics)
                }
                StockDetailSectionType.Performance -> {
                    addSingletonCell(stockDetailSection, cellStockPerformance)
                }
                StockDetailSectionType.StockSentiment -> {
                    addSingletonCell(stockDetailSection, cellStockSentiment)
                }
                StockDetailSectionType.PortfolioPosition -> {
                    addSingletonCell(stockDetailSection, cellPortfolioStockPosition)
                }
                StockDetailSectionType.VirtualTradingPosition -> {
                    // The test reduces to having neither a virtual nor a real open position. With
                    // only a real position the section still appears; with neither, it is skipped.
                    if (!PortfolioUtil.hasStockQuoteOpenVirtualPosition(stockQuote) && (!PortfolioUtil.hasStockQuoteOpenPosition(stockQuote) || PortfolioUtil.hasStockQuoteOpenVirtualPosition(stockQuote))) {
                        continue
                    }
                    addSingletonCell(stockDetailSection, cellPortfolioVirtualPosition)
                }
                StockDetailSectionType.TechnicalAnalysis -> {
                    addSingletonCell(stockDetailSection, cellTechnicalAnalysis)
                }
                StockDetailSectionType.TabNav -> {
                    // The in-table tab bar is itself a singleton row. updateNavTabApperence swaps
                    // it with the pinned copy as it scrolls out of view.
                    addSingletonCell(stockDetailSection, stockDetailSectionTabViewCell)
                }
                StockDetailSectionType.Charts -> {
                    addSingletonCell(stockDetailSection, cellStockTabChart)
                }
                StockDetailSectionType.SymbolLinks -> {
                    // Links and the business summary use the head variant, so the section's name
                    // is passed along with the cell.
                    addSingletonHeadCell(stockDetailSection, cellSymbolLinks)
                }
                StockDetailSectionType.BusinessSummary -> {
                    addSingletonHeadCell(stockDetailSection, cellBusinessSummary)
                }
                StockDetailSectionType.Notes -> {
                    addSingletonCell(stockDetailSection, cellStockNote)
                }
                StockDetailSectionType.AnalystRecommendation -> {
                    addSingletonCell(stockDetailSection, cellStockAnalystOpinion)
                }
                StockDetailSectionType.StockQuickView -> {
                    addSingletonCell(stockDetailSection, cellStockSingleQuickView)
                }
                StockDetailSectionType.StockFinancials -> {
                    addSingletonCell(stockDetailSection, cellStockFinancial)
                }
                StockDetailSectionType.StockComparison -> {
                    addSingletonCell(stockDetailSection, cellStockComparison)
                }
                StockDetailSectionType.EarningEvents -> {
                    // Earnings add two sections: the earning chart as a single cell keyed by
                    // EarningChart, then the earning rows.
                    addSingleCellSection(StockDetailSectionType.EarningChart.value, cellStockEarningChart)
                    // Every list section here is capped at five rows with take(5), and the
                    // header's more cell opens the full list. For example, 12 earnings, dividends
                    // or filings each show as 5 rows.
                    addListSection(stockDetailSection.sectionType.value, (if (stockQuote.stockEarningEventList.size > 5) stockQuote.stockEarningEventList.take(5).toMutableList() else stockQuote.stockEarningEventList) as MutableList<Any>)
                }
                StockDetailSectionType.News -> {
                    addListSection(stockDetailSection.sectionType.value, (if (stockQuoteNewsList.size > 5) stockQuoteNewsList.take(5).toMutableList() else stockQuoteNewsList) as MutableList<Any>)
                }
                StockDetailSectionType.Splits -> {
                    addListSection(stockDetailSection.sectionType.value, stockDetailSection.name, (if (stockQuote.splitList.size > 5) stockQuote.splitList.take(5).toMutableList() else stockQuote.splitList) as MutableList<Any>)
                }
                StockDetailSectionType.Dividends -> {
                    addListSection(stockDetailSection.sectionType.value, stockDetailSection.name, (if (stockQuote.dividendList.size > 5) stockQuote.dividendList.take(5).toMutableList() else stockQuote.dividendList) as MutableList<Any>)
                }
                StockDetailSectionType.UpgradeDowngradeHistory -> {
                    addListSection(stockDetailSection.sectionType.value, stockDetailSection.name, (if (stockQuote.upgradeDowngradeList.size > 5) stockQuote.upgradeDowngradeList.take(5).toMutableList() else stockQuote.upgradeDowngradeList) as MutableList<Any>)
                }
                StockDetailSectionType.FundOwnership -> {
                    addListSection(stockDetailSection.sectionType.value, stockDetailSection.name, (if (stockQuote.fundOwnershipList.size > 5) stockQuote.fundOwnershipList.take(5).toMutableList() else stockQuote.fundOwnershipList) as MutableList<Any>)
                }
                StockDetailSectionType.InstitutionOwnership -> {
                    addListSection(stockDetailSection.sectionType.value, stockDetailSection.name, (if (stockQuote.institutionOwnershipList.size > 5) stockQuote.institutionOwnershipList.take(5).toMutableList() else stockQuote.institutionOwnershipList) as MutableList<Any>)
                }
                StockDetailSectionType.InsiderHolders -> {
                    addListSection(stockDetailSection.sectionType.value, stockDetailSection.name, (if (stockQuote.insiderHolderList.size > 5) stockQuote.insiderHolderList.take(5).toMutableList() else stockQuote.insiderHolderList) as MutableList<Any>)
                }
                StockDetailSectionType.InsiderTransactions -> {
                    addListSection(stockDetailSection.sectionType.value, stockDetailSection.name, (if (stockQuote.insiderTransactionList.size > 5) stockQuote.insiderTransactionList.take(5).toMutableList() else stockQuote.insiderTransactionList) as MutableList<Any>)
                }
                StockDetailSectionType.InsiderTrading -> {
                    addListSection(stockDetailSection.sectionType.value, stockDetailSection.name, (if (stockQuote.insiderTradingList.size > 5) stockQuote.insiderTradingList.take(5).toMutableList() else stockQuote.insiderTradingList) as MutableList<Any>)
                }
                StockDetailSectionType.StockAlerts -> {
                    addListSection(stockDetailSection.sectionType.value, (if (relatedStockAlertList.size > 5) relatedStockAlertList.take(5).toMutableList() else relatedStockAlertList) as MutableList<Any>)
                }
                StockDetailSectionType.StockOptions -> {
                    addListSection(stockDetailSection.sectionType.value, Language.stockStockOptions, (if (relatedStockOptionList.size > 5) relatedStockOptionList.take(5).toMutableList() else relatedStockOptionList) as MutableList<Any>)
                }
                StockDetailSectionType.StockPeers -> {
                    addListSection(stockDetailSection.sectionType.value, stockDetailSection.name, (if (relatedStockQuoteList.size > 5) relatedStockQuoteList.take(5).toMutableList() else relatedStockQuoteList) as MutableList<Any>)
                }
                StockDetailSectionType.ChartEvents -> {
                    // Starts empty and is kept in sectionChartEvent. refreshChartTrendCell can
                    // then refill its rows when chart trend data arrives, without rebuilding the
                    // sections.
                    sectionChartEvent = createListSection(stockDetailSection.sectionType.value, stockDetailSection.name, mutableListOf())
                    if (sectionChartEvent != null) {
                        sectionList.add(sectionChartEvent!!)
                    }
                }
                StockDetailSectionType.SecFilings -> {
                    addListSection(stockDetailSection.sectionType.value, stockDetailSection.name, (if (stockQuote.secFilingList.size > 5) stockQuote.secFilingList.take(5).toMutableList() else stockQuote.secFilingList) as MutableList<Any>)
                }
                StockDetailSectionType.Discussion -> {
                    // Kept in sectionStockTwit so that loadMoreStockTwits can append later pages
                    // straight into its list. It is built from stockTwitListing.stockTwitList and,
                    // unlike the other lists, is not capped.
                    sectionStockTwit = createListSection(stockDetailSection.sectionType.value, stockTwitListing.stockTwitList as MutableList<Any>)
                    if (sectionStockTwit != null) {
                        sectionList.add(sectionStockTwit!!)
                    }
                }
                else -> {}
            }
        }
    }

    fun addSingletonCell(stockDetailSection: StockDetailSection, cell: View) {
        // Registers the cell under the section type's value, without a title.
        addSingleCellSection(stockDetailSection.sectionType.value, cell)
    }

    fun addSingletonHeadCell(stockDetailSection: StockDetailSection, cell: View) {
        // Same as addSingletonCell, but the section's name is passed as well.
        addSingleCellSection(stockDetailSection.sectionType.value, stockDetailSection.name, cell)
    }

    /**
     * The typeId is first mapped back through fromInt, and each branch matches one
     * StockDetailSectionType constant.
     */
    override fun viewForItemInSection(section: TableSection): View {
        // Branches are keyed by the section's StockDetailSectionType
        return when (StockDetailSectionType.fromInt(section.typeId)) {
            // With any open position, real or virtual, the section's own cell is returned. With
            // none, the two-button cell is shown instead, offering to add a virtual or a real
            // position.
            StockDetailSectionType.PortfolioPosition -> {
                if (PortfolioUtil.hasStockQuoteOpenPosition(stockQuote) || PortfolioUtil.hasStockQuoteOpenVirtualPosition(stockQuote)) {
                    section.list.first() as View
                } else {
                    cellLeftRightStockVirtual
                }
            }
            StockDetailSectionType.StockPeers -> {
                // Peer rows get a fresh compact quote cell drawn in the watchlist list range, not
                // in this screen's chartRange.
                CellStockQuote(StockChartRangeType.fromInt(Setting.instance.watchlistListChartRangeId), ChartViewMode.Compact)
            }
            StockDetailSectionType.Dividends -> {
                CellStockDividend()
            }
            StockDetailSectionType.Splits -> {
                CellStockSplit()
            }
            StockDetailSectionType.UpgradeDowngradeHistory -> {
                CellStockUpgradeDowngrade()
            }
            StockDetailSectionType.InsiderTransactions -> {
                CellTopLeftRightBottomLeftCenterRight()
            }
            StockDetailSectionType.InsiderTrading -> {
                CellInsiderTrading()
            }
            StockDetailSectionType.InsiderHolders -> {
                CellTopBottomLeftCenterRight()
            }
            StockDetailSectionType.InstitutionOwnership -> {
                CellTopBottomLeftCenterRight()
            }
            StockDetailSectionType.FundOwnership -> {
                CellTopBottomLeftCenterRight()
            }
            StockDetailSectionType.SecFilings -> {
                CellTopBottomLeftRight()
            }
            StockDetailSectionType.StockAlerts -> {
                CellStockAlertSmall()
            }
            StockDetailSectionType.StockOptions -> {
                CellWatchedStockOption()
            }
            StockDetailSectionType.Discussion -> {
                CellStockTwit()
            }
            StockDetailSectionType.News -> {
                CellReadTopBottomLeftRight()
            }
            StockDetailSectionType.ChartEvents -> {
                CellChartPattern()
            }
            StockDetailSectionType.EarningEvents -> {
                CellStockEarning()
            }
            else -> {
                // Single-cell sections hold their view as the only list item, so the first item is
                // the cell itself.
                section.list.first() as View
            }
        }
    }

    /**
     * Supplies header views. Most branches return a "more" cell that opens the full list for the
     * quote, passing along the current section configuration. Unmatched section types use the
     * base header.
     */
    override fun viewForHeaderInSection(section: TableSection): View? {
        // Branches are keyed by the section's StockDetailSectionType
        return when (StockDetailSectionType.fromInt(section.typeId)) {
            // The same comparison header instance is returned every time. The label text and
            // callbacks set in createCellSectionComparison therefore stay in place.
            StockDetailSectionType.StockComparison -> {
                cellSectionComparison
            }
            StockDetailSectionType.Dividends -> {
                CellSectionMore.createWithAction {
                    ActivityUtil.startStockQuoteDetailDividendHistoryListActivity(stockQuote, stockDetailSectionList)
                }
            }
            StockDetailSectionType.Splits -> {
                CellSectionMore.createWithAction {
                    ActivityUtil.startStockQuoteDetailSplitHistoryListActivity(stockQuote, stockDetailSectionList)
                }
            }
            StockDetailSectionType.SecFilings -> {
                CellSectionMore.createWithAction {
                    ActivityUtil.startStockQuoteDetailSecFilingListActivity(stockQuote, stockDetailSectionList)
                }
            }
            StockDetailSectionType.StockAlerts -> {
                CellSectionMore.createWithAction {
                    ActivityUtil.startStockAlertListActivity(stockQuote, stockDetailSectionList)
                }
            }
            StockDetailSectionType.StockOptions -> {
                CellSectionMore.createWithAction {
                    ActivityUtil.startStockQuoteStockOptionListActivity(stockQuote, stockDetailSectionList)
                }
            }
            StockDetailSectionType.UpgradeDowngradeHistory -> {
                CellSectionMore.createWithAction {
                    ActivityUtil.startStockQuoteDetailUpgradeDowngradeHistoryListActivity(stockQuote, stockDetailSectionList)
                }
            }
            StockDetailSectionType.FundOwnership -> {
                CellSectionMore.createWithAction {
                    ActivityUtil.startStockQuoteFundOwnershipListActivity(stockQuote, stockDetailSectionList)
                }
            }
            StockDetailSectionType.InstitutionOwnership -> {
                CellSectionMore.createWithAction {
                    ActivityUtil.startStockQuoteInstitutionOwnershipListActivity(stockQuote, stockDetailSectionList)
                }
            }
            StockDetailSectionType.InsiderTrading -> {
                CellSectionMore.createWithAction {
                    ActivityUtil.startStockQuoteInsiderTradingListActivity(stockQuote, stockDetailSectionList)
                }
            }
            StockDetailSectionType.InsiderHolders -> {
                CellSectionMore.createWithAction {
                    ActivityUtil.startStockQuoteInsiderHolderListActivity(stockQuote, stockDetailSectionList)
                }
            }
            StockDetailSectionType.InsiderTransactions -> {
                CellSectionMore.createWithAction {
                    ActivityUtil.startStockQuoteInsiderTransactionListActivity(stockQuote, stockDetailSectionList)
                }
            }
            StockDetailSectionType.EarningEvents -> {
                CellSectionMore.createWithAction {
                    ActivityUtil.startStockQuoteDetailEarningHistoryListActivity(stockQuote, stockDetailSectionList)
                }
            }
            else -> {
                super.viewForHeaderInSection(section)
            }
        }
    }

    // stock


    // related quote list


    // table view

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {

        // Binds a recycled row by the section's type. Each branch casts the row's item with as?
        // and skips a row whose item has another type. It then casts the view to the cell class
        // that branch expects.
        when (StockDetailSectionType.fromInt(section.typeId)) {

            StockDetailSectionType.Alert -> {
                (section.list[row] as? StockAlert)?.let {

                    (viewHolder.view as CellStockAlertSmall).apply {
                        // Tapping an alert row reopens the alert editor on that alert.
                        cellSelectedBlock = {
                            showAlertAddViewController(it)
                        }
                        updateByStockAlert(it)
                    }
                }
            }

            StockDetailSectionType.Option -> {

                (section.list[row] as? StockOption)?.let {

                    (viewHolder.view as CellWatchedStockOption).apply {
                        // The open action is a separate class that holds the option and this
                        // screen.
                        cellSelectedBlock = CellViewBindItemOpenStockOption(it, this@StockQuoteDetailViewController)
                        updateByStockOption(it)
                    }

                }

            }

            StockDetailSectionType.Quote -> {

                val cell = viewHolder.view
                (cell as CellStockQuote).apply {

                    val quote = section.list[row] as? StockQuote

                    if (quote != null) {

                        // The cell is recorded under the quote's symbol.
                        // startRealTimeRelatedStockQuoteObserver and toggleCellStockQuoteExpand
                        // both find rows through this map.
                        cellDictionaryRelatedStock[quote.symbol] = cell

                        cellSelectedBlock = {
                            showStockQuoteDetailViewController(quote)
                        }
                        // Expanding uses the holder's adapter position at the moment of the tap,
                        // not the row index from binding.
                        toggleCellExpandBlock = {
                            toggleCellStockQuoteExpand(cell, quote, viewHolder.adapterPosition)
                        }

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
                        // Tapping a pattern opens the large chart on this quote and range,
                        // positioned by the pattern.
                        cellSelectedBlock = {

                            val stockChartViewController = StockChartViewController()
                            stockChartViewController.let {
                                it.stockQuote = this@StockQuoteDetailViewController.stockQuote
                                it.chartRange = this@StockQuoteDetailViewController.chartRange
                                // The item's open value, truncated to Int, is passed as the
                                // chart's interactive view index.
                                it.interactiveViewIndex = chartItem.open.toInt()

                                // Swiping in the opened chart moves through the peer list.
                                it.stockQuoteSwitchList = relatedStockQuoteList

                                // On a phone with portrait charts enabled the chart is pushed;
                                // otherwise it is presented. Most chart openers below follow the
                                // same rule.
                                if (UiUtil.isPhone() && Setting.instance.chartPortrait) {
                                    it.orientationPortrait = true
                                    pushViewController(it)
                                } else {
                                    presentViewController(it)
                                }
                            }
                        }
                    }

                    pattern?.updateCell(chartItem, chartRange)
                }

            }

            StockDetailSectionType.News -> {

                (section.list[row] as? StockQuoteNews)?.let { news ->

                    val cell = viewHolder.view as CellReadTopBottomLeftRight
                    cell.apply {
                        // The title is limited to one line; the second line carries the publish
                        // time and the source.
                        labelTop.maxLines = 1
                        accessoryViewType = AccessoryViewType.Disclosure
                        labelTop.text = news.title

                        // Dates use the fixed pattern yyyy-MM-dd HH:mm.
                        labelBottomLeft.text = Util.dateFormat(news.published, "yyyy-MM-dd HH:mm")
                        labelBottomRight.text = news.source
                        updateReadIndicator(news.isRead)

                        // The web view reports back whether the article was read, so the read dot
                        // can update without a table reload.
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

                    (viewHolder.view as CellStockEarning).updateByStockEarning(stockEarning)

                }
            }

            StockDetailSectionType.Downgrade -> {
                (section.list[row] as? UpgradeDowngrade)?.let { upgradeDowngrade ->

                    (viewHolder.view as CellStockUpgradeDowngrade).updateByStockUpgradeDowngrade(upgradeDowngrade)
                }
            }

            StockDetailSectionType.Dividend -> {
                (section.list[row] as? StockDividend)?.let { stockDividend ->

                    (viewHolder.view as CellStockDividend).updateByStockDividend(stockDividend)
                }
            }

            StockDetailSectionType.Split -> {
                (section.list[row] as? StockSplit)?.let { stockSplit ->

                    (viewHolder.view as CellStockSplit).updateByStockSplit(stockSplit)

                }
            }

            StockDetailSectionType.InsiderTrading -> {
                (section.list[row] as? InsiderTrading)?.let { insiderTrading ->

                    (viewHolder.view as CellInsiderTrading).apply {
                        // Tapping the row opens the link in a web view titled with the symbol.
                        updateView(insiderTrading)
                        cellSelectedBlock = {
                            showWebViewController(insiderTrading.link, stockQuote.symbol, Language.stockSectionSecFilings)
                        }

                    }
                }
            }

            StockDetailSectionType.InsiderTransaction -> {
                (section.list[row] as? InsiderTransaction)?.let { insiderTransaction ->

                    (viewHolder.view as CellTopLeftRightBottomLeftCenterRight).apply {
                        // The top-right label is restyled to gray at size 13 on every bind, before
                        // the texts are set.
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

                    (viewHolder.view as CellTopBottomLeftCenterRight).apply {
                        labelTop.text = insiderHolder.name
                        labelBottomLeft.text = Util.dateFormat(insiderHolder.positionDirectDate, "yyyy-MM-dd")
                        labelBottomCenter.text = insiderHolder.relation
                        // The direct position is shortened with abbrTextOfFloat.
                        labelBottomRight.text = Util.abbrTextOfFloat(insiderHolder.positionDirect)
                    }
                }
            }

            StockDetailSectionType.InstitutionOwnership -> {
                (section.list[row] as? InstitutionOwnership)?.let { ownership ->

                    (viewHolder.view as CellTopBottomLeftCenterRight).apply {
                        labelTop.text = ownership.organization
                        labelBottomLeft.text = Util.dateFormat(ownership.reportDate, "yyyy-MM-dd")
                        // pctHeld is multiplied by 100 before formatting: 0.053 becomes 5.3, which
                        // percentageText then formats.
                        labelBottomCenter.text = StockUtil.percentageText(ownership.pctHeld * 100)
                        labelBottomRight.text = Util.abbrTextOfFloat(ownership.value)
                    }
                }
            }

            // Same layout and fields as institution ownership.
            StockDetailSectionType.FundOwnership -> {
                (section.list[row] as? FundOwnership)?.let { ownership ->

                    (viewHolder.view as CellTopBottomLeftCenterRight).apply {
                        labelTop.text = ownership.organization
                        labelBottomLeft.text = Util.dateFormat(ownership.reportDate, "yyyy-MM-dd")
                        labelBottomCenter.text = StockUtil.percentageText(ownership.pctHeld * 100)
                        labelBottomRight.text = Util.abbrTextOfFloat(ownership.value)
                    }
                }
            }

            StockDetailSectionType.Filings -> {
                (section.list[row] as? SecFiling)?.let { filing ->

                    (viewHolder.view as CellTopBottomLeftRight).apply {
                        labelTop.maxLines = 1
                        accessoryViewType = AccessoryViewType.Disclosure
                        labelTop.text = filing.title
                        // The title fills both the top label and the bottom-left label; the date
                        // sits on the right.
                        labelBottomLeft.text = filing.title
                        labelBottomRight.text = Util.dateFormat(filing.date, "yyyy-MM-dd")
                        cellSelectedBlock = {
                            showWebViewController(filing.link, stockQuote.symbol, Language.stockSectionSecFilings)
                        }
                    }
                }
            }

            StockDetailSectionType.PortfolioPosition -> {
                // The height follows the position state: 75 with an open real position, and 33 for
                // the short add-position row.
                if (PortfolioUtil.hasStockQuoteOpenPosition(stockQuote)) {
                    cellPortfolioStockPosition.height(75)
                } else {
                    cellPortfolioStockPosition.height(33)
                }
            }

            StockDetailSectionType.PortfolioVirtualPosition -> {
                // The height is 75 with a virtual position and 33 with only a real one. With
                // neither, the height is left as it was.
                if (PortfolioUtil.hasStockQuoteOpenVirtualPosition(stockQuote)) {
                    cellPortfolioVirtualPosition.height(75)
                } else if (PortfolioUtil.hasStockQuoteOpenPosition(stockQuote)) {
                    cellPortfolioVirtualPosition.height(33)
                }
            }

            StockDetailSectionType.Tweet -> {

                // Each bind hands the cell its twit and sets the image, link and symbol callbacks
                // again.
                val stockTwit = section.list[row] as? StockTwit
                stockTwit?.let { twit ->

                    val cell = viewHolder.view as? CellStockTwit
                    cell?.let {

                        with(it) {
                            this.stockTwit = twit
                            updateView()

                            imageClickedBlock = { imageUrl ->
                                showImageView(imageUrl)
                            }

                            linkClickedBlock = { link ->
                                showWebViewController(link)
                            }

                            // A tapped symbol opens a new detail screen for a quote built from
                            // that symbol alone.
                            symbolClickedBlock = { symbol ->
                                showStockQuoteDetailViewController(StockQuote.create(symbol))
                            }
                        }

                        // load the next page when the last rows are bound
                        if (row > stockTwitListing.stockTwitList.count() - 2) {
                            // The test row > count - 2 fires only on the last row: with 20 twits,
                            // row 19 qualifies and row 18 does not. The 100 ms delay moves the
                            // load out of the bind call, and loadMoreStockTwits ignores repeats
                            // while a page is loading.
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


    override fun buildActionItemList(): MutableList<ActionItem> {
        // Builds the overflow menu; the order of the list is the order of the menu.
        val list: MutableList<ActionItem> = mutableListOf()
        list.add(
            ActionItem.create(
                Language.stockActionAddAlert, R.drawable.icon_gray_alert, BuildActionItemListShowAlertAdd(this)
            )
        )
        // Option chains and key statistics are offered only for plain equities: not an index,
        // future, treasury, Chinese quote or crypto. In total a plain stock gets 11 items, a
        // future 6 and a crypto quote 7.
        if (!stockQuote.isIndex() && !stockQuote.isFuture() && !stockQuote.isTreasury() && !stockQuote.isChinese() && !stockQuote.isCrypto()) {
            list.add(
                ActionItem.create(
                    Language.stockActionOptionChains,
                    R.drawable.icon_gray_stopwatch,
                    BuildActionItemListShowOptionList(this)
                )
            )
            list.add(
                ActionItem.create(
                    Language.stockActionKeyStatistics,
                    R.drawable.icon_gray_notes,
                    BuildActionItemListShowStockExtendedInfoList(this)
                )
            )
        }
        // The watchlist item excludes crypto and futures, as section customizing does below;
        // backtesting excludes only futures.
        if (!stockQuote.isCrypto() && !stockQuote.isFuture()) {
            list.add(
                ActionItem.create(
                    Language.stockActionAddToWatchlist,
                    R.drawable.icon_gray_inbox,
                    BuildActionItemListShowWatchlist(this)
                )
            )
        }
        if (!stockQuote.isFuture()) {
            list.add(
                ActionItem.create(
                    Language.stockBacktestingStrategies,
                    R.drawable.icon_gray_test,
                    BuildActionItemListShowBacktestingStrategyList(this)
                )
            )
        }
        if (!stockQuote.isCrypto() && !stockQuote.isFuture()) {
            list.add(
                ActionItem.create(
                    Language.stockActionCustomizeSections,
                    R.drawable.icon_gray_news,
                    BuildActionItemListShowStockDetailSection(this)
                )
            )
        }
        // Chart config, PDF report, refresh, notes and tags are added for every quote.
        list.add(
            ActionItem.create(
                Language.stockCustomizeChart,
                R.drawable.icon_gray_line_chart,
                BuildActionItemListShowChartConfig(this)
            )
        )
        list.add(
            ActionItem.create(
                Language.stockViewPdfReport,
                R.drawable.icon_gray_portfolios,
                BuildActionItemListShowStockPdfReport(this)
            )
        )
        list.add(
            ActionItem.create(
                Language.actionRefreshData,
                R.drawable.icon_gray_refresh,
                BuildActionItemListTimerReloadData(this)
            )
        )
        list.add(
            ActionItem.create(
                Language.notes,
                R.drawable.icon_gray_update,
                BuildActionItemListShowStockNote(this)
            )
        )
        list.add(
            ActionItem.create(
                Language.showTags,
                R.drawable.icon_gray_tag,
                BuildActionItemListShowTagSelect(this)
            )
        )
        return list
    }

    override fun initBottomToolbar() {
        val list: MutableList<ToolbarItem> = mutableListOf()
        // The option button appears only for plain equities. Alert, previous, next, notes and
        // chart follow it on every quote.
        if (!stockQuote.isIndex() && !stockQuote.isFuture() && !stockQuote.isTreasury() && !stockQuote.isCrypto() && !stockQuote.isChinese()) {
            list.add(
                ToolbarItem(
                    R.drawable.icon_gray_stopwatch,
                    InitBottomToolbarShowOptionList(this)
                )
            )
        }
        list.add(
            ToolbarItem(
                R.drawable.icon_gray_alert,
                InitBottomToolbarShowAlertAdd(this)
            )
        )
        // The shared previous and next items are reused here so that updateNavStatus can enable,
        // disable and dim them.
        list.add(buttonPrevious)
        list.add(buttonNext)
        list.add(
            ToolbarItem(
                R.drawable.icon_gray_update,
                InitBottomToolbarShowStockNote(this)
            )
        )
        list.add(
            ToolbarItem(
                R.drawable.icon_gray_chart,
                ToolbarChartAction()
            )
        )
        buildBottomToolbar(list)
    }

    fun setupSectionTabView() {
        // Tag 1 marks the pinned top copy and tag 2 the in-table copy. sectionTabSelected reads
        // the tag to decide which copy to sync.
        stockDetailSectionTabViewTop.setTag(1)
        stockDetailSectionTabViewTop.backgroundColor = Color.background
        stockDetailSectionTabViewTop.tabSelectedBlock = SetupTopTabSelectedAction()
        contentView.subviews(stockDetailSectionTabViewTop)
        // The top copy is pinned full width across the top of the content view, 38 high. It is
        // hidden until the in-table copy scrolls up to the threshold.
        layout(0, I - stockDetailSectionTabViewTop.height(38) - I)
        stockDetailSectionTabViewTop.setHidden(true)
        stockDetailSectionTabViewCell.setTag(2)
        // A width of -1 is MATCH_PARENT. The height is 38 converted to pixels, matching the top
        // copy.
        val layoutParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
            -1,
            UiUtil.toPixelInt(38)
        )
        stockDetailSectionTabViewCell.setLayoutParams(layoutParams)
        stockDetailSectionTabViewCell.tabSelectedBlock = SetupCellTabSelectedAction()
        // The titles come from stockDetailSectionCategoryList, which must already be loaded at
        // this point.
        updateSectionTabView()
    }

    fun updateSectionTabView() {
        // Both copies get the same titles in the same order, so an index means the same category
        // in each.
        val tabTitleList: MutableList<String> =
            stockDetailSectionCategoryList.map { category -> category.title }.toMutableList()
        stockDetailSectionTabViewTop.tabTitleList = tabTitleList
        stockDetailSectionTabViewTop.reloadView()
        stockDetailSectionTabViewCell.tabTitleList = tabTitleList
        stockDetailSectionTabViewCell.reloadView()
    }

    fun sectionTabSelected(selectedIndex: Int, previousIndex: Int, tag: Int) {
        // Tapping one copy moves the other copy to the same index. Tag 1, the top copy, updates
        // the cell copy; any other tag updates the top copy.
        val sectionTabView: SectionTabView =
            if (tag == 1) stockDetailSectionTabViewCell else stockDetailSectionTabViewTop
        sectionTabView.changeTabToIndex(selectedIndex)
        val stockDetailSectionCategory: StockDetailSectionCategory =
            stockDetailSectionCategoryList.get(selectedIndex)
        // The floating post button shows only while the selected category's identifier is
        // Discussion.
        imageViewReply.setHidden(stockDetailSectionCategory.identifier != "Discussion")
        // Rebuilds the section list for the chosen category with the futures builder or the stock
        // builder. buildReloadTable then rebuilds the table and refills the chart event rows.
        if (stockQuote.isFuture()) {
            this.stockDetailSectionList =
                StockDetailSectionCategory.futureDetailSectionListWithMainStockDetailSectionList(
                    stockDetailSectionCategory
                )
        } else {
            this.stockDetailSectionList =
                StockDetailSectionCategory.stockDetailSectionListWithMainStockDetailSectionList(
                    stockDetailSectionCategory
                )
        }
        buildReloadTable()
    }


    fun updateNavTabApperence() {
        // getDisplay returns null while the view is not attached to a window. In that case the
        // choice depends on how far the table has scrolled compared with the content height.
        if (stockDetailSectionTabViewCell.getDisplay() == null) {
            // cell tab view is not attached: decide by the table offset
            if (topOffset < contentView.height) {
                stockDetailSectionTabViewTop.setHidden(true)
                stockDetailSectionTabViewCell.setHidden(false)
            } else {
                stockDetailSectionTabViewTop.setHidden(false)
                stockDetailSectionTabViewCell.setHidden(true)
            }
        } else {
            // While the copy is attached, an offsetY of tabViewTopThresholdOriginY or less hands
            // over to the pinned copy. Every branch leaves exactly one copy visible.
            if (stockDetailSectionTabViewCell.offsetY <= tabViewTopThresholdOriginY) {
                // cell tab view reached the threshold
                stockDetailSectionTabViewTop.setHidden(false)
                stockDetailSectionTabViewCell.setHidden(true)
            } else {
                // cell tab view has not reached the threshold
                stockDetailSectionTabViewTop.setHidden(true)
                stockDetailSectionTabViewCell.setHidden(false)
            }
        }
    }


    fun updateNavQuoteApperence(offset: Int) {
        // Past the density-scaled threshold, the bar's subtitle gives way to the live price label;
        // below it, the subtitle returns.
        if (offset >= this.navLabelThresholdOriginY) {
            navigationBar.labelSubtitle.setHidden(true)
            stockQuoteLabel.setHidden(false)
        } else {
            navigationBar.labelSubtitle.setHidden(false)
            stockQuoteLabel.setHidden(true)
        }
    }

    fun updateStockQuoteNavLabel() {
        stockQuoteLabel.updateByStockQuote(stockQuote)
    }

    override fun tableScrolled(topOffset: Int, offsetX: Int, offsetY: Int) {
        // Every scroll event checks both swaps again and dismisses the tag picker.
        updateNavTabApperence()
        updateNavQuoteApperence(topOffset)
        hideTagSelectView()
    }

    fun loadStockNote() {
        // Crypto notes are stored under cryptoSymbol and all others under symbol. News and
        // discussion use the same choice of key.
        stockNote =
            StockNote.stockNoteInStorageWithStockSymbol(if (stockQuote.isCrypto()) stockQuote.cryptoSymbol else stockQuote.symbol)
        updateCellStockNote()
    }

    fun reloadStockNote() {
        loadStockNote()
    }

    fun startLoadSymbolDetail() {
        // The symbol detail fills the earning chart, the summary text, the links, the analyst
        // opinion and the extended statistics. All of these are redrawn in the callback.
        StockUtil.loadSymbolDetail(stockQuote) {
            updateCellStockEarningChart()
            updateCellBusinessSummary()
            updateCellSymbolLinks()
            updateCellStockAnalystOpinion()
            this.cellStockStatistics.updateExtentedContent(this.stockQuote)
        }
    }

    fun startLoadStockNews() {
        // Only quotes that have news are requested. The list is replaced in place because
        // stockQuoteNewsList is a val that the News section reads.
        if (StockQuoteNews.hasStockQuoteNews(stockQuote)) {
            StockQuoteNews.loadServerStockNewsList(if (stockQuote.isCrypto()) stockQuote.cryptoSymbol else stockQuote.symbol) { loadedStockQuoteNewsList ->
                stockQuoteNewsList.replaceWith(loadedStockQuoteNewsList)
                buildReloadTable()
            }
        }
    }

    fun stockTwitListingApiUrl(): String {
        val stockTwitSymbol = StockTwit.stockTwitSymbol(if (stockQuote.isCrypto()) stockQuote.cryptoSymbol else stockQuote.symbol)
        return StockTwitListing.stockTwitListingSymbolUrl(stockTwitSymbol)
    }

    fun startLoadStockTwits() {
        // The loading flag and the footer are set before the request, so loadMoreStockTwits will
        // not start a page at the same time.
        isLoadingMoreStockTwits = true
        showLoadingInTableFooter()
        StockTwitListing.loadStockTwitListing(stockTwitListingApiUrl()) { retrievedStockTwitListing: StockTwitListing ->
            stockTwitListing = retrievedStockTwitListing
            // The new listing is in place first, so the rebuild makes sectionStockTwit hold the
            // new rows. After that the flag is cleared and the extra posts are merged.
            buildReloadTable()
            isLoadingMoreStockTwits = false
            hideLoadingInTableFooter()
            reloadTable()
            loadFinaPostListIfNeeded()
        }
    }

    fun loadMoreStockTwits() {
        // listingMax is the paging value from the last response, and 0 or less means there is no
        // further page. The flag blocks overlapping requests.
        if (stockTwitListing.listingMax > 0 && !isLoadingMoreStockTwits) {
            isLoadingMoreStockTwits = true
            showLoadingInTableFooter()
            StockTwitListing.loadStockTwitListing(
                stockTwitListingApiUrl(),
                stockTwitListing.listingMax
            ) { retrievedStockTwitListing: StockTwitListing ->
                stockTwitListing.listingMax = retrievedStockTwitListing.listingMax
                // The new twits are appended to the rows of the discussion section.
                sectionStockTwit?.list?.addAll(retrievedStockTwitListing.stockTwitList)
                reloadTable()
                loadFinaPostListIfNeeded()
                // DelayedStockTwitReloadAction clears the flag one second later. Binding the new
                // rows therefore cannot chain another page request straight away.
                UiUtil.delay(1000, DelayedStockTwitReloadAction())
            }
        }
    }

    fun loadFinaPostListIfNeeded() {
        // Always asks for page 0. The posts are converted to StockTwit so they can mix into the
        // same listing.
        FinaUtil.loadSymbolPostList(stockQuote.symbol, 0) { retrievedFinaPostList ->
            this.finaStockTwitList = FinaUtil.finaPostListToStockTwitList(retrievedFinaPostList)
            mergeAndRefreshStockTwitList()
        }
    }

    fun mergeAndRefreshStockTwitList() {
        // With an existing listing the posts are merged by id and by time. With none, the
        // converted list becomes the listing as it is.
        if (!stockTwitListing.stockTwitList.isEmpty()) {
            val newFinaTwitList: MutableList<StockTwit> = mutableListOf()

            // Fina posts that are not already in the StockTwit list
            for (stockTwit in finaStockTwitList) {
                // A linear scan by stockTwitId for each post; a post already present is dropped.
                var found = false
                for (existingTwit in stockTwitListing.stockTwitList) {
                    if (existingTwit.stockTwitId == stockTwit.stockTwitId) {
                        found = true
                        break
                    }
                }
                if (!found) {
                    newFinaTwitList.add(stockTwit)
                }
            }
            // insert each before the first older twit; twits older than all are skipped
            for (newTwit in newFinaTwitList) {
                // The size is read again for each post, after any earlier insertions.
                val count: Int = stockTwitListing.stockTwitList.size
                var i: Int = 0
                while (true) {
                    if (i < count) {
                        val existingTwit: StockTwit = stockTwitListing.stockTwitList.get(i)
                        // Walks past every existing twit created at the same time or later and
                        // stops at the first older one. With created times 10, 8, 5, a new 7
                        // passes 10 and 8 and stops at index 2, giving 10, 8, 7, 5. A new 8 lands
                        // after the existing 8.
                        if (newTwit.created
                                .compareTo(existingTwit.created) <= 0
                        ) {
                            i++
                        } else {
                            break
                        }
                    } else {
                        i = -1
                        break
                    }
                }
                if (i != -1) {
                    stockTwitListing.stockTwitList.add(i, newTwit)
                }
            }
        } else {
            stockTwitListing.stockTwitList = finaStockTwitList
        }
        // Hides the footer that startLoadStockTwits or loadMoreStockTwits showed.
        hideLoadingInTableFooter()
        reloadTable()
    }

    fun showImageView(imageUrl: String) {
        // Opens a full-screen viewer on the single image.
        StfalconImageViewer.Builder<String>(ctx, arrayListOf(imageUrl)) { view, url -> view.loadFullImage(url) }.show()
    }

    inner class PreviousButtonAction : Function0<Unit> {
        override fun invoke() {
            if (stockQuote.isCrypto()) {
                UiUtil.open(
                    "com.velrivo.money.StockQuoteListViewController",
                    CryptoQuoteList(),
                    this@StockQuoteDetailViewController
                )
            } else {
                UiUtil.open(
                    "com.velrivo.money.StockQuoteListViewController",
                    StockQuoteList(),
                    this@StockQuoteDetailViewController
                )
            }
        }
    }

    inner class NextButtonAction : Function0<Unit> {
        override fun invoke() {
            if (stockQuote.isCrypto()) {
                UiUtil.open(
                    "com.velrivo.money.StockQuoteListViewController",
                    CryptoQuoteList(),
                    this@StockQuoteDetailViewController
                )
            } else {
                UiUtil.open(
                    "com.velrivo.money.StockQuoteListViewController",
                    StockQuoteList(),
                    this@StockQuoteDetailViewController
                )
            }
        }
    }

    inner class StockAddAlertAction : Function0<Unit> {
        override fun invoke() {
            UiUtil.open("com.velrivo.money.StockQuotePriceAlertListViewController", stockQuote, this@StockQuoteDetailViewController)
        }
    }

    inner class StockOptionChainsAction : Function0<Unit> {
        override fun invoke() {
            UiUtil.open("com.velrivo.money.OptionListViewController", this@StockQuoteDetailViewController)
        }
    }

    inner class StockKeyStatisticsAction : Function0<Unit> {
        override fun invoke() {
            UiUtil.open("com.velrivo.money.StockKeyStatisticsViewController", this@StockQuoteDetailViewController)
        }
    }

    inner class StockAddToWatchlistAction : Function0<Unit> {
        override fun invoke() {
            UiUtil.open("com.velrivo.money.WatchlistViewController", this@StockQuoteDetailViewController)
        }
    }

    inner class StockBacktestingAction : Function0<Unit> {
        override fun invoke() {
            UiUtil.open("com.velrivo.money.BacktestStrategyViewController", this@StockQuoteDetailViewController)
        }
    }

    inner class StockCustomizeSectionsAction : Function0<Unit> {
        override fun invoke() {
            UiUtil.open("com.velrivo.money.SingleListViewController", this@StockQuoteDetailViewController)
        }
    }

    inner class StockCustomizeChartAction : Function0<Unit> {
        override fun invoke() {
            val chartVC = ChartViewController()
            val nav: StarNavigationController = StarNavigationController(chartVC)
            nav.setModalPresentationStyle(ModalPresentationStyle.fullScreen)
            UiUtil.present(nav, this@StockQuoteDetailViewController)
        }
    }

    inner class StockViewPdfAction : Function0<Unit> {
        override fun invoke() {
            UiUtil.open("com.velrivo.money.PdfViewController", this@StockQuoteDetailViewController)
        }
    }

    inner class StockRefreshDataAction : Function0<Unit> {
        override fun invoke() {
            loadFinaPostListIfNeeded()
            timerReloadData()
        }
    }

    inner class StockShowTagsAction : Function0<Unit> {
        override fun invoke() {
            val stock = Stock.stockForSymbol(stockQuote.symbol)
            val tcl = TagCollectionListViewController()
            val nav = StarNavigationController(tcl)
            tcl.setPresentMode(true)
            tcl.setTagCollectionList(
                TagCollection.sortedTagCollectionList(
                    stock.tagCollectionList()
                )
            )
            tcl.setCancelBlock(StockShowTagsActionCancelBlockAction())
            tcl.setSendBlock(StockShowTagsActionSendBlockAction())
            UiUtil.present(nav, this@StockQuoteDetailViewController)
        }
    }

    inner class StockNotesAction : Function0<Unit> {
        override fun invoke() {
            UiUtil.open("com.velrivo.money.StockQuoteNoteListViewController", this@StockQuoteDetailViewController)
        }
    }

    inner class ToolbarOptionChainsAction : Function0<Unit> {
        override fun invoke() {
            UiUtil.open("com.velrivo.money.OptionListViewController", this@StockQuoteDetailViewController)
        }
    }

    inner class ToolbarAlertAction : Function0<Unit> {
        override fun invoke() {
            UiUtil.open("com.velrivo.money.StockQuotePriceAlertListViewController", this@StockQuoteDetailViewController)
        }
    }

    inner class ToolbarNotesAction : Function0<Unit> {
        override fun invoke() {
            UiUtil.open("com.velrivo.money.StockQuoteNoteListViewController", this@StockQuoteDetailViewController)
        }
    }

    inner class ToolbarChartAction : Function0<Unit> {
        override fun invoke() {
            // Opens the chart screen for this quote full screen, wrapped in its own navigation
            // controller.
            val chartVC = ChartViewController()
            chartVC.setStockQuote(stockQuote)
            val nav = StarNavigationController(chartVC)
            nav.setModalPresentationStyle(ModalPresentationStyle.fullScreen)
            UiUtil.present(nav, this@StockQuoteDetailViewController)
        }
    }

    inner class SetupTopTabSelectedAction : Function3<Int, Int, Int, Unit> {
        /**
         * Both tab copies route here with their own tag.
         */
        override fun invoke(selectedIndex: Int, previousIndex: Int, tag: Int) {
            sectionTabSelected(selectedIndex, previousIndex, tag)
        }
    }

    inner class SetupCellTabSelectedAction : Function3<Int, Int, Int, Unit> {
        override fun invoke(selectedIndex: Int, previousIndex: Int, tag: Int) {
            sectionTabSelected(selectedIndex, previousIndex, tag)
        }
    }

    inner class DelayedStockTwitReloadAction : Function0<Unit> {
        override fun invoke() {
            // Clears the paging flag that loadMoreStockTwits set.
            isLoadingMoreStockTwits = false
        }
    }

    inner class StockShowTagsActionCancelBlockAction : Function0<Unit> {
        override fun invoke() {
            UiUtil.close(this@StockQuoteDetailViewController)
        }
    }

    inner class StockShowTagsActionSendBlockAction : Function0<Unit> {
        override fun invoke() {
            UiUtil.close(this@StockQuoteDetailViewController)
        }
    }


    //LAYOUT
    fun showStockQuoteNewsDetailViewController(stockQuoteNews: StockQuoteNews) {
        showWebViewController(stockQuoteNews.url, stockQuoteNews.title, stockQuoteNews.source)
    }


    //CELL
    fun createSingletonCells() {
        // Wires the callbacks on the singleton cells once per screen. The update methods later
        // change only their contents.
        createCellStockSummary()
        createCellStockTabChart()
        createCellStatistics()
        createCellStockPerformance()
        createCellStockAnalystOpinion()
        createCellStockSentiment()
        createCellTechnicalAnalysis()
        createCellPortfolioStockPosition()
        createCellPortfolioVirtualPosition()
        createCellLeftRightStockVirtual()
        createCellBusinessSummary()
        createCellSymbolLinks()
        createCellStockNote()

        createCellSectionComparison()

        // Quick view, financials, the earning chart and the comparison are not set up for crypto
        // quotes.
        if (!stockQuote.isCrypto) {
            createCellStockQuickView()

            createCellStockFinancial()
            createCellStockEarningChart()
            createCellStockComparisonIfNeeded()
        }

    }

    fun createCellStockSummary() {
        // The summary row itself does not react to taps; only its tag circles do, opening the tag
        // picker.
        cellStockSummary.isClickable = false
        cellStockSummary.circleTagView.setOnClickListener {
            toggleTagSelectView()
        }
    }

    fun updateCellStockSummary() {
        cellStockSummary.updateByStockQuote(stockQuote)
    }

    fun initCellStockTabChart():CellStockTabChart {
        // This runs during field initialization, so it depends on chartRange being declared
        // earlier in the class.
        return CellStockTabChart(chartRange)
    }

    fun createCellStockTabChart() {
        // A range change is stored on the screen and, when persistence is on, saved as well.
        cellStockTabChart.stockTabChartView.chartRangeChangedBlock = { it->
            chartRangeChanged(it)

        }
        // New trend data refills the chart event rows and the technical analysis cell from the
        // same result.
        cellStockTabChart.stockTabChartView.trendDataChangedBlock = { trendList,taResult->
            chartTrendItemList.replaceWith(trendList)
            refreshChartTrendCell()
            updateCellTechnicalAnalysis(taResult)
        }
        // Tapping the chart opens the large chart for the tapped range.
        cellStockTabChart.stockTabChartView.chartClickedBlock = {it->
            showRangeChartViewController(it)
        }

    }
    fun loadCellStockTabChart() {
        // The quote and range are set before loading. startLoadDelayedStockQuote calls this once
        // the full snapshot is in.
        cellStockTabChart.stockTabChartView.stockQuote = stockQuote
        cellStockTabChart.stockTabChartView.chartRange = chartRange
        cellStockTabChart.stockTabChartView.loadStockChartView()
    }

    fun updateCellStockTabChart() {
        cellStockTabChart.reloadWithStockQuote(stockQuote)
    }

    //STATISTICS
    fun createCellStatistics() {
        if (stockQuote.isCrypto) {
            createCellCryptoStatistics()
        } else {
            createCellStockStatistics()
        }
    }

    fun createCellStockStatistics() {
        // The swipe bar moves through stockQuoteSwitchList. navigateToBlock passes a target index,
        // which switchToStockQuote ignores when out of range. currentIndexBlock reports the
        // current index, or -1 when the quote is not in the list.
        cellStockStatistics.leftRightSwipeNavView.navigateToBlock = { it->
            switchToStockQuote(it)
        }
        cellStockStatistics.leftRightSwipeNavView.centerTappedBlock = {
            showStockExtendedInfoListViewController()
        }
        cellStockStatistics.leftRightSwipeNavView.currentIndexBlock = {
            stockQuoteIndex(stockQuote,stockQuoteSwitchList)
        }

    }

    fun createCellCryptoStatistics() {
        cellCryptoStatistics.leftRightSwipeNavView.navigateToBlock = { it->
            switchToStockQuote(it)
        }
        cellCryptoStatistics.leftRightSwipeNavView.centerTappedBlock = {
            showStockExtendedInfoListViewController()
        }
        cellCryptoStatistics.leftRightSwipeNavView.currentIndexBlock = {
            stockQuoteIndex(stockQuote,stockQuoteSwitchList)
        }

    }

    fun updateCellStatistics() {
        // Updates whichever statistics cell createCellStatistics wired.
        if (stockQuote.isCrypto) {
            updateCellCryptoStatistics()
        } else {
            updateCellStockStatistics()
        }

    }

    fun updateCellStockStatistics() {
        cellStockStatistics.updateContent(stockQuote)
        cellStockStatistics.updatePriceRangeIndicators(stockQuote)

    }

    fun updateCellCryptoStatistics() {
        cellCryptoStatistics.updateView(stockQuote)
        cellCryptoStatistics.updatePriceRangeIndicators(stockQuote)

    }


    //PERFORMANCE
    fun createCellStockPerformance() {
        // The performance screen gets the quote and the switch list for swiping.
        cellStockPerformance.cellSelectedBlock = {
            val viewController = StockPerformanceViewController()
            viewController.stockQuote = stockQuote
            viewController.stockQuoteSwitchList = stockQuoteSwitchList
            pushViewController(viewController)
        }
    }

    fun updateCellStockPerformance() {
        cellStockPerformance.stockQuote = stockQuote
        cellStockPerformance.updateView()
    }


    //TECHNICAL ANALYSIS

    fun createCellTechnicalAnalysis() {
        // Technical analysis opens with the current range and the medium chart config for that
        // range.
        cellTechnicalAnalysis.cellClickedBlock = {
            val viewController = TechnicalAnalysisViewController()
            viewController.stockQuote = stockQuote
            viewController.chartRange = chartRange
            viewController.stockQuoteSwitchList = stockQuoteSwitchList
            viewController.stockChartConfig = ChartConfig.mediumChartConfig(chartRange)
            pushViewController(viewController)
        }

    }

    fun updateCellTechnicalAnalysis(technicalAnalysisResult: TechnicalAnalysisResult) {
        cellTechnicalAnalysis.updateCell(technicalAnalysisResult)
    }

    fun updateCellStockAnalystOpinion() {
        cellStockAnalystOpinion.updateByStockQuote(stockQuote)
    }

    // Shows at most the first 6 trend items in the chart event section
    fun refreshChartTrendCell() {
        var tiList = chartTrendItemList
        if (chartTrendItemList.size > 6) {
            tiList = chartTrendItemList.subList(0,6)

        }

        // Does nothing when the ChartEvents section is not shown; the adapter is notified either
        // way.
        sectionChartEvent?.let {
            it.list.clear()
            it.list.addAll(tiList)
        }

        sectionedAdapter.notifyDataSetChanged()
    }

    fun chartRangeChanged(updatedChartRange: StockChartRangeType) {
        chartRange = updatedChartRange
        // Writes the setting only when persistence is on and the id actually differs.
        if (Setting.getInstance().watchlistChartRangePersistent) {
            if (updatedChartRange.value != Setting.getInstance().watchlistDetailChartRangeId) {
                Setting.getInstance().watchlistDetailChartRangeId = updatedChartRange.value
            }
        }
    }


    fun createCellStockSentiment() {
        // Voting requires sign-in; the detail link opens the list of users.
        cellStockSentiment.stockSentimentView.loginRequiredBlock = {
            showUserSigninViewController()
        }
        cellStockSentiment.stockSentimentView.detailClickedBlock = {
            showStockSentimentUserListViewController()
        }
    }

    fun updateCellStockSentiment() {
        cellStockSentiment.updateByStockQuote(stockQuote)
    }


    //QUICK VIEW

    fun createCellStockQuickView() {
        // Choosing a quote in quick view hands a new detail screen to pushReplaceViewController,
        // without a switch list.
        cellStockSingleQuickView.stockQuoteSelectedBlock = { it->
            val viewController = StockQuoteDetailViewController()
            viewController.stockQuote = it
            pushReplaceViewController(viewController)
        }

    }


    //FINANCIAL
    fun createCellStockFinancial() {
        cellStockFinancial.stockFinancialClickedBlock = {
            showStockQuoteFinancialViewController()
        }
    }

    fun updateCellStockFinancial() {
        cellStockFinancial.stockFinancial = stockQuote.stockFinancial
        cellStockFinancial.updateView()
    }

    //EPS CHART
    fun updateCellStockEarningChart() {
        cellStockEarningChart.updateView(stockQuote)
    }


    //COMPARE
    fun createCellSectionComparison() {
        // The header label starts with the comparison's title. Tapping the name picks another
        // comparison, and the expand control toggles the chart.
        val stockComparison = StockComparison.stockQuoteStockComparisonWithStockQuote(stockQuote)
        cellSectionComparison.labelComparison.text = stockComparison.title
        cellSectionComparison.comparisonNameClicked = {
            showStockComparisonSelectViewController()
        }
        cellSectionComparison.expandChanged = {
            toggleExpandComparison()
        }
    }


    fun toggleExpandComparison() {
        // Toggle first, then persist, so that createCellStockComparisonIfNeeded reads the new
        // state.
        cellStockComparison.toggleExpanded()
        Setting.getInstance().stockQuoteComparisonExpanded = cellStockComparison.expanded
        // This does anything only if the stored setting now reads expanded.
        createCellStockComparisonIfNeeded()
        // Redraws the chart and hides the header label when collapsed.
        updateCellStockComparison()
    }

    fun stockComparisonBoardChartViewStockQuoteSelected(selectedStockQuote:StockQuote, symbolList:List<String>) {
        val viewController = StockQuoteDetailViewController()
        viewController.stockQuote = selectedStockQuote
        // The new screen swipes through the compared symbols.
        viewController.stockQuoteSwitchList = StockUtil.symbolListToStockQuoteList(symbolList)
        pushReplaceViewController(viewController)

    }

    fun createCellStockComparisonIfNeeded() {
        // Nothing is wired while the comparison is collapsed. The board's callbacks are set on the
        // first expand, or at creation if it was already expanded.
        if (!Setting.getInstance().stockQuoteComparisonExpanded) {
            return
        }
        val stockComparison = StockComparison.stockQuoteStockComparisonWithStockQuote(stockQuote)
        cellStockComparison.setStockComparison(stockComparison)
        cellStockComparison.stockComparisonBoardChartView.stockQuoteSelectedBlock = { aStockQuote, aSymbolList->
            stockComparisonBoardChartViewStockQuoteSelected(aStockQuote, aSymbolList)

        }
        cellStockComparison.stockComparisonBoardChartView.chartClickedBlock = {selectedChartRange,aStockComparison->
            showDataChartViewController(aStockComparison,selectedChartRange)
        }
    }

    companion object {

        /**
         * These adapters are handed to DataChartViewController, which uses them to fetch and draw
         * comparison data for each range.
         */
        private fun loadChartDataListBlock(
            stockComparison: StockComparison,
            chartRangeType: StockChartRangeType,
            completion: (List<ChartData>) -> Unit
        ) {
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
        // The range picker uses the standard quote range list.
        viewController.chartRangeList = CHARTRANGELIST_STOCKQUOTE

        // The controller calls back for each range it needs, and the data comes from the
        // comparison.
        viewController.loadChartDataListBlock = { chartRangeType, completionBlock ->
            loadChartDataListBlock(stockComparison, chartRangeType, completionBlock)
        }
        viewController.buildChartDrawing = { chartDataList -> buildChartDrawingBlock(chartDataList) }

        if (UiUtil.isPhone() && Setting.getInstance().chartPortrait) {
            viewController.orientationPortrait = true
            pushViewController(viewController)
        } else {
            presentViewController(viewController)
        }
    }

    fun updateCellStockComparison() {
        // Crypto quotes have no comparison cell set up, so they stop here.
        if (stockQuote.isCrypto) return

        cellStockComparison.stockComparisonBoardChartView.stockComparisonTabChartView.isChartVisible = Setting.getInstance().stockQuoteComparisonExpanded
        val stockComparison = StockComparison.stockQuoteStockComparisonWithStockQuote(stockQuote)
        cellStockComparison.reloadWithStockComparison(stockComparison)

        // The header label is shown only while the comparison is expanded.
        cellSectionComparison.labelComparison.isHidden = !Setting.getInstance().stockQuoteComparisonExpanded
    }

    fun updateSectionHeaderStockComparison() {
        cellSectionComparison.labelComparison.text = StockComparison.stockQuoteStockComparisonDisplayName
        cellSectionComparison.requestLayout()
    }

    fun showStockComparisonSelectViewController() {
        val viewController = StockComparisonSelectViewController()
        // Both updates read the current comparison from StockComparison again rather than using
        // the callback argument.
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
        // A last trade of zero means there is no price yet, so the cell keeps its current content
        // until a price arrives.
        if (stockQuote.lastTrade != 0.0) {
            if (PortfolioUtil.hasStockQuoteOpenPosition(stockQuote)) {
                // The position is calculated against the current price before it is drawn; null
                // draws the empty state.
                val portfolioStock = PortfolioUtil.stockQuotePortfolioStock(stockQuote)
                PortfolioUtil.calculatePortfolioStock(portfolioStock)
                cellPortfolioStockPosition.updateView(portfolioStock)
            } else {
                cellPortfolioStockPosition.updateView(null)
            }
        }
    }

    fun createCellLeftRightStockVirtual() {
        // The height of 33 matches the short position row. The left action adds a virtual trade
        // and the right action a real position.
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
        // With a virtual position the tap goes to order entry; otherwise it goes to the virtual
        // trading screen.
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
                // If no virtual holding object comes back, an empty PortfolioStock is calculated
                // and drawn instead.
                val portfolioStock = PortfolioUtil.stockQuoteVirtualPortfolioStock(stockQuote) ?: PortfolioStock()
                PortfolioUtil.calculatePortfolioStock(portfolioStock)
                cellPortfolioVirtualPosition.updateView(portfolioStock)
            } else {
                cellPortfolioVirtualPosition.updateView(null)
            }
        }
    }


    fun showTradingOrderAddViewController() {
        // Requires sign-in. When ensuredUserLoggedin returns false it has already shown the
        // prompt.
        if (ensuredUserLoggedin()) {
            // Uses the cached virtual portfolio or a new empty one, recalculated for this quote in
            // the background.
            val portfolio = PortfolioUtil.cachedVirtualTradingPortfolio ?: Portfolio()
            PortfolioUtil.calculatePortfolioInBackground(portfolio, mutableListOf(stockQuote))
            val viewController = TradingOrderAddViewController()
            viewController.portfolio = portfolio
            viewController.symbol = stockQuote.symbol
            // A placed order redraws the virtual position cell.
            viewController.stockOrderUpdatedBlock = {
                updateCellPortfolioVirtualPosition()
            }
            pushViewController(viewController)
        }
    }


    fun ensuredUserLoggedin(): Boolean {
        // Returns at once; the sign-in screen opens only if the user confirms the alert.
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

        // An existing position is shown; with none, adding one starts.
        if (PortfolioUtil.hasStockQuoteOpenPosition(stockQuote)) {
            showStockQuotePortfolioPosition()
        } else {
            addStockQuotePortfolioPosition()
        }

    }

    fun showStockQuotePortfolioPosition() {

        val portfolioList = PortfolioUtil.stockQuotePortfolioList(stockQuote)
        // Profit is calculated only when the setting is on.
        if (Setting.getInstance().portfolioCalculateProfit) {
            PortfolioUtil.calculatePortfolioList(
                portfolioList,
                arrayListOf<StockQuote>(stockQuote),
                Setting.getInstance().portfolioCalculateProfit
            )
        }

        // A single holding portfolio opens its transactions directly. Zero or several holding
        // portfolios open the portfolio list.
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

        // With no portfolios the list opens so one can be created, and with exactly one the main
        // portfolio is used. With several, the holding portfolio is used if exactly one holds the
        // quote; otherwise the selector asks. For example, three portfolios and no holding shows
        // the selector.
        if (Portfolio.getInstanceAll().isNotEmpty()) {
            if (Portfolio.getInstanceAll().size == 1) {
                showStockTransactionAddViewController(Portfolio.mainPortfolio, false)
            } else {
                val portfolioList = PortfolioUtil.stockQuotePortfolioList(stockQuote)

                if (portfolioList.size == 1) {
                    showStockTransactionAddViewController(portfolioList.first(), false)
                } else {

                    val viewController = PortfolioSelectViewController()
                    // Only the selector path passes shouldRemovePreviousViewController as true to
                    // the add screen.
                    viewController.ignorePopViewController = true
                    viewController.portfolioSelectedBlock = { portfolio ->
                        showStockTransactionAddViewController(portfolio, true)
                    }
                    pushViewController(viewController)
                }
            }
        } else {
            pushViewController(PortfolioListViewController())
        }

    }

    fun showStockTransactionAddViewController(portfolio: Portfolio, shouldRemovePreviousViewController: Boolean = false) {

        // Leaves edit mode before pushing the add screen.
        exitEditModeIfNeeded()

        val viewController = StockTransactionAddViewController()
        viewController.portfolio = portfolio
        viewController.symbol = stockQuote.symbol
        viewController.shouldRemovePreviousViewController = shouldRemovePreviousViewController
        // A saved transaction redraws the real position cell.
        viewController.stockTransactionUpdatedBlock = {
            updateCellPortfolioStockPosition()
        }
        pushViewController(viewController)
    }

    fun createCellSymbolLinks() {

        // Opens the link only when the asset website is not empty.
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
        // The summary text is capped at 518 characters before it is measured. The measuring width
        // is the screen width times density, giving pixels, minus 8. The measured height is then
        // converted back to points and 8 is added.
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

        // A missing note clears the text, and the height follows it.
        cellStockNote.label.text = stockNote?.notes
        // Fit the cell height to the wrapped note text
        cellStockNote.height(UiUtil.toPoint(UiUtil.labelTextHeight(cellStockNote.label, (UiUtil.width * UiUtil.screenDensity).toInt() - 8)) + 8)
    }


    fun stockNoteText(): String {
        // No note, or a note with null text, gives an empty string. An empty text gives the
        // no-notes message instead.
        val stockNote = stockNote?: return ""
        val notes = stockNote.notes?: return ""

        return if (notes.isEmpty()) {
            Language.stockNoNotes
        } else {
            notes
        }
    }


    //////////////////////////////////////////////////////////////////////////////////
    // MARK: - Stock

    fun startRealTimeStockQuoteObserver() {
        // Observes only this quote. The callback redraws from the field, not from its argument.
        stockRealtimeUtil.stockQuoteList = arrayListOf(stockQuote)
        stockRealtimeUtil.stockQuoteReceviedBlock = { stockQuote ->
            updateStockQuoteSummary()
        }
        stockRealtimeUtil.startRealTimeStockQuoteObserver()
    }

    fun switchToStockQuote(index: Int) {
        // Out-of-range indexes do nothing; with 3 quotes, both 3 and -1 return here.
        if (index < 0 || index >= stockQuoteSwitchList.size) {
            return
        }

        // The new quote is set first. Stale views are reset next, then the chart, comparison,
        // navigation, ad and tab state are updated. The full reload for the new quote runs last.
        stockQuote = stockQuoteSwitchList[index]

        reloadTable()
        stockQuoteLabel.resetView()
        cellStockSummary.resetSubviews()
        cellStockStatistics.resetSubviews()

        // Marks the chart as not loaded, so it loads again for the new quote.
        cellStockTabChart.stockTabChartView.resetChartLoaded()

        updateCellStockComparison()
        updateNavStatus()
        updateAdView()
        updateNavTabApperence()

        // This is a full load, so history and discussion also update for the new quote.
        reloadData()
    }

    /**
     * Each quote switched to counts as a page of its own: an interstitial shows when one is due
     * (createAdmobInterstitial decides) on a screen that carries ads.
     */
    fun updateAdView() {
        if (shouldShowAd()) {
            createAdmobInterstitial()
        }
    }

    /**
     * Shows the comparison strip along the bottom of the content, or takes it away when it is
     * shown. Its items act as the screen's quick actions.
     */
    fun toggleBottomComparisonView() {
        val shownView = bottomComparisonView
        if (shownView != null) {
            // The field is cleared before release, so the next call builds a new strip.
            bottomComparisonView = null
            shownView.free()
            getContentView().removeView(shownView)
            return
        }
        val view = BottomComparisonView()
        view.popupItemClickedBlock = CreateBottomComparisonViewBottomPopupItemClicked(this)
        getContentView().subviews(view)
        view.fillHorizontally().bottom(0)
        bottomComparisonView = view
    }

    fun navToPreviousStock() {
        // stockQuoteIndex returns -1 when the quote is not in the list. Previous then asks for -2
        // and does nothing, while next asks for 0 and jumps to the first quote.
        val index = stockQuoteIndex(stockQuote, stockQuoteSwitchList)
        switchToStockQuote(index - 1)
    }

    fun navToNextStock() {
        val index = stockQuoteIndex(stockQuote, stockQuoteSwitchList)
        switchToStockQuote(index + 1)
    }

    fun stockQuoteIndex(aStockQuote: StockQuote, aStockQuoteList: List<StockQuote>): Int {
        // The first match by symbol wins; the quote objects themselves are not compared.
        for (index in 0 until aStockQuoteList.size) {
            if (aStockQuote.symbol == aStockQuoteList[index].symbol) {
                return index
            }
        }

        return -1
    }

    fun switchToStockSymbol(stockSymbol: String) {
        val index = stockQuoteSwitchList.indexOfFirst { it.symbol == stockSymbol }
        if (index != -1) {
            switchToStockQuote(index)
        }
    }

    fun updateNavStatus() {
        val index = stockQuoteIndex(stockQuote, stockQuoteSwitchList)

        // Both directions are disabled when the quote is not in the list. With 4 quotes and index
        // 3, next is off and previous is on.
        val disablePrevious = ((index == -1) || (index == 0))
        val disableNext = ((index == -1) || (index == stockQuoteSwitchList.size - 1))

        buttonPrevious.button.isEnabled = !disablePrevious
        buttonPrevious.iconLabel.alpha = if (disablePrevious) 0.5f else 1f

        buttonNext.button.isEnabled = !disableNext
        buttonNext.iconLabel.alpha = if (disableNext) 0.5f else 1f

        cellStockStatistics.leftRightSwipeNavView.updateNavStatus(disablePrevious, disableNext)

        // The option item is disabled for indexes, treasuries and Chinese quotes. Disabled items
        // are dimmed to half opacity.
        val disableButtonStockOption = stockQuote.isIndex ||
                                       stockQuote.isTreasury ||
                                       stockQuote.isChinese
        buttonStockOption.button.isEnabled = !disableButtonStockOption
        buttonStockOption.iconLabel.alpha = if (disableButtonStockOption) 0.5f else 1f
    }

    // MARK: - Related

    fun startLoadRelatedStockQuoteList() {
        // Peers load first, then their snapshots, then the realtime observer. The table reloads
        // right away with the bare list.
        StockUtil.loadStockQuotePeerList(stockQuote) { stockQuoteList ->
            this.relatedStockQuoteList = stockQuoteList

            startLoadDelayedRelatedStockQuoteList()
            reloadTable()
        }
    }

    fun showStockChartViewController(selectedStockQuote: StockQuote) {
        val stockChartViewController = StockChartViewController()
        stockChartViewController.stockQuote = selectedStockQuote
        // Uses the watchlist list range setting, the same range the peer cells draw in.
        stockChartViewController.chartRange = StockChartRangeType.fromInt(Setting.instance.watchlistListChartRangeId)
        stockChartViewController.stockQuoteSwitchList = relatedStockQuoteList

        if (UiUtil.isPhone && Setting.instance.chartPortrait) {
            stockChartViewController.orientationPortrait = true

            pushViewController(stockChartViewController)
        } else {
            presentViewController(stockChartViewController)
        }
    }

    // MARK: - Related - Delayed
    fun startLoadDelayedRelatedStockQuoteList() {
        // The cell map is emptied here; the peer rows register again as they are bound.
        cellDictionaryRelatedStock.clear()
        if (relatedStockQuoteList.isNotEmpty()) {
            StockSnapshotUtil.loadStockQuoteList(relatedStockQuoteList) {
                startRealTimeRelatedStockQuoteObserver()
            }
        }
    }


    fun startRealTimeRelatedStockQuoteObserver() {
        stockRelatedRealtimeUtil.stockQuoteList = relatedStockQuoteList
        // Updates reach only the cells registered in cellDictionaryRelatedStock; symbols without a
        // registered cell are dropped.
        stockRelatedRealtimeUtil.stockQuoteReceviedBlock = { receivedStockQuote ->
            val symbol = receivedStockQuote.symbol
            val cell = cellDictionaryRelatedStock[symbol]
            cell?.updateByStockQuote(receivedStockQuote)
        }
        stockRelatedRealtimeUtil.startRealTimeStockQuoteObserver()
    }


    fun toggleCellStockQuoteExpand(cellStockQuote: CellStockQuote, selectedStockQuote: StockQuote, position: Int) {
        // Only one peer is expanded at a time. With none expanded, the tapped peer expands.
        // Tapping the expanded peer collapses it, and tapping another expands that one and
        // collapses the previous one through the cell map.
        val cellHeight = CellStockQuote.normalCellHeight
        val cellHeightExpanded = CellStockQuote.expandedCellHeight

        val expandedRelatedStockQuote = expandedRelatedStockQuote
        if (expandedRelatedStockQuote == null) {
            cellStockQuote.height(cellHeightExpanded)
            this.expandedRelatedStockQuote = selectedStockQuote

        } else if (expandedRelatedStockQuote == selectedStockQuote) {
            cellStockQuote.height(cellHeight)
            this.expandedRelatedStockQuote = null

        } else {
            cellStockQuote.height(cellHeightExpanded)

            cellDictionaryRelatedStock[expandedRelatedStockQuote.symbol]?.height(cellHeight)
            this.expandedRelatedStockQuote = selectedStockQuote
        }

        // Animates the height change on the recycler view.
        TransitionManager.beginDelayedTransition(recyclerView)
        cellStockQuote.requestLayout()

        // The chart is drawn only when the tapped quote ends up expanded.
        if (selectedStockQuote == this.expandedRelatedStockQuote) {
            cellStockQuote.showChartView(selectedStockQuote)
        }
    }

    fun showStockQuoteDetailViewController(selectedStockQuote: StockQuote) {
        val other = StockQuoteDetailViewController()
        other.stockQuote = selectedStockQuote
        // The new screen swipes through the peers.
        other.stockQuoteSwitchList = relatedStockQuoteList

        pushReplaceViewController(other)
    }

    // MARK: - Delayed
    fun startLoadDelayedStockQuote() {
        // Full snapshot first, then a redraw, then the realtime updates start and the chart loads,
        // in that order.
        StockSnapshotUtil.loadStockQuote(stockQuote) {
            updateStockQuoteSummary()
            reloadTable()
            startRealTimeStockQuoteObserver()
            loadCellStockTabChart()
        }
    }

    fun startLoadPartialDelayedStockQuote() {
        // Same as the full path, but without loading the chart.
        StockSnapshotUtil.loadPartialStockQuote(stockQuote) {
            updateStockQuoteSummary()
            reloadTable()
            startRealTimeStockQuoteObserver()
        }
    }

    fun startDelayCalculateByStockChartData() {
        // With a cached two-year chart the calculation runs immediately; otherwise it waits 180
        // ms.
        if (StockChartUtil.hasCachedServerStockChart(stockQuote, StockChartRangeType.TwoYear)) {
            calculateByStockChartData()
            return
        }

        UiUtil.delay(180) {
            calculateByStockChartData()
        }
    }

    fun calculateByStockChartData() {
        // A clone is loaded so the result can be checked against the quote on screen. If the user
        // switched quotes in the meantime, the symbol check skips the redraw.
        val aStockQuote = stockQuote.clone()

        StockChartUtil.loadStockChartData(aStockQuote, StockChartRangeType.TwoYear) {
            if (aStockQuote.symbol == stockQuote.symbol) {
                updateStockQuoteSummary()
            }
        }
    }

    fun startLoadStockSentiment() {
        StockSentimentStat.loadStockSentimentStat(stockQuote) {
            updateCellStockSentiment()
        }
    }

    fun startLoadStockFinancial() {
        // No financials are loaded for indexes, futures, treasuries, currencies, crypto or Chinese
        // quotes.
        if (stockQuote.isIndex || 
            stockQuote.isFuture ||
            stockQuote.isTreasury ||
            stockQuote.isCurrency || 
            stockQuote.isCrypto || 
            stockQuote.isChinese) {
            return
        }

        StockUtil.loadStockFinancial(stockQuote) {
            cellStockFinancial.stockFinancial = stockQuote.stockFinancial
            updateCellStockFinancial()
        }
    }

    fun startLoadWatchedStockOptions() {
        if (stockQuote.isIndex || 
            stockQuote.isFuture ||
            stockQuote.isTreasury ||
            stockQuote.isCurrency ||
            stockQuote.isCrypto ||
            stockQuote.isChinese) {
            return
        }

        // Watched options for this symbol, ordered by the two sort keys.
        val tempRelatedStockOptionList = StockOption.instanceAll.filter {
            it.stockSymbol == stockQuote.symbol
        }.sortedWith(
            compareBy(StockOption::stockOptionSortKey1, StockOption::stockOptionSortKey2)
        ).toMutableList()

        // A non-empty list gets its snapshot first, and the field is assigned only in the
        // callback.
        if (tempRelatedStockOptionList.isNotEmpty()) {
            StockSnapshotUtil.loadStockOptionList(tempRelatedStockOptionList) {
                relatedStockOptionList = tempRelatedStockOptionList
                buildReloadTable()
            }
        } else {
            relatedStockOptionList = tempRelatedStockOptionList
            buildReloadTable()
        }
    }

    fun startLoadStockAlerts() {
        StockAlert.loadUserStockAlertList { stockAlertList ->
            loadRelatedStockAlertList(stockAlertList)
        }
    }

    fun loadRelatedStockAlertList(alerts: List<StockAlert>) {
        // Keeps the user's alerts for this symbol and sorts them by price, highest first: alerts
        // at 90, 120 and 100 show as 120, 100, 90.
        val relatedStockAlertList = mutableListOf<StockAlert>()

        alerts.forEach { stockAlert ->
            if (stockAlert.symbol == stockQuote.symbol) {
                relatedStockAlertList.add(stockAlert)
            }
        }

        if (relatedStockAlertList.size > 1) {
            relatedStockAlertList.sortByDescending { it.price }
        }

        this.relatedStockAlertList = relatedStockAlertList

        buildReloadTable()
    }


    public fun showStockPdfReport() {
        // The loading view stays up until the PDF file exists. The callback then pushes a viewer
        // for the file.
        showLoadingView();
        val chartConfig = ChartConfig.rangeChartConfig(chartRange)
        val pdf = StockPdf();
        pdf.stockQuote = stockQuote;
        pdf.chartConfig = chartConfig;
        pdf.chartRange = chartRange;
        pdf.generatePdfFile { filenamne ->
            hideLoadingView();
            
            val vc = PdfViewController()
            vc.filename = filenamne;
            vc.title = stockQuote.symbol;
            vc.subtitle = Language.chart;
            pushViewController(vc);
        }
    }
    
    public fun showChartConfigViewController() {
        val vc = ChartConfigViewController()
        // Edits the per-range config when separate configs are on, and the shared config
        // otherwise. A change redraws the chart and reloads the data.
        vc.chartConfig = if (Setting.instance.useSeperateStockChartConfig) ChartConfig.rangeChartConfig(chartRange) else ChartConfig.genericChartConfig();
        vc.chartConfigChangedBlock = {
            updateCellStockTabChart()
            reloadData()
        }
        pushViewController(vc)
    }
    
    public fun showStockDetailSectionController() {
        val vc = StockDetailCategorySectionController()
        // After section edits, the categories, the tab titles and the table are rebuilt, in that
        // order.
        vc.sectionListChangedBlock = {
            loadStockDetailSectionList()
            updateSectionTabView()
            buildReloadTable()
        }
        
        pushViewController(vc)
    }

    public fun showAlertAddViewController() {
        showAlertAddViewController(null)
    }

    public fun showAlertAddViewController(stockAlert: StockAlert?) {
        val addAlertController = AlertAddViewController()
        addAlertController.alertUpdatedBlock = {
            startLoadStockAlerts()
        }
        // Null opens the editor for a new alert on this symbol; otherwise it edits the given
        // alert. Either way a saved change reloads the alerts.
        if (stockAlert == null) {
            addAlertController.symbol = stockQuote.symbol;
            addAlertController.stockQuote = stockQuote;
        }
        else {
            addAlertController.stockQuote = stockQuote;
            addAlertController.stockAlert = stockAlert;
        }
        
        
        pushViewController(addAlertController);
    }

    public fun showOptionListViewController() {
        val vc = StockOptionListViewController()
        vc.stockQuote = stockQuote
        // Changes to the watched options reload the option rows.
        vc.stockOptionListUpdated = {
            startLoadWatchedStockOptions()
        }
        pushViewController(vc)
    }

    public fun showOptionWatchViewController() {
        val vc = StockOptionWatchedListViewController()
        vc.stockSymbol = stockQuote.symbol
        pushViewController(vc)
    }
    
    public fun showWatchlistViewController() {
        val vc = StockWatchlistListViewController()
        vc.watchlistSelectedBlock =  {stockWatchlist -> watchlistSelected(stockWatchlist) }
        pushViewController(vc)
    }

    
    public fun watchlistSelected(stockWatchlist: StockWatchlist) {
        // Converts the watchlist to quotes, adds this quote with smartAddStockQuote, writes the
        // list back and then saves every watchlist.
        val list = stockWatchlist.toStockQuoteList()
        StockWatchlist.smartAddStockQuote(stockQuote, list)
        stockWatchlist.fromStockQuoteList(list)
        StockWatchlist.saveInstanceAll()
        
        // The format receives the symbol first and the watchlist name second.
        val message = String.format(Language.stockMessageWatchlistAdd, stockQuote.symbol, stockWatchlist.name)
        
        showAnimatedMessage(message);
    }

    public fun showStockNoteViewController() {
        val vc = StockNoteViewController()
        // The editor gets the existing note when there is one, and the quote in either case.
        // Saving reloads the note.
        val stockNote = this.stockNote
        if (stockNote == null) {
            vc.stockQuote = stockQuote;
        }
        else {
            vc.stockNote = stockNote;
        }
        vc.stockQuote = stockQuote;
        vc.noteUpadatedBlock = {
            reloadStockNote();
        }
        pushViewController(vc)
    }

    public fun showBacktestingStrategyListViewController() {
        val vc = BacktestingStrategyListViewController()
        vc.stockQuote = stockQuote
        pushViewController(vc);
    }

    public fun showStockBusinessSummaryViewController() {
        val vc = TextViewController()
        vc.title = stockQuote.symbol
        vc.subtitle = "Business Summary"
        vc.text = stockQuote.summary
        pushViewController(vc);
    }

    public fun showStockExtendedInfoListViewController() {
        val vc = StockExtendedInfoListViewController()
        vc.stockQuote = stockQuote
        vc.title = stockQuote.symbol
        pushViewController(vc);
    }

    public fun showStockQuoteFinancialViewController() {
        val vc = StockFinancialViewController()
        vc.stockQuote = stockQuote
        pushViewController(vc);
    }
    public fun showStockTwitListViewController() {
        val twitListVc = StockTwitListViewController()
        twitListVc.stockQuote = stockQuote
        pushViewController(twitListVc);
    }

    public fun showUpgradeDowngradeListViewController() {
        val vc = StockUpgradeDowngradeListViewController()
        vc.stockQuote = stockQuote
        pushViewController(vc);
    }

    public fun showSecFilingListViewController() {
        val vc = SecFilingListViewController()
        vc.stockQuote = stockQuote
        pushViewController(vc);
    }

    public fun showStockDividendListViewController() {
        val vc = StockDividendListViewController()
        vc.stockQuote = stockQuote
        pushViewController(vc);
    }

    public fun showStockSplitListViewController() {
        val vc = StockSplitListViewController()
        vc.stockQuote = stockQuote
        pushViewController(vc);
    }

    public fun showFundOwnershipListViewController() {
        val vc = FundOwnershipListViewController()
        vc.stockQuote = stockQuote
        pushViewController(vc);
    }


    public fun showInstitutionOwnershipListViewController() {
        val vc = InstitutionOwnershipListViewController()
        vc.stockQuote = stockQuote
        pushViewController(vc);
    }


    public fun showInsiderHolderListViewController() {
        val vc = InsiderHolderListViewController()
        vc.stockQuote = stockQuote
        pushViewController(vc);
    }


    public fun showInsiderTransactionListViewController() {
        val vc = InsiderTransactionListViewController()
        vc.stockQuote = stockQuote
        pushViewController(vc);
    }

    public fun showInsiderTradingListViewController() {
        val vc = InsiderTradingListViewController()
        vc.stockQuote = stockQuote
        pushViewController(vc);
    }

    public fun showStockSentimentUserListViewController() {
        val vc = StockSentimentUserListViewController()
        vc.stockQuote = stockQuote
        pushViewController(vc);
    }
    
    public fun showAlertListViewController() {
        val vc = AlertListViewController()
        vc.stockQuote = stockQuote
        // Alert edits made in the list reload the alerts here.
        vc.stockAlertListUpdatedBlock = { startLoadStockAlerts() }
        pushViewController(vc);
    }


    public fun showVirtualTradingViewController() {
        if (ensuredUserLoggedin()) {
            val vc = VirtualTradingViewController()
            vc.tradingStockQuote = stockQuote
            pushViewController(vc)
        }
    }

    fun showChartViewController() {
        
    }

    fun showChartViewControllerByRotation() {

    }

    fun showChartViewControllerByRotationIfNeeded() {

    }

    
    public fun showRangeChartViewController(selectedChartRange: StockChartRangeType) {
        // Opens only when the tap-for-large-chart setting is on. Event overlays are added when
        // auto-show is on.
        if (!Setting.instance.clickToShowLargeChart) {
            return;
        }
        
        val chartController = StockChartViewController()
        chartController.stockQuote = stockQuote
        chartController.chartRange = selectedChartRange;
        chartController.stockQuoteSwitchList = stockQuoteSwitchList
        if (Setting.instance.autoShowChartEvents) {
            chartController.extraOverlayChartItemListList = getExtraOverlayChartItemListList()
        }
        
        if (UiUtil.isPhone && Setting.instance.chartPortrait) {
            chartController.orientationPortrait = true
            pushViewController(chartController)
        }
        else {
            presentViewController(chartController);
        }
    }

    public fun showStockComparisonDetailViewController() {
        // The current quote comes first, followed by the peers.
        val quoteList = ArrayList<StockQuote>()
        
        quoteList.add(stockQuote)
        quoteList.addAll(relatedStockQuoteList);

        val vc = StockComparisonDetailViewController()
        vc.stockQuoteList = quoteList
        vc.chartRange = chartRange

        pushViewController(vc);
    }

    public fun showUpgradeDowngradeEventInChart(upgradeDowngrade: UpgradeDowngrade) {
        val chartController = StockChartViewController()

        chartController.stockQuote = stockQuote
        // The chart range is the best fit for the event date, and the chart is positioned on that
        // date.
        chartController.chartRange = StockUtil.bestFitStockChartRangeOf(upgradeDowngrade.date)
        chartController.interactiveViewDate = upgradeDowngrade.date
        
        chartController.extraOverlayChartItemListList = arrayListOf(getUpgradeDowngradeEventChartItemList())
        
        chartController.stockQuoteSwitchList = stockQuoteSwitchList

        if (UiUtil.isPhone && Setting.instance.chartPortrait) {
            chartController.orientationPortrait = true
            pushViewController(chartController)
        }
        else {
            presentViewController(chartController);
        }
        
    }


    public fun showStockDividendEventInChart(stockDividend: StockDividend) {
        val chartController = StockChartViewController()

        chartController.stockQuote = stockQuote
        chartController.chartRange = StockUtil.bestFitStockChartRangeOf(stockDividend.date)
        chartController.interactiveViewDate = stockDividend.date
        
        chartController.extraOverlayChartItemListList = arrayListOf(getStockDividendEventChartItemList())
        
        chartController.stockQuoteSwitchList = stockQuoteSwitchList

        if (UiUtil.isPhone && Setting.instance.chartPortrait) {
            chartController.orientationPortrait = true
            pushViewController(chartController)
        }
        else {
            presentViewController(chartController);
        }
        
    }


    public fun showStockSplitEventInChart(stockSplit: StockSplit) {
        val chartController = StockChartViewController()

        chartController.stockQuote = stockQuote
        chartController.chartRange = StockUtil.bestFitStockChartRangeOf(stockSplit.date)
        chartController.interactiveViewDate = stockSplit.date
        
        chartController.extraOverlayChartItemListList = arrayListOf(getStockSplitEventChartItemList())
        
        chartController.stockQuoteSwitchList = stockQuoteSwitchList

        if (UiUtil.isPhone && Setting.instance.chartPortrait) {
            chartController.orientationPortrait = true
            pushViewController(chartController)
        }
        else {
            presentViewController(chartController);
        }
        
    }


    public fun showStockEarningEventInChart(stockEarning: StockEarning) {
        val chartController = StockChartViewController()

        chartController.stockQuote = stockQuote
        chartController.chartRange = StockUtil.bestFitStockChartRangeOf(stockEarning.date)
        chartController.interactiveViewDate = stockEarning.date
        
        chartController.extraOverlayChartItemListList = arrayListOf(getStockEarningEventChartItemList())
        
        chartController.stockQuoteSwitchList = stockQuoteSwitchList

        // Earnings are always presented, whatever the device or orientation setting.
        presentViewController(chartController);
    }

    public fun showNewsController() {
        
    }

    public fun addStockQuoteToHistory() {
        // Also records the symbol that reloadData falls back to when a quote has no symbol.
        StockQuoteHistory.addStockQuoteToHistory(stockQuote)
        Setting.instance.lastViewedSymbol = stockQuote.symbol
    }

    public fun getExtraOverlayChartItemListList(): List<List<ChartItem>> {
        // The overlays go in the order earnings, upgrades and downgrades, dividends, then splits;
        // empty lists are left out.
        val list = ArrayList<List<ChartItem>>()
        var tempList: List<ChartItem>
        
        tempList = getStockEarningEventChartItemList();
        if (tempList.isNotEmpty()) {
            list.add(tempList)
        }
        
        tempList = getUpgradeDowngradeEventChartItemList();
        if (tempList.isNotEmpty()) {
            list.add(tempList)
        }
        
        tempList = getStockDividendEventChartItemList();
        if (tempList.isNotEmpty()) {
            list.add(tempList)
        }
        
        tempList = getStockSplitEventChartItemList();
        if (tempList.isNotEmpty()) {
            list.add(tempList)
        }
        
        return list;
    }

    public fun getStockEarningEventChartItemList(): List<ChartItem> {
        return ArrayList<ChartItem>()
    }

    public fun getUpgradeDowngradeEventChartItemList(): List<ChartItem> {
        return ArrayList<ChartItem>()
    }

    
    public fun getStockDividendEventChartItemList(): List<ChartItem> {
        return ArrayList<ChartItem>()
    }

    
    public fun getStockSplitEventChartItemList(): List<ChartItem> {
        return ArrayList<ChartItem>()
    }


    public fun shareStockQuote() {
        
    }

    override fun internalClicked() {
        
    }


    public fun createCellStockAnalystOpinion() {

    }

    public fun createCellStockEarningChart() {

    }

}
