/*
 * Shows the recurring events of the current account as one editable table section and passes add,
 * edit, delete and reorder actions to Event. The list is fetched again from
 * Event.findRecurrenceList on load, on resume, on each "downSyncUpdated" notification and after
 * the pushed editor reports a change. buildSectionList then reads that cached eventList. The
 * observer is registered in viewDidLoad and removed in viewDidUnload.
 */
package com.velrivo.money

import android.view.View

open class RecurrenceListViewController : TableViewController() {
	var eventUpdatedBlock: ((Event, EditType) -> Unit)?  											= null
	var selectedEvent: Event? 														= null
	var notificationObserver: NotificationObserver?												= null
	var eventList: List<Event> 														= mutableListOf()

	init {
		// Created in init so that it already exists when viewDidLoad registers it. The lambda
		// holds a reference to this controller.
		notificationObserver = NotificationObserver { notificationn -> this.downSyncUpdated(notificationn) }
	}

	open override fun updateNavigationTitle() {
		setNavigationTitle(Language.moneyEventUtilRecurrences, Account.currentAccount.name)
	}

	open override fun viewDidLoad() {
		super.viewDidLoad()

		NotificationCenter.addObserver("downSyncUpdated", notificationObserver)

		createButtonInTableFooterView()
		reloadData()
	}

	open override fun viewDidUnload() {
		super.viewDidUnload()

		NotificationCenter.removeObserver("downSyncUpdated", notificationObserver)
		notificationObserver = null
	}

	open override fun viewDidResume() {
		super.viewDidResume()

		reloadData()
	}



	// Notification Actions
	///////////////////////
	fun downSyncUpdated(notification: Notification) {
		reloadData()
	}



	// Action Methods
	/////////////////
	fun createButtonInTableFooterView() {
		tableFooterView.createLeftRightButton(TextUtil.textPrefixEdit(Language.moneyEventUtilRecurrence),
				{ ->
					toggleTableEditing()
				},
				TextUtil.textPrefixAdd(Language.moneyEventUtilRecurrence),
				{ ->
					showEventViewController()
				})
	}

	fun reloadData() {
		// eventList is replaced before the table is rebuilt, because buildSectionList reads it.
		eventList = Event.findRecurrenceList()

		buildReloadTable()
	}

	fun showEventViewController(recurrence: Recurrence? = null) {
		val eventViewController = RecurrenceViewController()
		// With no recurrence the editor opens empty to add one. Otherwise it edits the given
		// recurrence.
		when (recurrence) {
		null -> 														{}
		else -> 														{ eventViewController.recurrence = recurrence }
		}
		// Forwards the editor's change to this controller's own block, if one is set, then fetches
		// again so the list shows it.
		eventViewController.eventUpdatedBlock =
				{ event, editType ->
					eventUpdatedBlock?.invoke(event, editType)

					reloadData()
				}

		pushViewController(eventViewController)
	}


	// TableView Delegate
	/////////////////////
	override fun buildSectionList() {
		super.buildSectionList()

		// Everything goes into a single section, so table rows line up with eventList indices,
		// which rowMoved relies on.
		buildSingleSection(eventList as MutableList<Any>)
	}

	override fun buildActionItemList(): List<ActionItem> 											= arrayListOf(
			ActionItem.create("Add Event", R.drawable.icon_gray_add, { -> showEventViewController() }),
			ActionItem.create("Edit Event", R.drawable.icon_gray_remove, { -> toggleTableEditing() })
	)

	override fun initBottomToolbar() {
		val toolbarItems = mutableListOf<ToolbarItem>()

		toolbarItems.add(ToolbarItem(R.drawable.icon_gray_remove, { -> toggleTableEditing() }))
		toolbarItems.add(ToolbarItem(R.drawable.icon_gray_add, { -> showEventViewController() }))

		buildBottomToolbar(toolbarItems)
	}

	override fun viewForItemInSection(section: TableSection): View 									= CellEventUtil()

	override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
		// Rows whose item is not a Recurrence are left unbound. Tapping a bound row opens the
		// editor for that recurrence.
		val event = section.list[row] as? Recurrence ?: return
		val eventCell = viewHolder.view as CellEventUtil

		eventCell.event = event
		eventCell.updateView()
		eventCell.cellSelectedBlock = { ->
			showEventViewController(event)
		}
	}

	override fun rowDeleted(section: TableSection, row: Int, item: Any) {
		// Items that are not an Event are ignored.
		val event = item as? Event ?: return

		Event.delete(event)
	}

	override fun rowDeleteMessage(section: TableSection, row: Int): String? 						= Language.confirmRemoveRecord

	override fun rowMoved(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int) {
		// Only the two end rows trade sequences. Moving row 0 to row 2 swaps events 0 and 2 and
		// leaves row 1 where it was.
		val event1 = eventList[rowFrom]
		val event2 = eventList[rowTo]

		Event.exchangeSequenceWith(event1, event2)
	}

	/**
	 * Every row can be deleted and moved anywhere.
	 */
	override fun canEditRow(section: TableSection, row: Int): Boolean 								= true
	override fun canMoveRow(section: TableSection, row: Int): Boolean								= true
	override fun canMoveRowTo(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int): Boolean = true
}
