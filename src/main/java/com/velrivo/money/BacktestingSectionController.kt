/*
 * A table screen that lets the user show, hide and reorder the sections of the backtesting view.
 * On load it fills its list from the user's saved list and turns on table editing. Each row's
 * switch writes straight to that item's hidden flag. Leaving the screen saves the list and calls
 * sectionListChangedBlock, and so does resetting to the defaults; until then, changes live only in
 * memory.
 */
package com.velrivo.money

import android.view.View

class BacktestingSectionController: TableViewController() {

    /**
     * Declared val, so the section built from it keeps pointing at this same list; refills go
     * through replaceWith instead of reassignment.
     */
    val backtestingViewSectionList = mutableListOf<BacktestingViewSection>()

    /**
     * Set by the owning screen, and invoked right after each save so it can rebuild its sections.
     */
    var sectionListChangedBlock: (()->Unit)? = null

    override fun viewDidLoad() {
        super.viewDidLoad()
        setNavigationTitle(Language.stockActionCustomizeSections, String.format("%s %s", Language.stockBacktesting, Language.sections))
        backtestingViewSectionList.replaceWith(BacktestingViewSection.userBacktestingViewSectionList())
        // Turns on editing so rows can be dragged as soon as the screen opens.
        toggleTableEditing()
    }

    /** One section of the backtesting view's sections, the list itself, so its refills and moves show as they are. */
    override fun buildSectionList() {
        super.buildSectionList()
        buildSingleSection(backtestingViewSectionList as MutableList<Any>)
    }

    fun resetSectionSettingAlert() {
        showConfirmAlertMessage(Language.stockSettingMessageResetToDefault) {
            // Runs only if the user confirms; the reload is what makes the table show the
            // defaults.
            this.resetSectionSetting()
            this.reloadTable()
        }
    }

    fun resetSectionSetting() {
        backtestingViewSectionList.replaceWith(BacktestingViewSection.defaultBacktestingViewSectionList())
        BacktestingViewSection.saveUserBacktestingViewSectionList(backtestingViewSectionList)
        this.sectionListChangedBlock?.invoke()
    }

    fun updateSectionSetting() {
        BacktestingViewSection.saveUserBacktestingViewSectionList(backtestingViewSectionList)
        this.sectionListChangedBlock?.invoke()
    }

    override fun popViewController() {
        // Saving first keeps switch flips and moves that were made before the user leaves.
        updateSectionSetting()
        super.popViewController()
    }

    override fun buildActionItemList(): List<ActionItem> = arrayListOf(
        ActionItem.create(Language.actionRefreshData, R.drawable.icon_gray_refresh) { reloadTable() },
        ActionItem.create(Language.resetToDefault, R.drawable.icon_gray_reset) { resetSectionSettingAlert() }
    )

    override fun initBottomToolbar() {
        val toolbarItemList = arrayListOf(
            ToolbarItem(R.drawable.icon_gray_reset) { resetSectionSettingAlert() },
            ToolbarItem(R.drawable.icon_gray_refresh) { reloadTable() },
        )
        buildBottomToolbar(toolbarItemList)
    }

    override fun viewForItemInSection(section: TableSection): View = CellLabelSwitch()

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        val item = item as? BacktestingViewSection ?: return
        val cell = viewHolder.view as CellLabelSwitch

        cell.label.text = item.name
        // The switch shows visibility, the inverse of hidden: hidden = true gives a switch that is
        // off.
        cell.switchField.isChecked = !item.hidden
        // Binding this again on every call keeps a reused cell from writing to the item it showed
        // before.
        cell.switchFieldChangedBlock = { switch-> item.hidden = !switch.isChecked }
    }

    override fun canEditRow(section: TableSection, row: Int): Boolean = true
    override fun canMoveRow(section: TableSection, row: Int): Boolean = true
    override fun canMoveRowTo(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int): Boolean {
        return true
    }
}
