/*
 * A tools table screen whose only content is one section holding a single calculator cell.
 */
package com.velrivo.money

class SimpleCalculatorViewController : TableViewController() {

    val cellCalculatorView = CellCalculatorView()

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()
        setNavigationTitle(Language.calculator, Language.tools)
    }

    override fun buildSectionList() {
        super.buildSectionList()

        addSingleCellSection(cellCalculatorView)
    }
}
