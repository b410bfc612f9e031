/*
 * Lists every portfolio plus a combined "[All Portfolios]" entry, and hands the tapped one to a
 * callback. viewDidLoad builds a single TableGroup from Portfolio.instanceAll, and
 * buildSectionList turns each group into a list section. Each row binds a TableItem whose item
 * holds the Portfolio passed to portfolioSelectedBlock.
 */
package com.velrivo.money

import android.view.View

class PortfolioSelectViewController : TableViewController() {
    var portfolio = Portfolio()

    var portfolioSelectedBlock: ((Portfolio) -> Unit)? = null

    /**
     * When true, a tap only calls portfolioSelectedBlock and the screen stays open; otherwise the
     * screen pops after the callback.
     */
    var ignorePopViewController = false;

    /**
     * buildTableGroup clears this list first, so rebuilding it adds no duplicate groups.
     */
    val tableGroupList: MutableList<TableGroup> = mutableListOf()

    override fun updateNavigationTitle() {
        setNavigationTitle(Language.stockNavTitleSelectPortfolio, Language.stockPortfolio)
    }

    override fun viewDidLoad() {
        super.viewDidLoad()
        buildTableGroup()
        buildReloadTable()
    }

    fun buildTableGroup() {
        tableGroupList.clear()
        val portfolioList = Portfolio.instanceAll

        val tableGroup = TableGroup()
        tableGroup.title = "Portfolios"
        portfolioList.forEach {
            val tableItem = TableItem()
            tableItem.title = it.name
            val symbolList = PortfolioUtil.portfolioSymbolList(it)
            // The footer counts the symbols that PortfolioUtil.portfolioSymbolList returns for the
            // portfolio.
            tableItem.leftFooter = String.format(Language.stockFormatNumberOfStocks, symbolList.size)
            tableItem.item = it
            tableGroup.itemList.add(tableItem)
        }
        // add combine portfolio for all
        val combinePortfolio = PortfolioUtil.summaryPortfolio(Portfolio.instanceAll)
        combinePortfolio.name = RESERVED_NAME_ALL_PORTFOLIO

        val tableItem = TableItem()
        tableItem.title = "[All Portfolios]"
        tableItem.leftFooter = "[All Portfolios]"
        tableItem.item = combinePortfolio
        tableGroup.itemList.add(tableItem)

        tableGroupList.add(tableGroup)
    }

    override fun buildSectionList() {
        super.buildSectionList()
        tableGroupList.forEach {
            addListSection(it.tag, it.title, it.itemList as MutableList<Any>)
        }
    }

    override fun viewForItemInSection(section: TableSection): View {
        return CellTopBottomLeftRight()
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        val tableItem = item as? TableItem ?: return
        val cell = viewHolder.view as CellTopBottomLeftRight
        cell.labelTop.text = tableItem.title
        cell.labelBottomLeft.text = tableItem.leftFooter
        cell.labelBottomRight.text = tableItem.rightFooter
        cell.setOnClickListener {
            // Every item in this group is a Portfolio set in buildTableGroup, and the callback
            // runs before the pop.
            portfolioSelectedBlock?.invoke(tableItem.item as Portfolio)
            if (!ignorePopViewController) popViewController()
        }
    }
}
