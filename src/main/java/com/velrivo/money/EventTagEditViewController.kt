package com.velrivo.money

/**
 * Creates, edits or deletes one event tag: its name and its colour. Edits go into a clone of the
 * tag passed in, and hashText is the baseline that unsaved changes are measured against.
 */
class EventTagEditViewController : EntityEditViewController() {
    /** Called after a save or a delete with the tag and what happened to it. */
    var eventTagUpdatedBlock: ((EventTag, EditType) -> Unit)? = null

    var eventTag = EventTag()
    var originalEventTag = EventTag()

    var hashText = stringEmpty

    lateinit var textFieldName: TextField
    val cellColor = CellLabelColor()

    /** The colour chosen on this screen ("#RRGGBB"), written to the tag with the other edits. */
    var colorText = stringEmpty

    override val isNewCreated: Boolean
        get() = originalEventTag.eventTagId.isEmpty()

    override val entityName: String
        get() = Language.tag

    override val focusedFieldIfNewCreated: TextField
        get() = textFieldName

    override fun prepareData() {
        // The caller's tag stays in originalEventTag until a save.
        originalEventTag = eventTag
        eventTag = eventTag.clone
        if (isNewCreated) {
            EventTag.applyDefaultFields(eventTag)
        }
        colorText = eventTag.color
        hashText = eventTag.hashText
    }

    override fun downSyncUpdated(notification: Notification) {
        if (!isNewCreated) {
            val updatedEventTag = EventTag.loadById(eventTag.eventTagId)
            // Only a change made elsewhere counts, so it is compared with the original.
            if (updatedEventTag.hashText != originalEventTag.hashText) {
                if (hasUnsavedValidChange) {
                    showYesNoAlertMessage(Language.dataSync, Language.dataSyncMessage, {}, {
                        applySyncUpdate(updatedEventTag)
                    })
                } else {
                    applySyncUpdate(updatedEventTag)
                }
            }
        }
    }

    fun applySyncUpdate(updatedEventTag: EventTag) {
        originalEventTag = updatedEventTag
        eventTag = updatedEventTag.clone
        colorText = eventTag.color
        hashText = eventTag.hashText
        reloadData()
    }

    override fun invokeUpdatedBlock(editType: EditType) {
        eventTagUpdatedBlock?.invoke(eventTag, editType)
    }

    override fun saveEntity() {
        EventTag.update(eventTag)
        hashText = eventTag.hashText
        // Decided before applyChangesToOriginal gives the original the new tag's id.
        val editType = if (isNewCreated) EditType.Created else EditType.Updated
        applyChangesToOriginal()
        invokeUpdatedBlock(editType)
    }

    override fun deleteEntity() {
        EventTag.delete(eventTag)
    }

    override val hasUnsavedChange: Boolean
        get() {
            val testEventTag = EventTag.fromDictionary(eventTag.toDictionary())
            applyChangesToEntity(testEventTag)
            return testEventTag.hashText != hashText
        }

    override fun applyChangesToEntity() {
        applyChangesToEntity(eventTag)
    }

    fun applyChangesToEntity(entity: EventTag) {
        if (isInputValid()) {
            entity.name = Util.trimText(getTxt(textFieldName))
            entity.color = colorText
        }
    }

    override fun applyChangesToOriginal() {
        eventTag.assign(originalEventTag)
    }

    override fun checkInputValid(alert: Boolean): Boolean {
        setTxt(textFieldName, Util.trimText(getTxt(textFieldName)))
        if (getTxt(textFieldName).isEmpty()) {
            if (alert) {
                textFieldName.showKeyboard()
                showSimpleAlertMessage(Language.messageInputValidData)
            }
            return false
        }
        return true
    }

    override fun updateSingletonCells() {
        setTxt(textFieldName, eventTag.name)
        cellColor.updateView(Language.color, Color.parseColor(colorText))
    }

    /** Picks the tag's colour; the row shows it at once and the save button appears. */
    fun showColorSelectViewController() {
        val controller = ColorSelectViewController()
        controller.colorSelectedBlock = { color ->
            colorText = color
            cellColor.updateView(Language.color, Color.parseColor(colorText))
            entityUpdated()
        }
        pushViewController(controller)
    }

    override fun buildSectionList() {
        super.buildSectionList()

        val cellName = createCellLabelText()
        cellName.alignment = LeftRightAlignment.LongRight
        cellName.label.text = Language.moneyName
        cellName.textField.hint = Language.moneyName
        textFieldName = cellName.textField
        addSingleCellSection(cellName)

        cellColor.accessoryViewType = AccessoryViewType.Disclosure
        cellColor.cellSelectedBlock = {
            showColorSelectViewController()
        }
        addSingleCellSection(cellColor)
    }
}
