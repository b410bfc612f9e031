/*
 * Shows one pie chart card per grouping type for the report's events and lets the user open a
 * detailed pie for a card or edit the set of grouping types. prepareData fills
 * eventGroupingTypePieChartItemListList and buildSectionList hands that list to a single
 * PieChartList section. viewForItemInSection and cellViewBindItem then create and fill a
 * CellPieDetailView for each entry. Tapping a card pushes a PieIndicatorViewController with this
 * report's dates, currency and events; changes made in the customizing controller re-run
 * prepareData and then reload the table.
 */
package com.velrivo.money

import android.view.View

/**
 * EventGroupingTypeListViewController
 *
 */
class EventGroupingTypeListViewController : BaseReportViewController() {

    /**
     * Each value is the typeId of a table section, read back through fromInt to pick how rows are
     * built and bound.
     */
    enum class SectionType(val value: Int) {
        Control(0),
        PieChartList(1);

        companion object {
            /**
             * Returns the section type with the given value, or Control if none matches.
             */
            fun fromInt(value: Int): SectionType {
                var type = Control
                values().let {
                    it.forEach {
                        if (it.value == value) {
                            type = it
                            // return@let leaves only the let block, so the first entry whose value
                            // matches is kept and fromInt falls through to return it; for example
                            // fromInt(1) gives PieChartList and fromInt(7) stays Control.
                            return@let
                        }
                    }
                }
                return type
            }
        }
    }

    /**
     * Holds one entry per grouping type, in the order of EventGroupingType.eventGroupingTypeList;
     * it must stay a MutableList at runtime because buildSectionList casts it to one.
     */
    var eventGroupingTypePieChartItemListList: List<EventGroupingTypePieChartItemList> =
        mutableListOf()

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()
        setNavigationTitle(Language.moneyRecordStats, Language.settings)
    }

    override fun createButtonInTableFooterView() {
        super.createButtonInTableFooterView()

        tableFooterView.createBottomButton(Language.moneyCustomizeRecordGroupType) {
            showEventGroupingTypeCustomViewController()
        }
    }

    override fun prepareData() {
        eventGroupingTypePieChartItemListList =
            buildEventGroupingTypePieChartItemListList()
    }

    fun showEventGroupingTypeCustomViewController() {
        val controller = EventGroupingTypeCustomViewController()

        // Rebuilds the cards and this table when the pushed controller reports that the grouping
        // type list was changed.
        controller.eventGroupingTypeListUpdated = {
            prepareData()
            buildReloadTable()
        }

        pushViewController(controller)
    }

    override fun buildSectionList() {
        super.buildSectionList()

        addListSection(SectionType.PieChartList.value,
            eventGroupingTypePieChartItemListList as MutableList<Any>)
    }

    fun buildEventGroupingTypePieChartItemListList():
            List<EventGroupingTypePieChartItemList> {
        val eventGroupingTypePieChartItemListList:
                MutableList<EventGroupingTypePieChartItemList> =
            mutableListOf()

        // A card is added for every grouping type, whatever the returned item list holds.
        EventGroupingType.eventGroupingTypeList.forEach { eventGroupingType ->
            val pieChartItemList =
                Event.groupedChartItemList(eventList, eventGroupingType,
                    accountGroup.currency, 8)
            val eventGroupingTypePieChartItemList =
                EventGroupingTypePieChartItemList(eventGroupingType,
                    pieChartItemList)
            eventGroupingTypePieChartItemListList
                .add(eventGroupingTypePieChartItemList)
        }

        return eventGroupingTypePieChartItemListList
    }

    fun eventGroupingTypeClicked(eventGroupingType: EventGroupingType) {
        val controller = PieIndicatorViewController()

        // The detail controller gets this report's range, dates, currency and events, but
        // valueType is always Amount here.
        controller.dateRangeType = dateRangeType
        controller.valueType = ValueType.Amount
        controller.dateFrom = dateFrom
        controller.dateTo = dateTo
        controller.dateType = dateType
        controller.currency = accountGroup.currency
        controller.eventList = eventList
        controller.eventGroupingType = eventGroupingType

        pushViewController(controller)
    }


    override fun viewForItemInSection(section: TableSection): View? {
        val sectionType = SectionType.fromInt(section.typeId)
        return when (sectionType) {
                SectionType.PieChartList -> {
                    CellPieDetailView()
                }
                else -> {
                    super.viewForItemInSection(section)
                }
            }
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder,
        item: Any,
        section: TableSection,
        row: Int) {
        val sectionType = SectionType.fromInt(section.typeId)

        when (sectionType) {
            SectionType.PieChartList -> {
                // Items of any other type are skipped without binding; the cast on the next line
                // relies on viewForItemInSection having built a CellPieDetailView for this section
                // type.
                val eventGroupingTypePieChartItemList = item as? EventGroupingTypePieChartItemList ?: return
                val view: CellPieDetailView = viewHolder.view as CellPieDetailView

                view.title =
                    Language.top + stringSpace + EventGroupingType.text(eventGroupingTypePieChartItemList.eventGroupingType)
                view.pieDetailView.pieChartItemList =
                    eventGroupingTypePieChartItemList.pieChartItemList

                view.updateView()

                // The block is replaced on every bind, so a reused view always opens the grouping
                // type of the item it currently shows.
                view.cellSelectedBlock = {
                    eventGroupingTypeClicked(eventGroupingTypePieChartItemList.eventGroupingType)
                }
            }
            else -> {

            }
        }
    }
}
