/*
 * Edits a single Time record through five text cells: duration, tags, photo, note and date.
 * prepareData keeps the passed record as originalTime, edits a clone in time and stores hashText
 * as the baseline. Unsaved changes are found by comparing that baseline with the hash of a copy
 * that has the cell values applied. Saving, deleting and sync reloads refresh the baseline or
 * report the edit through timeUpdatedBlock.
 */
package com.velrivo.money

class TimeEditViewController : EntityEditViewController() {
    lateinit var textFieldDuration: TextField
    lateinit var textFieldTags: TextField
    lateinit var textFieldPhoto: TextField
    lateinit var textFieldNote: TextField
    lateinit var textFieldDate: TextField
    var timeUpdatedBlock: ((Time, EditType) -> Unit)? = null
    var time: Time = Time()
    var originalTime: Time = Time()
    /**
     * Hash of the record as last loaded, saved or synced; hasUnsavedChange compares against it.
     */
    var hashText: String = getStringEmpty()

    override val isNewCreated: Boolean get() {
        // A record with an empty id has never been stored, so it counts as new.
        return originalTime.timeId.isEmpty()
    }

    override val entityName: String get() {
        return Language.moneyTime
    }

    override val focusedFieldIfNewCreated: TextField get() {
        return textFieldDuration
    }

    override fun prepareData() {
        originalTime = time
        // Edits go to a clone, so originalTime stays unchanged until save.
        time = originalTime.clone
        if (isNewCreated()) {
            Time.applyDefaultFields(time)
        }
        hashText = time.hashText
    }

    override fun downSyncUpdated(notification: Notification) {
        if (!isNewCreated()) {
            val time = Time.loadById(this.time.timeId)
            // Acts only when the stored copy's hash differs from the one being edited.
            if (time.hashText != originalTime.hashText) {
                if (hasUnsavedValidChange) {
                    // With valid unsaved edits the user is asked first. One callback does nothing
                    // and keeps the edits; the other replaces them with the synced record.
                    showYesNoAlertMessage(
                        Language.dataSync,
                        Language.dataSyncMessage,
                        { },
                        { applySyncUpdate(time) }
                    )
                } else {
                    applySyncUpdate(time)
                }
            }
        }
    }

    fun applySyncUpdate(updatedTime: Time) {
        originalTime = updatedTime
        time = updatedTime.clone
        hashText = time.hashText
        this.reloadData()
    }

    override fun invokeUpdatedBlock(editType: EditType) {
        timeUpdatedBlock?.invoke(time, editType)
    }

    override fun saveEntity() {
        Time.update(time)
        hashText = time.hashText
        // The type is chosen before applyChangesToOriginal runs, so it reflects whether the record
        // was new when editing began.
        val type = if (isNewCreated()) EditType.Created else EditType.Updated
        applyChangesToOriginal()
        invokeUpdatedBlock(type)
    }

    override fun deleteEntity() {
        Time.delete(time)
        invokeUpdatedBlock(EditType.Deleted)
    }

    override val hasUnsavedChange: Boolean get() {
        // Round-trips through a dictionary to get a separate copy, so applying the cell values
        // never changes time. For example, changing Duration from "30" to "45" gives a different
        // hash, so the result is true.
        val time = Time.fromDictionary(this.time.toDictionary())
        this.applyChangesToEntity(time)
        return time.hashText != hashText
    }

    override fun applyChangesToEntity() {
        this.applyChangesToEntity(time)
    }

    fun applyChangesToEntity(entity: Time = this.time) {
        // Invalid input leaves the entity untouched.
        if (this.isInputValid)
        {
            entity.duration = TextUtil.intValue(Util.trimText(textFieldDuration.txt))
            entity.tags = Util.trimText(textFieldTags.txt)
            entity.photo = Util.trimText(textFieldPhoto.txt)
            entity.note = Util.trimText(textFieldNote.txt)
            // This pattern must match the one in updateSingletonCells, or a date shown in the cell
            // would not parse back.
            entity.date = Util.dateFromString(Util.trimText(textFieldDate.txt), "yyyy-MM-dd HH:mm:ss")
        }
    }

    override fun applyChangesToOriginal() {
        time.assign(originalTime)
    }

    override fun checkInputValid(alert: Boolean): Boolean {
        textFieldDuration.txt = Util.trimText(textFieldDuration.txt)
        textFieldTags.txt = Util.trimText(textFieldTags.txt)
        textFieldPhoto.txt = Util.trimText(textFieldPhoto.txt)
        textFieldNote.txt = Util.trimText(textFieldNote.txt)

        Language.messageInputValidData
        return true
    }

    override fun updateSingletonCells() {
        textFieldDuration.txt = time.duration.toString()
        textFieldTags.txt = time.tags
        textFieldPhoto.txt = time.photo
        textFieldNote.txt = time.note
        textFieldDate.txt = Util.dateFormat(time.date, "yyyy-MM-dd HH:mm:ss")
    }

    override fun buildSectionList() {
        // These assignments set the lateinit fields. Any method that reads the cells before this
        // runs throws UninitializedPropertyAccessException.
        super.buildSectionList()

        var cellLabelText: CellLabelText

        cellLabelText = this.createCellLabelText()
        cellLabelText.label.text = "Duration"
        cellLabelText.textField.hint = "Duration"
        textFieldDuration = cellLabelText.textField
        addSingleCellSection(cellLabelText)

        cellLabelText = this.createCellLabelText()
        cellLabelText.label.text = "Tags"
        cellLabelText.textField.hint = "Tags"
        textFieldTags = cellLabelText.textField
        addSingleCellSection(cellLabelText)

        cellLabelText = this.createCellLabelText()
        cellLabelText.label.text = "Photo"
        cellLabelText.textField.hint = "Photo"
        textFieldPhoto = cellLabelText.textField
        addSingleCellSection(cellLabelText)

        cellLabelText = this.createCellLabelText()
        cellLabelText.label.text = "Note"
        cellLabelText.textField.hint = "Note"
        textFieldNote = cellLabelText.textField
        addSingleCellSection(cellLabelText)

        cellLabelText = this.createCellLabelText()
        cellLabelText.label.text = "Date"
        cellLabelText.textField.hint = "Date"
        textFieldDate = cellLabelText.textField
        addSingleCellSection(cellLabelText)
    }
}
