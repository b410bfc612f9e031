/*
 * Shows a stock quote's institution ownership entries as a single-section table, one cell per
 * entry. The overrides supply the title, the rows, the cell view and the binding of each entry
 * into it. stockQuote must be set before the sections are built, because it supplies both the
 * symbol in the title and the rows.
 */
package com.velrivo.money

import android.view.View

class InstitutionOwnershipListViewController : TableViewController() {
    var stockQuote = StockQuote()

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()
        
        setNavigationTitle(Language.stockSectionInstitutionOwnership, stockQuote.symbol)
    }
    
    override fun buildSectionList() {
        super.buildSectionList()
        
        val list = stockQuote.institutionOwnershipList
        // The cast lets the generic section builder take the typed list.
        buildSingleSection(list as MutableList<Any>)
    }
  
    override fun viewForItemInSection(section: TableSection): View {
        return CellTopBottomLeftCenterRight()
    }
    
    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        // Items of any other type are skipped, so the cell keeps whatever it showed before.
        val institutionOwnership = item as? InstitutionOwnership ?: return
        
        val cell = viewHolder.view as CellTopBottomLeftCenterRight
        
        cell.labelTop.text = institutionOwnership.organization
        cell.labelBottomLeft.text = Util.dateFormat(institutionOwnership.reportDate, "yyyy-MM-dd")
        // pctHeld is a fraction, so 0.1234 is shown as "12.34%".
        cell.labelBottomCenter.text = "%.2f%%".format(institutionOwnership.pctHeld * 100)
        cell.labelBottomRight.text = Util.abbrTextOfFloat(institutionOwnership.value)
    }
}
