package com.velrivo.money

import android.view.View

/**
 * All insider holders of one stock quote (the detail screen shows the first five), one row per
 * holder: name, date and relation, and the directly held position.
 */
class InsiderHolderListViewController : TableViewController() {
    var stockQuote: StockQuote = StockQuote()

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()
        setNavigationTitle(Language.stockSectionInsiderHolders, stockQuote.symbol)
    }

    override fun buildSectionList() {
        super.buildSectionList()
        buildSingleSection(stockQuote.insiderHolderList as MutableList<Any>)
    }

    override fun viewForItemInSection(section: TableSection): View {
        return CellTopBottomLeftCenterRight()
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        val insiderHolder = item as? InsiderHolder ?: return
        val cell = viewHolder.view as CellTopBottomLeftCenterRight
        cell.labelTop.text = insiderHolder.name
        cell.labelBottomLeft.text = Util.dateFormat(insiderHolder.positionDirectDate, "yyyy-MM-dd")
        cell.labelBottomCenter.text = insiderHolder.relation
        cell.labelBottomRight.text = Util.abbrTextOfFloat(insiderHolder.positionDirect)
    }
}
