/*
 * Shows a paged list of news articles for a set of stock quotes. viewDidLoad fetches the first
 * page, and binding the last row calls loadMoreData for the next one; both add the results to
 * newsArticleList and reload the table. page, hasMore and isLoadingMore are shared by these two
 * paths so that only one request runs at a time and loading stops once a page comes back short.
 */
package com.velrivo.money

import android.view.View

class StockNewsListViewController : TableViewController() {
    var stockQuoteList: List<StockQuote> = ArrayList()
    val newsArticleList: MutableList<StockQuoteNews> = ArrayList()
    /**
     * Counts the non-empty pages received so far and is passed as the page to fetch next.
     */
    var page = 0
    var hasMore = false
    var isLoadingMore = false

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()
        setNavigationTitle(title,Language.news)
    }

    override fun viewDidLoad() {
        super.viewDidLoad()

        reloadTable()

        // news list
        isLoadingMore = true
        showLoadingInTableFooter()
        StockQuoteNews.loadStockQuoteListStockNewsList(stockQuoteList,page) { stockQuoteNewsList ->

            if(stockQuoteNewsList.size > 0) {
                // A full page of 50 means more may follow: 50 items sets hasMore to true and 30
                // sets it to false, while an empty first page leaves hasMore at false.
                page ++
                hasMore = stockQuoteNewsList.size == 50
            }

            this.newsArticleList.addAll(stockQuoteNewsList)

            isLoadingMore = false

            hideLoadingInTableFooter()
            reloadTable()
        }


    }

    override fun buildSectionList() {
        super.buildSectionList()

        buildSingleSection(newsArticleList as MutableList<Any>)
    }

    fun showArticleDetailViewController(article: StockQuoteNews) {
        showWebViewController(article.url,article.title,article.source)
    }

    fun loadMoreData() {
        // The flags keep repeated binds of the last row from starting overlapping requests.
        if(hasMore == true && isLoadingMore == false) {
            isLoadingMore = true
            showLoadingInTableFooter()

            StockQuoteNews.loadStockQuoteListStockNewsList(stockQuoteList,page) { stockQuoteNewsList ->
                // An empty page ends the list too, so the last row asks no more.
                hasMore = stockQuoteNewsList.size == 50
                if(stockQuoteNewsList.size > 0) {
                    page ++
                }

                this.newsArticleList.addAll(stockQuoteNewsList)

                isLoadingMore = false

                hideLoadingInTableFooter()
                reloadTable()
            }
        }
    }

    override fun viewForItemInSection(section: TableSection): View {
        return CellReadTopBottomLeftRight()
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        // Reads the row from the section list rather than from item, and skips any row that is not
        // news.
        val news = section.list[row] as? StockQuoteNews ?: return
        val cellView = viewHolder.view as CellReadTopBottomLeftRight

        cellView.apply {
            accessoryViewType = AccessoryViewType.Disclosure
            labelTop.text = news.title
            labelBottomLeft.text = Util.dateFormat(news.published, "yyyy-MM-dd HH:mm")
            labelBottomRight.text = news.source
            updateReadIndicator(news.isRead)

            // Marks the article as read and updates the indicator before opening it, so the row
            // shows as read on return.
            setCellSelectedBlock {
                StockQuoteNews.markStockQuoteNewsAsRead(news)
                cellView.updateReadIndicator(true)
                showArticleDetailViewController(news)
            }
        }

        // near the end of the list, load the next page
        if(row > newsArticleList.size - 2) {
            // Only the last row triggers this, for example row 49 of 50; the short delay starts
            // the load outside the bind call.
            UiUtil.delay(100L) {
                loadMoreData()
            }
        }

    }
}
