/*
 * Edits one Recurrence event as a form table. prepareData picks the entity to edit.
 * buildSectionList adds name, period, start and end rows and assigns the lateinit fields, so it
 * must run before updateSingletonCells or any picker callback touches them. Picker callbacks write
 * the chosen values straight into recurrence and call entityUpdated. applyChangesToEntity copies
 * only the trimmed name, and saveEntity runs the base save before passing any events from
 * missingEventList to Event.updateList.
 */
package com.velrivo.money

import java.util.Date

class RecurrenceViewController : EventViewController() {
    lateinit var textFieldName: TextField
    lateinit var labelPeriodType: LabelView
    lateinit var labelDateStart: LabelView
    lateinit var labelDateEnd: LabelView

    /**
     * A caller may set a Recurrence with a non-empty eventId before prepareData to edit it;
     * otherwise a fresh one is created there.
     */
    var recurrence: Recurrence = Recurrence()

    override val entityName: String
        get() = Language.moneyEventUtilRecurrence

    override fun prepareData() {
        // An empty eventId means nothing is stored yet, so a new Recurrence becomes the event to
        // edit.
        if (recurrence.eventId.isNotEmpty()) {
            event = recurrence
        } else {
            event = Recurrence()
        }
        super.prepareData()
        // Set after super.prepareData so the base setup cannot leave a different util on the
        // event.
        event.util = EventUtil.Recurrence
        // Re-points the field at event so both names refer to one object; the cast throws if event
        // is not a Recurrence.
        recurrence = event as Recurrence
    }

    override fun saveEntity() {
        super.saveEntity()
        // Runs after the base save, so the list is taken from the recurrence as it was just saved.
        val missingList = recurrence.missingEventList()
        if (missingList.isNotEmpty()) {
            Event.updateList(missingList)
        }
    }

    override val focusedFieldIfNewCreated: TextField? get() {
        return textFieldName
    }

    override fun applyChangesToEntity(entity: Event) {
        super.applyChangesToEntity(entity)
        // When input is invalid the entity keeps its previous name, while the base changes above
        // are still applied.
        if (isInputValid()) {
            val rec = entity as Recurrence
            rec.name = Util.trimText(textFieldName.txt)
        }
    }

    override fun checkInputValid(alert: Boolean): Boolean {
        // Only the name is required; an empty name opens the keyboard on that field and blocks
        // validity.
        if (textFieldName.txt.isEmpty()) {
            textFieldName.showKeyboard()
            return false
        }
        return true
    }

    override fun updateSingletonCells() {
        super.updateSingletonCells()
        textFieldName.txt = recurrence.name
        labelPeriodType.setText(PeriodType.text(recurrence.frequency))
        labelDateStart.setText(Util.dateTextWithEmpty(recurrence.dateStart))
        labelDateEnd.setText(Util.dateTextWithEmpty(recurrence.dateEnd))
    }

    override fun buildSectionList() {
        super.buildSectionList()

        val secList = mutableListOf<TableSection>()

        val cellName = createCellLabelText()
        cellName.alignment = LeftRightAlignment.LongRight
        cellName.label.text = Language.moneyName
        textFieldName = cellName.textField
        textFieldName.hint = Language.moneyName
        textFieldName.setTextViewChanged(::entityUpdated)
        // Each row gets its own section, so the four rows become four sections.
        secList.add(TableSection.create(arrayListOf(cellName) as MutableList<Any>, ctx, sectionParameters))

        val cellPeriodType = CellLeftRight()
        cellPeriodType.alignment = LeftRightAlignment.LongRight
        cellPeriodType.accessoryViewType = AccessoryViewType.Disclosure
        cellPeriodType.labelLeft.text = Language.budgetPeriod
        cellPeriodType.cellSelectedBlock = { showPeriodTypeSelectViewController() }
        labelPeriodType = cellPeriodType.labelRight
        secList.add(TableSection.create(arrayListOf(cellPeriodType) as MutableList<Any>, ctx, sectionParameters))

        val cellDateStart = CellLeftRight()
        cellDateStart.alignment = LeftRightAlignment.LongRight
        cellDateStart.accessoryViewType = AccessoryViewType.Disclosure
        cellDateStart.labelLeft.text = Language.budgetDateStart
        cellDateStart.cellSelectedBlock = { showDateStartDatePicker() }
        labelDateStart = cellDateStart.labelRight
        secList.add(TableSection.create(arrayListOf(cellDateStart) as MutableList<Any>, ctx, sectionParameters))

        val cellDateEnd = CellLeftRight()
        cellDateEnd.alignment = LeftRightAlignment.LongRight
        cellDateEnd.accessoryViewType = AccessoryViewType.Disclosure
        cellDateEnd.labelLeft.text = Language.budgetDateEnd
        cellDateEnd.cellSelectedBlock = { showDateEndDatePicker() }
        labelDateEnd = cellDateEnd.labelRight
        secList.add(TableSection.create(arrayListOf(cellDateEnd) as MutableList<Any>, ctx, sectionParameters))

        // The four new sections are inserted into the base section list, with 1 passed as the
        // position.
        Util.insertList(sectionList as MutableList<Any>, secList, 1)
    }

