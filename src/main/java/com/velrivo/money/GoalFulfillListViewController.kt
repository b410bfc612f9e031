/*
 * Shows the current user's goal fulfill records as a single-section table, reloading them from
 * GoalFulfill.findByUserId on load, on resume and whenever a "downSyncUpdated" notification
 * arrives. The footer buttons, action items and bottom toolbar each offer add and edit-mode
 * toggles, and adding or tapping a row opens GoalFulfillEditViewController. That editor's update
 * callback reloads this list and then forwards the record and edit type to
 * goalFulfillUpdatedBlock. Swipe deletes and row moves write straight to GoalFulfill storage. The
 * observer registered in viewDidLoad is removed and cleared in viewDidUnload.
 */
package com.velrivo.money

import android.view.View

class GoalFulfillListViewController
: TableViewController()
{
	var selectedGoalFulfill: GoalFulfill? = null

	var goalFulfillList: List<GoalFulfill> = ArrayList()

	// Held in a field so the same instance that was added can be passed to removeObserver in
	// viewDidUnload.
	var notificationObserver: NotificationObserver? =  NotificationObserver { notification -> downSyncUpdated(notification) }

	var goalFulfillSelectedBlock: ((GoalFulfill) -> Unit)? = null

	var goalFulfillUpdatedBlock: ((GoalFulfill, EditType) -> Unit)? = null

	override fun updateNavigationTitle()
	{
		super.updateNavigationTitle()
		setNavigationTitle(Language.moneyGoalFulfills, Language.settings)
	}

	override fun viewDidLoad()
	{
		super.viewDidLoad()
		NotificationCenter.addObserver("downSyncUpdated", notificationObserver)
		createButtonInTableFooterView()
		reloadData()
	}

	override fun viewDidUnload()
	{
		super.viewDidUnload()
		NotificationCenter.removeObserver("downSyncUpdated", notificationObserver)
		notificationObserver = null
	}

	override fun viewDidResume()
	{
		super.viewDidResume()
		reloadData()
	}

	fun downSyncUpdated(notification: Notification)
	{
		reloadData()
	}

	// view footer buttons in table view
	fun createButtonInTableFooterView()
	{
		tableFooterView.createLeftRightButton(TextUtil.textPrefixEdit(Language.moneyGoalFulfill), {
			toggleTableEditing()
		}, TextUtil.textPrefixAdd(Language.moneyGoalFulfill), {
			showGoalFulfillEditViewController()
		})
	}

	fun reloadData()
	{
		goalFulfillList = GoalFulfill.findByUserId(User.getCurrentUserId())
		buildReloadTable()
	}

	fun showGoalFulfillEditViewController(goalFulfill: GoalFulfill? = null)
	{
		val controller = GoalFulfillEditViewController()
		// With no argument the editor's goalFulfill is left unset, which is the add path; passing
		// a record opens it for editing.
		goalFulfill?.let {
			controller.goalFulfill = it
		}
		// The list is rebuilt before the outer block runs, so add and edit results show here even
		// when no outer block is set.
		controller.goalFulfillUpdatedBlock = {goalFulfillUpdated, editType ->
			reloadData()
			goalFulfillUpdatedBlock?.invoke(goalFulfillUpdated, editType)
		}
		pushViewController(controller)
	}

	val isSelectionMode: Boolean
		get() = goalFulfillSelectedBlock != null

	override fun buildSectionList()
	{
		super.buildSectionList()
		buildSingleSection(goalFulfillList as MutableList<Any>)
	}

	override fun buildActionItemList(): List<ActionItem>
	{
		val actionItemList = ArrayList<ActionItem>()
		actionItemList.add(
			ActionItem.create(TextUtil.textPrefixAdd(Language.moneyGoalFulfill), R.drawable.icon_gray_add, {
				showGoalFulfillEditViewController()
			})
		)
		actionItemList.add(
			ActionItem.create(TextUtil.textPrefixEdit(Language.moneyGoalFulfill), R.drawable.icon_gray_remove, {
				toggleTableEditing()
			})
		)
		return actionItemList
	}

	override fun initBottomToolbar()
	{
		val list : List<ToolbarItem> = arrayListOf(
			ToolbarItem(R.drawable.icon_gray_remove, {
				toggleTableEditing()
			}),
			ToolbarItem(R.drawable.icon_gray_add, {
				showGoalFulfillEditViewController()
			})
		)
		buildBottomToolbar(list)
	}

	override fun viewForItemInSection(section: TableSection): View
	{
		return CellLabel()
	}

	override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int)
	{
		// Reads the record from section.list rather than the item parameter; a row that is not a
		// GoalFulfill leaves the cell unbound.
		val goalFulfill = section.list[row] as? GoalFulfill ?: return
		val cell = viewHolder.view as CellLabel
		cell.accessoryViewType = AccessoryViewType.Disclosure
		cell.label.text = goalFulfill.amount.toString()
		cell.cellSelectedBlock = {
			showGoalFulfillEditViewController(goalFulfill)
		}
	}

	override fun rowDeleted(section: TableSection, row: Int, item: Any)
	{
		// Only the stored record is deleted here; goalFulfillList is not reloaded in this method.
		val goalFulfill = item as? GoalFulfill ?: return
		GoalFulfill.delete(goalFulfill)
	}

	override fun rowDeleteMessage(section: TableSection, row: Int) : String?
	{
		// Every row gets the same confirmation text.
		return Language.confirmRemoveRecord
	}

	override fun rowMoved(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection,
	                      rowTo: Int)
	{
		// rowFrom and rowTo index goalFulfillList directly, relying on the single section built in
		// buildSectionList. For example, dragging row 0 to row 2 passes the first and third loaded
		// records to exchangeSequenceWith.
		val goalFulfillFrom = goalFulfillList[rowFrom]
		val goalFulfillTo = goalFulfillList[rowTo]
		GoalFulfill.exchangeSequenceWith(goalFulfillFrom, goalFulfillTo)
	}

	override fun canEditRow(section: TableSection, row: Int): Boolean
	{
		// Every row can be deleted and reordered, whether or not isSelectionMode is true.
		return true
	}

	override fun canMoveRow(section: TableSection, row: Int): Boolean
	{
		return true
	}
}
