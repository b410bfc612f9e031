/*
 * Lists the items from PopupItem.unusedPopupItemList as one editable section of label cells.
 * Tapping a row passes its item to popupItemSelectedBlock and then closes this screen.
 */
package com.velrivo.money

import android.view.View

class PopupSelectViewController : TableViewController() {
	/**
	 * The caller sets this before a row is tapped. If it is null, a tap still closes the screen
	 * but reports nothing.
	 */
	var popupItemSelectedBlock: ((PopupItem) -> Unit)? = null

	override fun updateNavigationTitle() {
		super.updateNavigationTitle()
		setNavigationTitle(Language.favoriteActions, Language.settings)
	}

	override fun viewDidLoad() {
		super.viewDidLoad()
		
		tableEditing = true
	}

	override fun buildSectionList() {
		super.buildSectionList()
		
		val itemList = PopupItem.unusedPopupItemList
		buildSingleSection(itemList as MutableList<Any>)
	}

	override fun viewForItemInSection(section: TableSection): View {
		return CellLabel()
	}

	override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
		val popupItem = item as? PopupItem ?: return
		val cellLabel = viewHolder.view as CellLabel
		cellLabel.label.text = popupItem.name
		// Each bind replaces the block with one that holds this row's item. The callback runs
		// before the pop.
		cellLabel.cellSelectedBlock = {
			popupItemSelectedBlock?.invoke(popupItem)
			popViewController()
		}
	}
}
