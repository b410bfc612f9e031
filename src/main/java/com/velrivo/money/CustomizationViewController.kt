/*
 * Settings screen that lists a fixed set of favourite actions as one table section. Each row shows
 * the action's icon and name with a disclosure arrow. A tap opens the controller that
 * HomeViewController maps to the action's identifier. The list is built once when the controller
 * is constructed, before buildSectionList adds it.
 */
package com.velrivo.money

import android.view.View

class CustomizationViewController() : TableViewController() {
    val favoriteActionList = buildFavoriteActionList()

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()
        setNavigationTitle(Language.customizations, Language.settings)
    }

    fun buildFavoriteActionList(): MutableList<FavoriteAction> {
        val list = mutableListOf<FavoriteAction>()
        val actionDict = FavoriteAction.sharedAllFavoriteActionDictionary
        // Keys are read in this fixed order, and a missing key falls back to a default
        // FavoriteAction, so the list always holds nine entries.
        listOf("accounts", "accountGroups", "categories", "currencies", "tags", "payees", "places", "filters", "customizeColor").forEach { action ->
            val favoriteAction = actionDict[action] ?: FavoriteAction()
            list.add(favoriteAction)
        }
        return list
    }

    override fun buildSectionList() {
        super.buildSectionList()
        @Suppress("UNCHECKED_CAST")
        addListSection(favoriteActionList as MutableList<Any>)
    }

    override fun viewForItemInSection(section: TableSection): View = CellIconLabel()

    override fun cellViewBindItem(viewHolder: TableViewController.ItemViewHolder, item: Any, section: TableSection, row: Int) {
        // Items that are not FavoriteAction leave the cell unbound.
        val action = (item as? FavoriteAction) ?: return

        val cell = viewHolder.view as CellIconLabel
        cell.setAccessoryViewType(AccessoryViewType.Disclosure)
        cell.updateView(action.name, action.icon)
        cell.setCellSelectedBlock {
            val controller = HomeViewController.viewControllerById(action.identifier)
            showViewController(controller)
        }
        // Runs after the selection block is set, passing the cell's section and row.
        setupCellEdit(cell, viewHolder, section, row)
    }
}
