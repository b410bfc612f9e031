/*
 * Asks the stock API for the voters of stockQuote's symbol when the view loads and lists them in
 * one table section. The answer's userList replaces sentimentUserList, then the table is rebuilt.
 * stockQuote must be set before viewDidLoad, because the request reads its symbol only then.
 */
package com.velrivo.money

import android.view.View

/**
 * The users who gave their sentiment on one stock (stock/sentimentUserList): one row per user
 * with the user's name (or id) and bullish or bearish.
 */
class StockSentimentUserListViewController : TableViewController() {
    var stockQuote: StockQuote = StockQuote()

    /** User dictionaries: userId, name, sentiment (1 bullish, -1 bearish). */
    val sentimentUserList: MutableList<Any> = mutableListOf()

    override fun viewDidLoad() {
        super.viewDidLoad()
        val request = mapOf("controller" to "stock", "action" to "sentimentUserList", "params" to mapOf("symbol" to stockQuote.symbol))
        HttpStock.apiDictionaryRequest(request) { response ->
            sentimentUserList.clear()
            sentimentUserList.addAll(Util.dictionaryDictionaryList(response, "userList"))
            buildReloadTable()
        }
    }

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()
        setNavigationTitle(Language.stockSectionStockSentiment, stockQuote.symbol)
    }

    override fun buildSectionList() {
        super.buildSectionList()
        // The section is built on sentimentUserList itself, so rows appear only after the answer
        // arrives and buildReloadTable runs.
        buildSingleSection(sentimentUserList)
    }

    override fun viewForItemInSection(section: TableSection): View {
        return CellLeftRight()
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        val sentimentUser = item as? Map<*, *> ?: return
        val cell = viewHolder.view as CellLeftRight
        cell.accessoryViewType = AccessoryViewType.None
        cell.labelLeft.text = Util.dictionaryString(sentimentUser, "name").ifEmpty { Util.dictionaryString(sentimentUser, "userId") }
        // Only a sentiment above 0 reads as bullish, so 0 shows as bearish just like -1.
        val bullish = Util.dictionaryInt(sentimentUser, "sentiment") > 0
        cell.labelRight.text = if (bullish) Language.stockTrendBullish else Language.stockTrendBearish
        cell.labelRight.setTextColor(if (bullish) StockUtil.stockUpColor else StockUtil.stockDownColor)
    }
}
