/*
 * Edits one Goal through a form of six text cells. The caller sets goal; prepareData keeps it as
 * originalGoal and edits a clone, and updateSingletonCells and applyChangesToEntity copy values
 * between that clone and the fields. A hash taken at load, sync or save is the baseline that
 * hasUnsavedChange compares against. downSyncUpdated swaps in a reloaded goal when its stored hash
 * has changed. Saves and deletes go through Goal and then report to goalUpdatedBlock.
 */
package com.velrivo.money

class GoalEditViewController : EntityEditViewController() {

    /**
     * These are assigned in buildSectionList. They are lateinit, so reading any of them before
     * that method runs throws.
     */
    lateinit var textFieldName : TextField
    lateinit var textFieldAmount : TextField
    lateinit var textFieldInitialAmount : TextField
    lateinit var textFieldCurrency : TextField
    lateinit var textFieldNote : TextField
    lateinit var textFieldDateDesired : TextField

    /**
     * This is the working copy the form edits. originalGoal keeps the goal the editor was given or
     * last synced, so edits stay off it until they are saved.
     */
    var goal = Goal()
    var originalGoal = Goal()

    var goalUpdatedBlock : ((Goal, EditType) -> Unit)? = null
    /**
     * This is the hash of the goal at the last load, sync or save. It differs from the form's
     * current hash whenever changes are unsaved.
     */
    var hashText = stringEmpty

    /**
     * A goal with an empty id counts as not yet stored, so saving it reports Created.
     */
    override val isNewCreated: Boolean get() {
        return originalGoal.goalId.isEmpty()
    }

    override val entityName: String get() {
        return Language.moneyGoal
    }

    override val focusedFieldIfNewCreated: TextField? get() {
        return textFieldName
    }

    override fun prepareData() {
        originalGoal = goal
        goal = goal.clone

        if (isNewCreated())
            Goal.applyDefaultFields(goal)

        // The hash is taken after the defaults are applied, so the defaults alone don't count as
        // an unsaved change.
        hashText = goal.hashText
    }

    override fun downSyncUpdated(notification: Notification) {
        if (!isNewCreated()) {
            val refreshGoal = Goal.loadById(goal.goalId)
            // The reloaded goal is compared with originalGoal, not the edited clone, so only a
            // change in stored data triggers a refresh. When there are valid unsaved edits the
            // user is asked first, and only the second callback replaces them.
            if (refreshGoal.hashText != originalGoal.hashText) {
                if (hasUnsavedValidChange)
                    showYesNoAlertMessage(Language.dataSync, Language.dataSyncMessage,
                        {},
                        { applySyncUpdate(refreshGoal) })
                else {
                    applySyncUpdate(refreshGoal)
                }
            }
        }
    }

    fun applySyncUpdate(updatedGoal: Goal) {
        originalGoal = updatedGoal
        goal = updatedGoal.clone
        hashText = goal.hashText

        reloadData()
    }

    override fun invokeUpdatedBlock(editType: EditType) {
        goalUpdatedBlock?.invoke(goal, editType)
    }

    override fun saveEntity() {
        Goal.update(goal)
        hashText = goal.hashText
        // The type is chosen before applyChangesToOriginal, because isNewCreated reads
        // originalGoal's id.
        val editType = if (isNewCreated()) EditType.Created else EditType.Updated

        applyChangesToOriginal()
        invokeUpdatedBlock(editType)
    }

    override fun deleteEntity() {
        Goal.delete(goal)
        invokeUpdatedBlock(EditType.Deleted)
    }

    override val hasUnsavedChange: Boolean get() {
        // The goal is round-tripped through a dictionary to get a separate Goal, so checking for
        // changes never writes the field values into goal.
        val newEntity = Goal.fromDictionary(goal.toDictionary())
        applyChangesToEntity(newEntity)
        return newEntity.hashText != hashText
    }

    override fun applyChangesToEntity() {
        applyChangesToEntity(goal)
    }

