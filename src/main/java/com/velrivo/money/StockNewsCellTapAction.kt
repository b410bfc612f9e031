/*
 * On a news cell tap, marks the article read, shows the cell's read indicator, then opens the
 * article detail view.
 */
package com.velrivo.money

class StockNewsCellTapAction(
    private val selectedArticle: Article,
    private val cellReadTopBottomLeftRight: CellReadTopBottomLeftRight,
    private val controller: MarketOverviewViewController,
) : () -> Unit {
    override fun invoke() {
        selectedArticle.markArticleAsRead()
        cellReadTopBottomLeftRight.updateReadIndicator(true)
        controller.showArticleDetailViewController(selectedArticle)
    }
}
