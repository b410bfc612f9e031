/*
 * Edits one Payee through name, email and note fields, working on a clone so the loaded object
 * stays apart until save. prepareData keeps the given payee as originalPayee, clones it into payee
 * and stores a hashText snapshot. Unsaved changes are found by comparing a fresh hash with that
 * snapshot. Saving writes through Payee.update, refreshes the snapshot and reports Created or
 * Updated through payeeUpdatedBlock; deleting reports Deleted. A down-sync that changes the stored
 * payee replaces the edit, after a yes/no prompt if valid unsaved edits exist.
 */
package com.velrivo.money

class PayeeEditViewController : EntityEditViewController() {
    var payeeUpdatedBlock: ((payee: Payee, editType: EditType) -> Unit)? = null

    var payee = Payee()
    var originalPayee = Payee()

    /**
     * Hash of payee taken at load, sync and save; hasUnsavedChange compares against it.
     */
    var hashText = StringEmpty

    lateinit var textFieldName: TextField
    lateinit var textFieldEmail: TextField
    lateinit var textFieldNote: TextField

    /**
     * A payee whose id string is empty counts as new, which picks the default fields and the
     * Created edit type.
     */
    override val isNewCreated: Boolean
        get() = (originalPayee.payeeId.length == 0)

    override val entityName: String
        get() = Language.moneyPayee

    override val focusedFieldIfNewCreated: TextField
        get() = textFieldName

    override fun prepareData() {
        this.originalPayee = this.payee
        // The clone takes the field edits, so originalPayee is not touched before saveEntity.
        this.payee = this.payee.clone

        if (isNewCreated) {
            Payee.applyDefaultFields(this.payee)
        }
        this.hashText = this.payee.hashText
    }

    override fun downSyncUpdated(notification: Notification) {
        if (!isNewCreated) {
            val newPayee = Payee.loadById(payee.payeeId)
            // Compares the stored copy with originalPayee, not with the edited clone, so only a
            // change to the stored record triggers an update.
            if (newPayee.hashText != originalPayee.hashText) {
                if (this.hasUnsavedValidChange) {
                    showYesNoAlertMessage(Language.dataSync, Language.dataSyncMessage, {
                        // NO
                    }, {
                        // YES
                        applySyncUpdate(newPayee)
                    })
                }
                else {
                    applySyncUpdate(newPayee)
                }
            }
        }
    }

    fun applySyncUpdate(updatedPayee: Payee) {
        // Sync replaces both objects and the snapshot, so the refreshed fields start with no
        // unsaved change.
        this.originalPayee = updatedPayee
        this.payee = updatedPayee.clone
        this.hashText = this.payee.hashText

        reloadData()
    }

    override fun invokeUpdatedBlock(editType: EditType) {
        payeeUpdatedBlock?.invoke(payee, editType)
    }

    override fun saveEntity() {
        Payee.update(payee)
        this.hashText = payee.hashText

        // Evaluated before applyChangesToOriginal runs, while originalPayee is still the object
        // this edit was opened with.
        val editType = if (isNewCreated) EditType.Created else EditType.Updated

        applyChangesToOriginal()
        invokeUpdatedBlock(editType)
    }

    override fun deleteEntity() {
        Payee.delete(payee)

        invokeUpdatedBlock(EditType.Deleted)
    }

    override val hasUnsavedChange: Boolean
        get() {
            // The dictionary round trip gives a separate copy, so this check never changes payee.
            // If input is invalid the copy keeps its old fields, and only differences already in
            // payee show up.
            val testPayee = Payee.fromDictionary(this.payee.toDictionary())
            applyChangesToEntity(testPayee)

            return (testPayee.hashText != this.hashText)
        }

    override fun applyChangesToEntity() {
        applyChangesToEntity(payee)
    }

    fun applyChangesToEntity(entity: Payee = payee) {
        // Fields are copied only when isInputValid passes; otherwise the entity keeps its current
        // values.
        if (isInputValid()) {
            entity.name = Util.trimText(getTxt(textFieldName))
            entity.email = Util.trimText(getTxt(textFieldEmail))
            entity.note = Util.trimText(getTxt(textFieldNote))
        }
    }

    override fun applyChangesToOriginal() {
        payee.assign(originalPayee)
    }

    override fun checkInputValid(alert: Boolean): Boolean {
        // Fields are trimmed in place first, so a name of only spaces counts as empty.
        setTxt(textFieldName, Util.trimText(getTxt(textFieldName)))
        setTxt(textFieldEmail, Util.trimText(getTxt(textFieldEmail)))
        setTxt(textFieldNote, Util.trimText(getTxt(textFieldNote)))

        var message: String = ""
        var valid = true

        if (getTxt(textFieldName).length == 0) {
            valid = false
            message = Language.messageInputValidData

            if (alert) {
                textFieldName.showKeyboard()
            }
        }

        // An empty email is allowed; a non-empty one must pass TextUtil.isEmailAddress. If name
        // and email both fail, the keyboard goes to the email field, and one alert is shown.
        if (getTxt(textFieldEmail).length > 0
            && !TextUtil.isEmailAddress(getTxt(textFieldEmail))
        ) {
            valid = false
            message = Language.messageInputValidData

            if (alert) {
                textFieldEmail.showKeyboard()
            }
        }

        if (alert && !valid) {
            showSimpleAlertMessage(message)
        }

        return valid
    }

    override fun updateSingletonCells() {
        setTxt(textFieldName, payee.name)
        setTxt(textFieldEmail, payee.email)
        setTxt(textFieldNote, payee.note)
    }

    override fun buildSectionList() {
        super.buildSectionList()

        // tableViewCellName
        run {
            val tableViewCell = this.createCellLabelText()
            tableViewCell.alignment = LeftRightAlignment.LongRight
            tableViewCell.label.text = Language.moneyName
            tableViewCell.textField.hint = Language.moneyName
            // These references fill the lateinit fields, so buildSectionList must run before any
            // method that reads or writes the text fields.
            this.textFieldName = tableViewCell.textField

            addSingleCellSection(
                tableViewCell
            )
        }

        // tableViewCellEmail
        run {
            val tableViewCell = this.createCellLabelText()
            tableViewCell.alignment = LeftRightAlignment.LongRight
            tableViewCell.label.text = Language.email
            tableViewCell.textField.hint = Language.email
            this.textFieldEmail = tableViewCell.textField

            addSingleCellSection(
                tableViewCell
            )
        }

        // tableViewCellNote
        run {
            val tableViewCell = this.createCellLabelText()
            tableViewCell.alignment = LeftRightAlignment.LongRight
            tableViewCell.label.text = Language.note
            tableViewCell.textField.hint = Language.note
            this.textFieldNote = tableViewCell.textField

            addSingleCellSection(
                tableViewCell
            )
        }
    }
}
