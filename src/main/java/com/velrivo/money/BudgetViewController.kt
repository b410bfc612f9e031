/*
 * Shows one budget through a shared pipeline: viewDidLoad wires the gauge tap and the edit button,
 * then reloadData re-reads the budget, refreshes the gauge, copies its events and rebuilds the
 * table. Every return from a pushed screen (viewDidResume, the edit callback, the event callback)
 * goes through reloadData again. The table has two sections: the gauge cell, then the events.
 */
package com.velrivo.money

import android.view.View

/**
 * One budget, opened from its alert: the gauge of the current period over the expenses it counts,
 * newest first. Tapping the gauge charts those expenses against the amount; the navigation button
 * edits the budget.
 */
class BudgetViewController : TableViewController() {
    var budget: Budget = Budget()

    /**
     * One gauge instance lives as long as the screen, so reloadData updates it in place and
     * buildSectionList adds this same view on each rebuild.
     */
    val cellBudgetGauge = CellBudgetGauge()
    var eventList: MutableList<Event> = arrayListOf()

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()
        setNavigationTitle(budget.name, Language.budget)
    }

    override fun viewDidLoad() {
        super.viewDidLoad()

        setNavigationButtonRight(R.drawable.icon_gray_edit) {
            showBudgetEditViewController()
        }
        cellBudgetGauge.cellSelectedBlock = {
            showEventListViewController()
        }
        reloadData()
    }

    override fun viewDidResume() {
        super.viewDidResume()
        reloadData()
    }

    /** Reads the budget again (it may have been edited) and its current expenses. */
    fun reloadData() {
        // Only a budget that has an id is read from storage; otherwise the held object is shown as
        // it is.
        if (budget.budgetId.isNotEmpty()) {
            budget = Budget.loadById(budget.budgetId)
        }
        cellBudgetGauge.updateView(budget)
        eventList = budget.eventList.toMutableList()
        // The title is refreshed because an edit may have renamed the budget.
        updateNavigationTitle()
        buildReloadTable()
    }

    fun showEventListViewController() {
        val dateRange = budget.getDateRange()
        val eventListViewController = EventListChartViewController()
        eventListViewController.dateFrom = dateRange.dateStart
        eventListViewController.dateTo = dateRange.dateEnd
        eventListViewController.currency = budget.currency
        eventListViewController.eventList = budget.eventList
        eventListViewController.chartBaselineValue = budget.amount
        pushViewController(eventListViewController)
    }

    fun showBudgetEditViewController() {
        val viewController = BudgetEditViewController()
        viewController.budget = budget
        viewController.setBudgetUpdatedBlock { budgetUpdated, editType ->
            if (editType == EditType.Deleted) {
                // A deleted budget has nothing left to show, so the screen leaves.
                popViewController()
            } else {
                // Assigned before reloading, so reloadData loads by the updated budget's id.
                budget = budgetUpdated
                reloadData()
            }
        }
        pushViewController(viewController)
    }

    fun showEventViewController(event: Event) {
        val viewController = EventViewController()
        viewController.event = event
        viewController.eventUpdatedBlock = { _, _ ->
            reloadData()
        }
        pushViewController(viewController)
    }

    override fun buildSectionList() {
        super.buildSectionList()
        addSingleCellSection(cellBudgetGauge)
        buildSingleSection(eventList as MutableList<Any>)
    }

    override fun viewForItemInSection(section: TableSection): View? {
        // Only the section whose first item is an Event gets CellEvent; the gauge section, and an
        // empty event section, fall back to super.
        return if (section.list.firstOrNull() is Event) CellEvent() else super.viewForItemInSection(section)
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        // Rows that are not events, such as the gauge, are left unbound.
        val event = section.list[row] as? Event ?: return
        val cellEvent = viewHolder.view as CellEvent
        cellEvent.event = event
        cellEvent.updateView()
        cellEvent.cellSelectedBlock = {
            showEventViewController(event)
        }
    }
}
