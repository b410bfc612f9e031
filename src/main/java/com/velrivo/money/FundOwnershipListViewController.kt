/*
 * Shows a one-section table of the fund holders in stockQuote, with its symbol in the navigation
 * title. Each row reuses a CellTopBottomLeftCenterRight that shows the organization, report date,
 * percent held and abbreviated value. stockQuote must be assigned before the section list is
 * built.
 */
package com.velrivo.money

import android.view.View

class FundOwnershipListViewController : TableViewController() {
    var stockQuote: StockQuote = StockQuote()

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()
        setNavigationTitle(Language.stockSectionFundOwnership, stockQuote.symbol)
    }

    override fun buildSectionList() {
        super.buildSectionList()

        val fundOwnershipList = stockQuote.fundOwnershipList
        buildSingleSection(fundOwnershipList as MutableList<Any>)
    }

    override fun viewForItemInSection(section: TableSection): View {
        return CellTopBottomLeftCenterRight()
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        // Rows that hold anything other than a FundOwnership are left unbound.
        val fundOwnership = item as? FundOwnership ?: return

        val view = viewHolder.view as CellTopBottomLeftCenterRight

        view.labelTop.text = fundOwnership.organization
        view.labelBottomLeft.text = Util.dateFormat(fundOwnership.reportDate, "yyyy-MM-dd")
        // pctHeld is a fraction, so 0.0523 is shown as "5.23%".
        view.labelBottomCenter.text = String.format("%.2f%%", fundOwnership.pctHeld * 100)
        view.labelBottomRight.text = Util.abbrTextOfFloat(fundOwnership.value)
    }
}
