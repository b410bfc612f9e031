package com.velrivo.money

import android.view.View

/**
 * The news stream: one section per news feed of the user (RssFeed.instanceAll), each holding the
 * feed's articles (NewsListing), newest as the feed gives them, with a read mark. A tap marks the
 * article read and opens it in the web view.
 */
class ArticleGroupListViewController : TableViewController() {

    /** The feeds, in the user's order, and the articles loaded for each. */
    val rssFeedList: List<RssFeed> = RssFeed.instanceAll.toList()
    val articleListByFeed: MutableMap<RssFeed, MutableList<Any>> = mutableMapOf()

    override fun viewDidLoad() {
        super.viewDidLoad()
        for (rssFeed in rssFeedList) {
            NewsListing.loadNewsListing(rssFeed) { newsListing ->
                val articleList = NewsItem.toArticleList(newsListing.newsList)
                Article.loadArticleListStatus(articleList)
                articleListByFeed[rssFeed] = articleList.toMutableList()
                buildReloadTable()
            }
        }
    }

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()
        setNavigationTitle(Language.stockMenuMarketNews, Language.stockMarket)
    }

    override fun buildSectionList() {
        super.buildSectionList()
        for (rssFeed in rssFeedList) {
            val articleList = articleListByFeed[rssFeed] ?: continue
            if (articleList.isNotEmpty()) {
                addListSection(rssFeed.title, articleList)
            }
        }
    }

    override fun viewForItemInSection(section: TableSection): View {
        return CellReadTopBottomLeftRight()
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        val article = item as? Article ?: return
        val cell = viewHolder.view as CellReadTopBottomLeftRight
        cell.accessoryViewType = AccessoryViewType.Disclosure
        cell.labelTop.text = article.title
        cell.labelBottomLeft.text = Util.dateFormat(article.publishedDate, "yyyy-MM-dd HH:mm")
        cell.labelBottomRight.text = article.source
        // A status of 1 marks the article as read.
        cell.updateReadIndicator(article.status == 1)
        cell.cellSelectedBlock = {
            article.markArticleAsRead()
            cell.updateReadIndicator(true)
            showWebViewController(article.articleUrl, article.title, article.source)
        }
    }
}