    fun applyChangesToEntity(entity: Goal = goal) {
        // When the input isn't valid, the entity is left as it was.
        if (isInputValid()) {
            entity.name = Util.trimText(getTxt(textFieldName))
            entity.amount = TextUtil.doubleValue(Util.trimText(getTxt(textFieldAmount)))
            entity.initialAmount = TextUtil.doubleValue(Util.trimText(getTxt(textFieldInitialAmount)))
            entity.currency = Util.trimText(getTxt(textFieldCurrency))
            entity.note = Util.trimText(getTxt(textFieldNote))
            // The date is parsed with the same pattern that updateSingletonCells uses to format
            // it.
            entity.setDateDesired(Util.dateFromString(Util.trimText(getTxt(textFieldDateDesired)), "yyyy-MM-dd HH:mm:ss"))
        }
    }

    override fun applyChangesToOriginal() {
        goal.assign(originalGoal)
    }

    override fun checkInputValid(alert: Boolean): Boolean {
        // The trimmed text is written back into the fields so the user sees what will be stored.
        // The date field isn't trimmed here, but it is trimmed when the changes are applied.
        setTxt(textFieldName, Util.trimText(getTxt(textFieldName)))
        setTxt(textFieldAmount, Util.trimText(getTxt(textFieldAmount)))
        setTxt(textFieldInitialAmount, Util.trimText(getTxt(textFieldInitialAmount)))
        setTxt(textFieldCurrency, Util.trimText(getTxt(textFieldCurrency)))
        setTxt(textFieldNote, Util.trimText(getTxt(textFieldNote)))

        Language.messageInputValidData

        return true
    }

    override fun updateSingletonCells() {
        setTxt(textFieldName, goal.name)
        // The amount is shown with Double.toString, so an amount of 100 appears as 100.0.
        setTxt(textFieldAmount, goal.amount.toString())
        setTxt(textFieldInitialAmount, goal.initialAmount.toString())
        setTxt(textFieldCurrency, goal.currency)
        setTxt(textFieldNote, goal.note)
        setTxt(textFieldDateDesired, Util.dateFormat(goal.getDateDesired(), "yyyy-MM-dd HH:mm:ss"))
    }

    override fun buildSectionList() {
        super.buildSectionList()

        // Each field gets its own single-cell section, in the order they are added here, and its
        // text field is kept for later reads and writes.
        val cellName = createCellLabelText()
        cellName.label.text = Language.moneyName
        cellName.textField.hint = Language.moneyName
        textFieldName = cellName.textField
        addSingleCellSection(cellName)

        val cellAmount = createCellLabelText()
        cellAmount.label.text = Language.amount
        cellAmount.textField.hint = Language.amount
        textFieldAmount = cellAmount.textField
        textFieldAmount.inputType = AppUtil.inputTypeDecimal
        addSingleCellSection(cellAmount)

        val cellInitialAmount = createCellLabelText()
        cellInitialAmount.label.text = Language.moneyInitialAmount
        cellInitialAmount.textField.hint = Language.moneyInitialAmount
        textFieldInitialAmount = cellInitialAmount.textField
        textFieldInitialAmount.inputType = AppUtil.inputTypeDecimal
        addSingleCellSection(cellInitialAmount)

        val cellCurrency = createCellLabelText()
        cellCurrency.label.text = Language.currency
        cellCurrency.textField.hint = Language.currency
        textFieldCurrency = cellCurrency.textField
        addSingleCellSection(cellCurrency)

        val cellNote = createCellLabelText()
        cellNote.label.text = Language.note
        cellNote.textField.hint = Language.note
        textFieldNote = cellNote.textField
        addSingleCellSection(cellNote)

        val cellDateDesired = createCellLabelText()
        cellDateDesired.label.text = Language.moneyDateDesired
        cellDateDesired.textField.hint = Language.moneyDateDesired
        textFieldDateDesired = cellDateDesired.textField
        addSingleCellSection(cellDateDesired)
    }

}
