/*
 * Edits a single template by reusing EventViewController's form and inserting a name row as the
 * second section. prepareData takes the given template if it has an eventId and otherwise makes a
 * new one, marks it as EventUtil.Template and stores it back in eventTemplate. textFieldName is
 * created in buildSectionList, so that method must run before any member that reads the field.
 */
package com.velrivo.money

class TemplateViewController : EventViewController() {
    var eventTemplate: Template = Template()
    lateinit var textFieldName: TextField

    override val entityName: String get() {
        return Language.moneyEventUtilTemplate
    }

    override fun prepareData() {
        // A template with an empty eventId is replaced by a new Template rather than edited.
        if (eventTemplate.eventId.isNotEmpty())
            event = eventTemplate
        else
            event = Template()

        super.prepareData()
        event.util = EventUtil.Template
        // Read back from event after super.prepareData, so eventTemplate matches whatever event
        // the base class kept.
        eventTemplate = event as Template
    }

    override val focusedFieldIfNewCreated: TextField get() {
        return textFieldName
    }

    override val hasUnsavedChange: Boolean get() {
        // Changes go onto a clone, so checking for unsaved edits leaves the edited template
        // untouched.
        val eventTemplateUnsaved = eventTemplate.clone
        applyChangesToEntity(eventTemplateUnsaved)
        return eventTemplateUnsaved.hashText != hashText
    }

    override fun applyChangesToEntity(entity: Event) {
        super.applyChangesToEntity(entity)
        // The name is copied only while the name field is non-empty.
        if (isInputValid())
            (entity as Template).name = Util.trimText(textFieldName.txt)
    }

    override fun checkInputValid(alert: Boolean): Boolean {
        var valid = true
        // The alert flag is not read; an empty name opens the keyboard and fails validation.
        if (textFieldName.txt.isEmpty()) {
            textFieldName.showKeyboard()
            valid = false
        }

        return valid
    }
    override fun updateSingletonCells() {
        super.updateSingletonCells()
        textFieldName.txt = eventTemplate.name
    }

    override fun buildSectionList() {
        super.buildSectionList()
        var nameSectionList: MutableList<TableSection> = java.util.ArrayList<TableSection>()

        var cellLabelTextName = createCellLabelText()
        cellLabelTextName.alignment = LeftRightAlignment.LongRight
        cellLabelTextName.label.text = Language.moneyName
        textFieldName = cellLabelTextName.textField
        textFieldName.hint = Language.moneyName
        textFieldName.setTextViewChanged {
            entityUpdated()
        }


        var rowList = arrayListOf(cellLabelTextName)

        nameSectionList.add(TableSection.create(rowList as MutableList<Any>, ctx, sectionParameters))

        // The name section goes right after the first section
        Util.insertList(this.sectionList as MutableList<Any>, nameSectionList, 1)
    }
}
