package com.velrivo.money

import android.view.ViewGroup
import android.widget.LinearLayout
import com.stfalcon.imageviewer.StfalconImageViewer
import yummypets.com.stevia.I
import yummypets.com.stevia.backgroundColor
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

class StockQuoteDetailViewController : TableViewController() {

    var sectionStockTwit: TableSection? = null

    private var stockNote: StockNote? = null

    var stockQuote: StockQuote = StockQuote()

    private val stockQuoteLabel: StockQuoteLabel =
        StockQuoteLabel()

    private val stockDetailSectionTabViewTop: SectionTabView =
        SectionTabView()

    private val stockDetailSectionTabViewCell: SectionTabView =
        SectionTabView()

    /**
     * Order follows the category chosen in the tab views. It is replaced on every tab selection
     * and rebuilt into the table.
     */
    private var stockDetailSectionList: MutableList<StockDetailSection> = mutableListOf()

    private var stockDetailSectionCategoryList: MutableList<StockDetailSectionCategory> = mutableListOf()

    var stockTwitListing: StockTwitListing = StockTwitListing()

    /**
     * Always holds the first page of Fina posts, converted to twits. It is replaced on every load
     * and never appended to.
     */
    var finaStockTwitList: MutableList<StockTwit> = mutableListOf()

    /**
     * Guards the paging in loadMoreStockTwits so only one page request runs at a time.
     */
    var isLoadingMoreStockTwits: Boolean = false

    /**
     * Kept as fields so the same item instances go into the bottom toolbar each time it is built.
     */
    private var buttonPrevious: ToolbarItem = ToolbarItem(
        R.drawable.icon_gray_arrow_left,
        PreviousButtonAction()
    )

    private var buttonNext: ToolbarItem = ToolbarItem(
        R.drawable.icon_gray_arrow_right,
        NextButtonAction()
    )

    private var imageViewReply: FloatCircleImageView =
        FloatCircleImageView()

    /**
     * Option chains and key statistics are offered only for plain equities: not index, future,
     * treasury, Chinese or crypto quotes. Watchlist and section customizing are hidden for crypto
     * and futures.
     */
    override fun buildActionItemList(): MutableList<ActionItem> {
        val list: MutableList<ActionItem> = mutableListOf()
        list.add(
            ActionItem.create(
                Language.stockActionAddAlert, R.drawable.icon_gray_alert, StockAddAlertAction()
            )
        )
        if (!stockQuote.isIndex() && !stockQuote.isFuture() && !stockQuote.isTreasury() && !stockQuote.isChinese() && !stockQuote.isCrypto()) {
            list.add(
                ActionItem.create(
                    Language.stockActionOptionChains,
                    R.drawable.icon_gray_stopwatch,
                    StockOptionChainsAction()
                )
            )
            list.add(
                ActionItem.create(
                    Language.stockActionKeyStatistics,
                    R.drawable.icon_gray_notes,
                    StockKeyStatisticsAction()
                )
            )
        }
        if (!stockQuote.isCrypto() && !stockQuote.isFuture()) {
            list.add(
                ActionItem.create(
                    Language.stockActionAddToWatchlist,
                    R.drawable.icon_gray_inbox,
                    StockAddToWatchlistAction()
                )
            )
        }
        if (!stockQuote.isFuture()) {
            list.add(
                ActionItem.create(
                    Language.stockBacktestingStrategies,
                    R.drawable.icon_gray_test,
                    StockBacktestingAction()
                )
            )
        }
        if (!stockQuote.isCrypto() && !stockQuote.isFuture()) {
            list.add(
                ActionItem.create(
                    Language.stockActionCustomizeSections,
                    R.drawable.icon_gray_news,
                    StockCustomizeSectionsAction()
                )
            )
        }
        list.add(
            ActionItem.create(
                Language.stockCustomizeChart,
                R.drawable.icon_gray_line_chart,
                StockCustomizeChartAction()
            )
        )
        list.add(
            ActionItem.create(
                Language.stockViewPdfReport,
                R.drawable.icon_gray_portfolios,
                StockViewPdfAction()
            )
        )
        list.add(
            ActionItem.create(
                Language.actionRefreshData,
                R.drawable.icon_gray_refresh,
                StockRefreshDataAction()
            )
        )
        list.add(
            ActionItem.create(
                Language.notes,
                R.drawable.icon_gray_update,
                StockNotesAction()
            )
        )
        list.add(
            ActionItem.create(
                Language.showTags,
                R.drawable.icon_gray_tag,
                StockShowTagsAction()
            )
        )
        return list
    }

