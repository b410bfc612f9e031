package com.velrivo.money

import android.graphics.PorterDuff
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.bottom
import yummypets.com.stevia.centerHorizontally
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.width

class StockQuoteDetailViewController: TableViewController() {

    // MARK: - 参数
    /// 当前显示的个股
    var stockQuote: StockQuote = StockQuote()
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
    /// TableViewTop临界值
    private var tabViewTopThresholdOriginY = 69

    /// NavigationLabel临界值
    private var navLabelThresholdOriginY = {
        88 * UiUtil.getScreenDensity()
    }()

    // MARK: - View生命周期
    override fun viewDidCreate() {
        super.viewDidCreate()

        // 同步时间周期
        if (Setting.getInstance().watchlistChartRangePersistent &&
            Setting.getInstance().watchlistDetailChartRangeId > 0) {

            // Only a stored id above zero, with persistence switched on, replaces the range from
            // loadChartRange(); cellStockComparison was already built with that earlier value
            // during field initialisation.
            chartRange = StockChartRangeType.fromInt(Setting.getInstance().watchlistDetailChartRangeId)
        }

        // 加载TableViewSection
        loadStockDetailSectionList()

        createStockQuoteLabel()
        createImageViewAdd()

        // 单例Cell
        createSingletonCells()

        // 创建分区TabBar
        setupSectionTabView()

        // The table is reloaded only after the sections, singleton cells and tab bar exist.
        reloadTable()
    }

    override fun viewDidLoad() {
        super.viewDidLoad()
        // Data is reloaded both here and on every resume, so returning to the screen refreshes it.
        reloadData()

        // The delay is 1000 times the high-priority refresh interval, so an interval of 5 gives a
        // delay of 5000.
        startDelayTask(ViewDidLoadAction(this), (StockUtil.getHighPriorityRefreshInterval() * 1000).toLong())
    }

    override fun viewDidResume() {
        super.viewDidResume()
        reloadData()
    }

    override fun viewWillDisappear() {
        super.viewWillDisappear()
        // The tag selector is closed on leaving so it is not still open when the screen comes
        // back.
        hideTagSelectView()
    }

    override fun viewDidUnload() {
        super.viewDidUnload()
        // Both realtime updaters and the chart and quick-view cells are released so their updates
        // stop once the view is unloaded.
        stockRealtimeUtil.free()
        stockRelatedRealtimeUtil.free()
        cellStockSingleQuickView.free()
        cellStockTabChart.free()
        cellStockComparison.free()
    }

    // MARK: - 导航标题
    override fun updateNavigationTitle() {
        super.updateNavigationTitle()
        // Futures and treasuries are checked first; the last branch covers Chinese and crypto
        // quotes, which show the display name instead of the bare symbol.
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
        layout(I - 50 - stockQuoteLabel - 50 - I)
        layout(24, stockQuoteLabel, 2)

        // The navigation quote label starts hidden.
        setHidden(stockQuoteLabel, true)
    }

    // MARK: - 加号按钮逻辑
    fun createImageViewAdd() {
        getContentView().subviews(imageViewReply)
        layout(imageViewReply)
        imageViewReply.width(50)
        imageViewReply.height(50)
        imageViewReply.bottom(60)
        imageViewReply.centerHorizontally()

        // The floating post button starts hidden.
        setHidden(imageViewReply, true)
        imageViewReply.setAlpha(0.88f)
        setImage(imageViewReply.getImageView(), R.drawable.icon_gray_message)
        imageViewReply.getImageView().setColorFilter(-0xb16b30, PorterDuff.Mode.SRC_IN)

        imageViewReply.setOnClickListener(View.OnClickListener {
            createSymbolPost()
        })
    }

    // MARK: - 编辑个股发文
    fun createSymbolPost() {
        // Posting requires a signed-in user; otherwise the sign-in screen is shown instead.
        if (User.isLogedIn()) {
            showPostCreateViewController()

        } else {
            showUserSigninViewController()
        }
    }

    fun showPostCreateViewController() {
        val controller = PostCreateViewController()
        controller.stockQuote = stockQuote
        controller.setArticlePublishedBlock {

            // 从服务端重新更新文章
            finaStockTwitList.clear()
            startLoadStockTwits()
        }

        pushViewController(controller)
    }

    // MARK: - 标签选择框
    fun toggleTagSelectView() {
        // The null state of tagSelectView is the only record of whether the selector is open.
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
        tagSelectView?.let {
            removeFromParent(it)
            // Clearing the reference lets the next toggle create a fresh view; when it is already
            // null nothing is removed.
            tagSelectView = null
        }
    }

    // MARK: - 创建TagSelectView
    fun createTagSelectViewIfNeeded() {
        // The guard keeps a second selector from being added on top of an open one.
        if (tagSelectView == null) {
            createTagSelectView()
        }
    }

}
