package com.velrivo.money

import android.view.View

/**
 * The discussion stream, newest first: for a stock the posts on its symbol from the app's own
 * community (FinaUtil) merged with its social feed (StockTwitListing); opened from the menu
 * (no symbol) the community's general posts, which carry no symbol. Scrolling to the end loads
 * the next, older page of both.
 */
class StockTwitListViewController : TableViewController() {
    var stockQuote: StockQuote = StockQuote()

    /** The posts shown, newest first, each id once. */
    val stockTwitList: MutableList<StockTwit> = mutableListOf()

    /** The next community page to ask for, and the feed's cursor of its next page (0 = none). */
    var finaPostPage = 0
    var listingMax: Long = 0
    var isLoading = false

    override fun viewDidLoad() {
        super.viewDidLoad()
        loadStockTwitPage()
    }

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()
        setNavigationTitle(Language.stockSectionDiscussion, stockQuote.symbol)
    }

    /**
     * Loads the next page of community posts and, for a stock, of its feed (the first page, or
     * the one below the cursor), then merges them in.
     */
    fun loadStockTwitPage() {
        isLoading = true
        showLoadingInTableFooter()
        FinaUtil.loadSymbolPostList(stockQuote.symbol, finaPostPage) { postList ->
            finaPostPage += 1
            val finaStockTwitList = FinaUtil.finaPostListToStockTwitList(postList)
            if (stockQuote.symbol.isEmpty() || (stockTwitList.isNotEmpty() && listingMax == 0L)) {
                mergeStockTwitList(finaStockTwitList)
            } else {
                val url = StockTwitListing.stockTwitListingSymbolUrl(StockTwit.stockTwitSymbol(if (stockQuote.isCrypto) stockQuote.cryptoSymbol else stockQuote.symbol))
                StockTwitListing.loadStockTwitListing(url, listingMax) { stockTwitListing ->
                    listingMax = stockTwitListing.listingMax
                    mergeStockTwitList(finaStockTwitList + stockTwitListing.stockTwitList)
                }
            }
        }
    }

    /** Adds the posts not shown yet and keeps the list newest first. */
    fun mergeStockTwitList(newStockTwitList: List<StockTwit>) {
        for (stockTwit in newStockTwitList) {
            if (stockTwitList.none { it.stockTwitId == stockTwit.stockTwitId }) {
                stockTwitList.add(stockTwit)
            }
        }
        stockTwitList.sortByDescending { it.created }
        isLoading = false
        hideLoadingInTableFooter()
        buildReloadTable()
    }

    override fun tableScrolled(topOffset: Int, offsetX: Int, offsetY: Int) {
        if (offsetY > 0 && !isLoading && !recyclerView.canScrollVertically(1)) {
            loadStockTwitPage()
        }
    }

    override fun buildSectionList() {
        super.buildSectionList()
        buildSingleSection(stockTwitList as MutableList<Any>)
    }

    override fun viewForItemInSection(section: TableSection): View {
        return CellStockTwit()
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        val stockTwit = item as? StockTwit ?: return
        val cell = viewHolder.view as CellStockTwit
        cell.stockTwit = stockTwit
        cell.updateView()
        cell.linkClickedBlock = { link -> showWebViewController(link) }
    }
}