    /**
     * The stopwatch item uses the same equity-only rule as the option chains action, so every
     * later item shifts one place left when it is missing.
     */
    override fun initBottomToolbar() {
        val list: MutableList<ToolbarItem> = mutableListOf()
        if (!stockQuote.isIndex() && !stockQuote.isFuture() && !stockQuote.isTreasury() && !stockQuote.isCrypto() && !stockQuote.isChinese()) {
            list.add(
                ToolbarItem(
                    R.drawable.icon_gray_stopwatch,
                    ToolbarOptionChainsAction()
                )
            )
        }
        list.add(
            ToolbarItem(
                R.drawable.icon_gray_alert,
                ToolbarAlertAction()
            )
        )
        list.add(buttonPrevious)
        list.add(buttonNext)
        list.add(
            ToolbarItem(
                R.drawable.icon_gray_update,
                ToolbarNotesAction()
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

    /**
     * Tags 1 and 2 let sectionTabSelected tell which view fired. The top copy is pinned 38 high
     * under the top edge and starts hidden. The cell copy is full width (-1) and 38 dp tall.
     */
    fun setupSectionTabView() {
        stockDetailSectionTabViewTop.setTag(1)
        stockDetailSectionTabViewTop.backgroundColor = Color.background
        stockDetailSectionTabViewTop.tabSelectedBlock = SetupTopTabSelectedAction()
        val viewGroup: ViewGroup = contentView as ViewGroup
        viewGroup.subviews(stockDetailSectionTabViewTop)
        layout(0, I - stockDetailSectionTabViewTop.height(38) - I)
        stockDetailSectionTabViewTop.setHidden(true)
        stockDetailSectionTabViewCell.setTag(2)
        val layoutParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
            -1,
            UiUtil.toPixelInt(38)
        )
        stockDetailSectionTabViewCell.setLayoutParams(layoutParams)
        stockDetailSectionTabViewCell.tabSelectedBlock = SetupCellTabSelectedAction()
        updateSectionTabView()
    }

    /**
     * Both views get the same title list so a tab index means the same category in each.
     */
    fun updateSectionTabView() {
        val arrayList: MutableList<String> =
            stockDetailSectionCategoryList.map { category -> category.title }.toMutableList()
        stockDetailSectionTabViewTop.tabTitleList = arrayList
        stockDetailSectionTabViewTop.reloadView()
        stockDetailSectionTabViewCell.tabTitleList = arrayList
        stockDetailSectionTabViewCell.reloadView()
    }

    /**
     * The index is synced into the other view, whichever one fired. selectedIndex must be within
     * stockDetailSectionCategoryList.
     */
    fun sectionTabSelected(selectedIndex: Int, previousIndex: Int, tag: Int) {
        val sectionTabView: SectionTabView =
            if (tag == 1) stockDetailSectionTabViewCell else stockDetailSectionTabViewTop
        sectionTabView.changeTabToIndex(selectedIndex)
        val stockDetailSectionCategory: StockDetailSectionCategory =
            stockDetailSectionCategoryList.get(selectedIndex)
        // The reply button shows only on the "Discussion" category.
        imageViewReply.setHidden(stockDetailSectionCategory.identifier != "Discussion")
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

    var tabViewTopThresholdOriginY: Int = 69

    /**
     * Exactly one of the two tab views is visible after each call. With no display, the cell view
     * is not attached to a window, so its own offset is not used.
     */
    fun updateNavTabApperence() {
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

    /**
     * 88 dp in pixels; at density 3.0 this is 264.
     */
    var navLabelThresholdOriginY: Float = 88 * UiUtil.screenDensity

    fun updateNavQuoteApperence(offset: Int) {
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

    /**
     * Runs on every scroll, so the tab view and quote label swap as soon as a threshold is
     * crossed.
     */
    override fun tableScrolled(topOffset: Int, offsetX: Int, offsetY: Int) {
        updateNavTabApperence()
        updateNavQuoteApperence(topOffset)
        hideTagSelectView()
    }

    /**
     * Crypto notes are stored under cryptoSymbol; all others under symbol.
     */
    fun loadStockNote() {
        stockNote =
            StockNote.stockNoteInStorageWithStockSymbol(if (stockQuote.isCrypto()) stockQuote.cryptoSymbol else stockQuote.symbol)
        updateCellStockNote()
    }

    fun reloadStockNote() {
        loadStockNote()
    }

    fun startLoadSymbolDetail() {
        // Only the symbol-detail cells are refreshed in the callback, not the whole table.
        StockUtil.loadSymbolDetail(stockQuote) {
            updateCellStockEarningChart()
            updateCellBusinessSummary()
            updateCellSymbolLinks()
            updateCellStockAnalystOpinion()
            this.cellStockStatistics.updateExtentedContent(this.stockQuote)
        }
    }

    fun startLoadStockNews() {
        // Skips the request for quotes that have no news. The list is refilled in place before the
        // table is rebuilt.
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
        // The flag is cleared as soon as the first page arrives. Paging waits a further second
        // after each later page.
        isLoadingMoreStockTwits = true
        showLoadingInTableFooter()
        StockTwitListing.loadStockTwitListing(stockTwitListingApiUrl()) { retrievedStockTwitListing: StockTwitListing ->
            stockTwitListing = retrievedStockTwitListing
            buildReloadTable()
            isLoadingMoreStockTwits = false
            hideLoadingInTableFooter()
            reloadTable()
            loadFinaPostListIfNeeded()
        }
    }

    fun loadMoreStockTwits() {
        // listingMax of 0 means there are no more pages. It is sent as the paging cursor and
        // replaced by the value from each response.
        if (stockTwitListing.listingMax > 0 && !isLoadingMoreStockTwits) {
            isLoadingMoreStockTwits = true
            showLoadingInTableFooter()
            StockTwitListing.loadStockTwitListing(
                stockTwitListingApiUrl(),
                stockTwitListing.listingMax
            ) { retrievedStockTwitListing: StockTwitListing ->
                stockTwitListing.listingMax = retrievedStockTwitListing.listingMax
                // If sectionStockTwit is null, the new page is dropped but the cursor still
                // advances.
                sectionStockTwit?.list?.addAll(retrievedStockTwitListing.stockTwitList)
                reloadTable()
                // Fina posts are merged again after every page so the new twits can order them.
                loadFinaPostListIfNeeded()
                // The flag stays set for 1000 ms after the reply, so scrolling cannot start
                // another page at once.
                UiUtil.delay(1000, DelayedStockTwitReloadAction())
            }
        }
    }

    fun loadFinaPostListIfNeeded() {
        // Uses symbol even for crypto quotes. It always asks for page 0.
        FinaUtil.loadSymbolPostList(stockQuote.symbol, 0) { retrievedFinaPostList ->
            this.finaStockTwitList = FinaUtil.finaPostListToStockTwitList(retrievedFinaPostList)
            mergeAndRefreshStockTwitList()
        }
    }

    /**
     * Assumes the list is newest first. Posts whose stockTwitId is already present are left out.
     * With an empty twit list, the Fina list is used as is, with no ordering.
     */
    fun mergeAndRefreshStockTwitList() {
        if (!stockTwitListing.stockTwitList.isEmpty()) {
            val arrayList: MutableList<StockTwit> = mutableListOf()

            // Fina posts that are not already in the StockTwit list
            for (stockTwit in finaStockTwitList) {
                var found = false
                for (existingTwit in stockTwitListing.stockTwitList) {
                    if (existingTwit.stockTwitId == stockTwit.stockTwitId) {
                        found = true
                        break
                    }
                }
                if (!found) {
                    arrayList.add(stockTwit)
                }
            }
            // insert each before the first older twit; twits older than all are skipped
            for (newTwit in arrayList) {
                // Read again for each new twit because earlier inserts grow the list.
                val count: Int = stockTwitListing.stockTwitList.size
                var i: Int = 0
                while (true) {
                    if (i < count) {
                        val existingTwit: StockTwit = stockTwitListing.stockTwitList.get(i)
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
        hideLoadingInTableFooter()
        reloadTable()
    }

    /**
     * Opens a viewer with just this one image.
     */
    fun showImageView(imageUrl: String) {
        StfalconImageViewer.Builder<String>(ctx, arrayListOf(imageUrl)) { view, url -> view.loadFullImage(url) }.show()
    }

    /**
     * Opens the crypto list for crypto quotes and the stock list otherwise. NextButtonAction does
     * the same.
     */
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
        /**
         * Reloads the Fina posts as well as the list, and the merge runs when they arrive.
         */
        override fun invoke() {
            loadFinaPostListIfNeeded()
            refreshList()
        }
    }

    inner class StockShowTagsAction : Function0<Unit> {
        override fun invoke() {
            // Tags are looked up by symbol, even for crypto quotes.
            val stock = Stock.stockForSymbol(stockQuote.symbol)
            val tcl = TagCollectionListViewController()
            val nav = StarNavigationController(tcl)
            tcl.setPresentMode(true)
            tcl.setTagCollectionList(
                TagCollection.sortedTagCollectionList(
                    stock.tagCollectionList()
                )
            )
            // Cancel and send both only close this controller.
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
            val chartVC = ChartViewController()
            chartVC.setStockQuote(stockQuote)
            val nav = StarNavigationController(chartVC)
            nav.setModalPresentationStyle(ModalPresentationStyle.fullScreen)
            UiUtil.present(nav, this@StockQuoteDetailViewController)
        }
    }

    inner class SetupTopTabSelectedAction : Function3<Int, Int, Int, Unit> {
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
}
