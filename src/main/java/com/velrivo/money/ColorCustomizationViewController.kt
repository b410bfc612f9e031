/*
 * Lets the user pick colors for the three event types and for positive and negative money values,
 * storing each choice as hex text in Setting. Two TextColor lists are built from the current
 * EventColor and ValueUpDownColor values and shown as two sections of CellLabelColor rows. Tapping
 * a row pushes a ColorSelectViewController whose callback updates the row's TextColor, the cell
 * and the matching Setting field. Reset and down-sync both rebuild the lists from the current
 * values and reload the table.
 */
package com.velrivo.money

import android.view.View

class ColorCustomizationViewController : TableViewController() {
    var eventColorList: List<TextColor> = buildEventColorList()
    var valueColorList: List<TextColor> = buildValueColorList()

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()
        setNavigationTitle(TextUtil.textConcatSpace(Language.customize, Language.color), Language.settings)
    }

    override fun viewDidLoad() {
        super.viewDidLoad()
        createButtonInTableFooterView()
    }

    fun createButtonInTableFooterView() {
        tableFooterView.createButton(Language.resetToDefault) {
            alertResetToDefault()
        }
    }

    fun downSyncUpdated(notification: Notification) {
        reloadData()
    }

    fun buildEventColorList(): List<TextColor> {
        val list: MutableList<TextColor> = mutableListOf()
        list.add(TextColor(EventType.Expense, EventType.text(EventType.Expense), EventColor.expense))
        list.add(TextColor(EventType.Income, EventType.text(EventType.Income), EventColor.income))
        list.add(TextColor(EventType.Transfer, EventType.text(EventType.Transfer), EventColor.transfer))
        return list
    }

    fun buildValueColorList(): List<TextColor> {
        val list: MutableList<TextColor> = mutableListOf()
        list.add(TextColor("valueColorUp", Language.moneyValuePositive, ValueUpDownColor.valueColorUp))
        list.add(TextColor("valueColorDown", Language.moneyValueNegative, ValueUpDownColor.valueColorDown))
        return list
    }

    fun reloadData() {
        eventColorList = buildEventColorList()
        valueColorList = buildValueColorList()
        buildReloadTable()
    }

    fun showColorSelectViewController(textColor: TextColor, cellLabelColor: CellLabelColor) {
        val controller = ColorSelectViewController()
        // Runs when a color is chosen: the Int on the TextColor is updated in place, so the cached
        // list stays correct without a rebuild. The let returns Unit for any EventType, so the run
        // branch runs only when item is not an EventType.
        controller.colorSelectedBlock = { color ->
            textColor.color = Color.parseColor(color)
            cellLabelColor.updateView(textColor.text, textColor.color)
            (textColor.item as? EventType)?.let {
                when (it) {
                    EventType.Expense -> Setting.instance.eventColorExpense = color
                    EventType.Income -> Setting.instance.eventColorIncome = color
                    EventType.Transfer -> Setting.instance.eventColorTransfer = color
                    else -> {}
                }
            } ?: run {
                // Any non-EventType item other than the string valueColorUp is written to
                // valueColorDown.
                if ((textColor.item as? String ?: stringEmpty) == "valueColorUp") {
                    Setting.instance.valueColorUp = color
                } else {
                    Setting.instance.valueColorDown = color
                }
            }
        }
        pushViewController(controller)
    }

    override fun buildSectionList() {
        super.buildSectionList()

        // The casts hold because both build functions return lists created by mutableListOf.
        addListSection(Language.moneyColorCustomizationEvent, eventColorList as MutableList<Any>)
        addListSection(Language.moneyColorCustomizationValue, valueColorList as MutableList<Any>)
    }

    fun alertResetToDefault() {
        val message = TextUtil.textConcatSpace(Language.confirmationPrefix, Language.resetToDefault)
        showConfirmAlertMessage(Language.resetToDefault, message) {
            // reloadData must follow resetToDefault so the lists are rebuilt from the cleared
            // settings and the cells show the resulting colors.
            resetToDefault()
            reloadData()
        }
    }

    fun resetToDefault() {
        Setting.instance.eventColorExpense = stringEmpty
        Setting.instance.eventColorIncome = stringEmpty
        Setting.instance.eventColorTransfer = stringEmpty
        Setting.instance.valueColorUp = stringEmpty
        Setting.instance.valueColorDown = stringEmpty
    }

    override fun viewForItemInSection(section: TableSection): View? {
        return CellLabelColor()
    }

    /**
     * Reads the row from section.list rather than from the item argument; rows that are not
     * TextColor leave the cell as it was.
     */
    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        (section.list[row] as? TextColor)?.let { textColor ->
            val view = viewHolder.view as CellLabelColor
            view.updateView(textColor.text, textColor.color)
            // Replaced on each bind, so a reused cell opens the picker for the TextColor it now
            // shows.
            view.cellSelectedBlock = {
                showColorSelectViewController(textColor, view)
            }
        }
    }

}