    fun showDateStartDatePicker() {
        showDatePicker(DATETIME_TAG_START_DATE)
    }

    fun showDateEndDatePicker() {
        showDatePicker(DATETIME_TAG_END_DATE)
    }

    override fun datetimePickerCurrentDate(tag: Int): Date {
        return when (tag) {
            // An empty stored date opens the picker at the current time, not at the empty value.
            DATETIME_TAG_START_DATE -> if (Util.isDateEmpty(recurrence.dateStart)) Util.time() else recurrence.dateStart
            DATETIME_TAG_END_DATE -> if (Util.isDateEmpty(recurrence.dateEnd)) Util.time() else recurrence.dateEnd
            else -> super.datetimePickerCurrentDate(tag)
        }
    }

    override fun datetimePickerDateChanged(date: Date, tag: Int) {
        when (tag) {
            DATETIME_TAG_START_DATE -> {
                recurrence.dateStart = date
                labelDateStart.text = Util.dateTextWithEmpty(recurrence.dateStart)
            }
            DATETIME_TAG_END_DATE -> {
                recurrence.dateEnd = date
                labelDateEnd.text = Util.dateTextWithEmpty(recurrence.dateEnd)
            }
            else -> super.datetimePickerDateChanged(date, tag)
        }
        // Runs for every tag, including tags handed to the base class.
        entityUpdated()
    }

    fun showPeriodTypeSelectViewController() {
        val optionList = mutableListOf<KeyValuePair>()
        // Keys are the decimal text of each PeriodType value, so Weekly's key is its value
        // formatted with %d.
        optionList.add(KeyValuePair(String.format("%d", PeriodType.Daily.value), PeriodType.text(PeriodType.Daily)))
        optionList.add(KeyValuePair(String.format("%d", PeriodType.Weekly.value), PeriodType.text(PeriodType.Weekly)))
        optionList.add(KeyValuePair(String.format("%d", PeriodType.Biweekly.value), PeriodType.text(PeriodType.Biweekly)))
        optionList.add(KeyValuePair(String.format("%d", PeriodType.Monthly.value), PeriodType.text(PeriodType.Monthly)))
        optionList.add(KeyValuePair(String.format("%d", PeriodType.Quarterly.value), PeriodType.text(PeriodType.Quarterly)))
        optionList.add(KeyValuePair(String.format("%d", PeriodType.Yearly.value), PeriodType.text(PeriodType.Yearly)))

        val vc = KeyValueSelectViewController()
        vc.optionList = optionList
        // Formatted the same way as the option keys, so the current frequency matches one of them.
        vc.selectedKey = String.format("%d", recurrence.frequency.value)
        vc.title = Language.budgetPeriod
        // The key is parsed back to an Int and mapped through PeriodType.fromInt, then the label
        // and the change state are refreshed.
        vc.keySelectedBlock = { key ->
            recurrence.frequency = PeriodType.fromInt(TextUtil.intValue(key))
            labelPeriodType.text = PeriodType.text(recurrence.frequency)
            entityUpdated()
        }
        pushViewController(vc)
    }

    companion object {
        /**
         * These tags tell the shared picker callbacks which date is meant; any other tag falls
         * through to the base class.
         */
        private const val DATETIME_TAG_START_DATE = 3
        private const val DATETIME_TAG_END_DATE = 4
    }
}
