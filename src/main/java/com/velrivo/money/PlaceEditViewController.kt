/*
 * Edits one Place through three text fields, working on a clone while the instance it was given
 * stays as originalPlace. prepareData makes the clone, fills defaults for a new place and records
 * a hash of that starting state. hasUnsavedChange applies the field text to a separate copy and
 * compares its hash with that baseline. saveEntity persists the clone, moves the baseline and
 * reports to placeUpdatedBlock. Sync notifications reload the stored place and replace the working
 * copy, asking first when valid edits are pending.
 */
package com.velrivo.money

class PlaceEditViewController : EntityEditViewController() {
    lateinit var textFieldName: TextField
    lateinit var textFieldAddress: TextField
    lateinit var textFieldGeo: TextField
    var placeUpdatedBlock: ((Place, EditType) -> Unit)? = null

    var place: Place = Place()
    var originalPlace: Place = Place()

    /**
     * Hash of the last loaded or saved state. It is the baseline that hasUnsavedChange compares
     * against.
     */
    var hashText = getStringEmpty()

    override val isNewCreated
        get() = originalPlace.placeId.length == 0
    override val entityName: String
        get() = Language.moneyPlace
    override val focusedFieldIfNewCreated: TextField
        get() = textFieldName

    override fun prepareData() {
        // Edits go to the clone, so the caller's instance is not touched until a save.
        originalPlace = place
        place = place.getClone()
        if (isNewCreated) {
            Place.applyDefaultFields(place)
        }

        // The hash is taken after defaults are applied, so defaults alone never count as an
        // unsaved change.
        hashText = place.getHashText()
    }

    override fun downSyncUpdated(notification: Notification) {
        if (!isNewCreated) {
            val reloadedPlace = Place.loadById(place.placeId)
            // The check uses originalPlace, not the working copy, so local typing alone never
            // triggers a reload.
            if (reloadedPlace.getHashText() != originalPlace.getHashText()) {
                // Ask before overwriting pending edits with the synced version
                if (hasUnsavedValidChange) {
                    showYesNoAlertMessage(
                        Language.dataSync,
                        Language.dataSyncMessage,
                        { Unit },
                        { applySyncUpdate(reloadedPlace) })
                } else {
                    applySyncUpdate(reloadedPlace)
                }
            }

        }
    }

    fun applySyncUpdate(updatedPlace: Place) {
        originalPlace = updatedPlace
        place = updatedPlace.getClone()
        hashText = place.getHashText()

        reloadData()
    }

    override fun invokeUpdatedBlock(editType: EditType) {
        placeUpdatedBlock?.invoke(place, editType)
    }

    override fun saveEntity() {
        Place.update(place)
        hashText = place.getHashText()

        // Decided from originalPlace.placeId before applyChangesToOriginal runs, so it reflects
        // the state before this save.
        val editType = if (isNewCreated) EditType.Created else EditType.Updated

        applyChangesToOriginal()
        invokeUpdatedBlock(editType)
    }

    override fun deleteEntity() {
        Place.delete(place)

        invokeUpdatedBlock(EditType.Deleted)
    }

    override val hasUnsavedChange: Boolean
        get() {
            // Round-tripping through a dictionary gives a separate object, so applying the field
            // text never alters place.
            val unsavedPlace = Place.fromDictionary(place.toDictionary())
            applyChangesToEntity(unsavedPlace)
            return unsavedPlace.getHashText() != hashText
        }

    override fun applyChangesToEntity() {
        applyChangesToEntity(place)
    }

    fun applyChangesToEntity(entity: Place = place) {
        // With invalid input the entity stays unchanged. For example, an empty name makes the
        // copy's hash equal hashText, so nothing counts as unsaved.
        if (isInputValid()) {
            entity.name = Util.trimText(textFieldName.getTxt())
            entity.address = Util.trimText(textFieldAddress.getTxt())
            entity.geo = Util.trimText(textFieldGeo.getTxt())
        }

    }

    override fun applyChangesToOriginal() {
        place.assign(originalPlace)
    }

    override fun checkInputValid(alert: Boolean): Boolean {
        var result = true
        // Trimmed text is written back into the fields. A name of only spaces becomes empty and
        // fails the check below.
        textFieldName.setTxt(Util.trimText(textFieldName.getTxt()))
        textFieldAddress.setTxt(Util.trimText(textFieldAddress.getTxt()))
        textFieldGeo.setTxt(Util.trimText(textFieldGeo.getTxt()))
        val message = Language.messageInputValidData

        if (textFieldName.getTxt().length == 0) {
            result = false
            textFieldName.showKeyboard()
        }

        if (!result && alert) {
            showSimpleAlertMessage(message)
        }

        return result
    }

    override fun updateSingletonCells() {
        textFieldName.setTxt(place.name)
        textFieldAddress.setTxt(place.address)
        textFieldGeo.setTxt(place.geo)
    }

    override fun buildSectionList() {
        // The super sections come first. The three fields are then added as one-cell sections, and
        // the lateinit fields are assigned here.
        super.buildSectionList()
        // field name
        var cell = createCellLabelText()
        cell.label.text = Language.moneyName
        cell.textField.hint = Language.moneyName
        textFieldName = cell.textField
        addSingleCellSection(cell)
        // field address
        cell = createCellLabelText()
        cell.label.text = Language.address
        cell.textField.hint = Language.address
        textFieldAddress = cell.textField
        addSingleCellSection(cell)
        // field geo
        cell = createCellLabelText()
        cell.label.text = Language.geo
        cell.textField.hint = Language.geo
        textFieldGeo = cell.textField
        addSingleCellSection(cell)
    }

}
