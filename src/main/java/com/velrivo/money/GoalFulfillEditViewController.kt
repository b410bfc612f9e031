/*
 * Edit screen for one goal fulfillment record, with amount, currency, note and date fields.
 * prepareData keeps the passed record as the original, edits a clone, and stores its hash as the
 * baseline for change detection. Field text is copied onto the clone only when input is valid, and
 * saving stores the clone and reports the edit through goalFulfillUpdatedBlock. Sync notifications
 * reload the record and replace the form, asking first if there are unsaved valid edits.
 */
package com.velrivo.money

class GoalFulfillEditViewController : EntityEditViewController() {

    var goalFulfill: GoalFulfill = GoalFulfill();
    var originalGoalFulfill: GoalFulfill = GoalFulfill();

    lateinit var textFieldAmount: TextField;
    lateinit var textFieldCurrency: TextField;
    lateinit var textFieldNote: TextField;
    lateinit var textFieldDate: TextField;

    /**
     * Hash of the edited entity at load, sync or save; hasUnsavedChange compares against it.
     */
    var hashText: String = stringEmpty;

    /**
     * A record whose original has an empty id counts as new.
     */
    override val isNewCreated: Boolean get() = (originalGoalFulfill.goalFulfillId.length == 0);

    override val entityName: String get() = Language.moneyGoalFulfill;

    override val focusedFieldIfNewCreated: TextField get() = textFieldAmount;

    var goalFulfillUpdatedBlock: ((GoalFulfill, EditType) -> Unit)? = null;

    override fun prepareData() {
        // Form edits go to the clone, so the passed object stays untouched until save.
        originalGoalFulfill = goalFulfill;
        goalFulfill = goalFulfill.clone;
        if (isNewCreated) {
            GoalFulfill.applyDefaultFields(goalFulfill);
        }
        hashText = goalFulfill.hashText;
    }

    override fun downSyncUpdated(notification: Notification) {

        // New records have no stored copy to reload, so sync is skipped for them.
        if (!isNewCreated) {
            val newGoalFulfill = GoalFulfill.loadById(goalFulfill.goalFulfillId);
            if (newGoalFulfill.hashText != originalGoalFulfill.hashText) {
                if (hasUnsavedValidChange) {
                    // One callback does nothing and the other replaces the form with the synced
                    // record.
                    showYesNoAlertMessage(Language.dataSync, Language.dataSyncMessage,
                        {}, { applySyncUpdate(newGoalFulfill) });
                } else {
                    applySyncUpdate(newGoalFulfill);
                }
            }
        }

    }

    fun applySyncUpdate(updatedGoalFulfill: GoalFulfill) {
        originalGoalFulfill = updatedGoalFulfill;
        goalFulfill = updatedGoalFulfill.clone;
        hashText = goalFulfill.hashText;
        reloadData();
    }

    override fun invokeUpdatedBlock(editType: EditType) {
        goalFulfillUpdatedBlock?.invoke(goalFulfill, editType);
    }

    override fun saveEntity() {
        GoalFulfill.update(goalFulfill);
        hashText = goalFulfill.hashText;
        // Chosen before applyChangesToOriginal, since isNewCreated reads originalGoalFulfill's id
        // and that call works on it.
        val editType = if (isNewCreated) EditType.Created else EditType.Updated;
        applyChangesToOriginal();
        invokeUpdatedBlock(editType);
    }

    override fun deleteEntity() {
        GoalFulfill.delete(goalFulfill);
        invokeUpdatedBlock(EditType.Deleted);
    }

    override val hasUnsavedChange: Boolean
        get() {
            // The dictionary round trip gives a separate copy, so applying field text here leaves
            // goalFulfill unchanged; equal hashes mean nothing was edited.
            val tempGoalFulfill: GoalFulfill = GoalFulfill.fromDictionary(goalFulfill.toDictionary());
            applyChangesToEntity(tempGoalFulfill);
            return (tempGoalFulfill.hashText != hashText);
        }

    override fun applyChangesToEntity() {
        applyChangesToEntity(goalFulfill);
    }

    fun applyChangesToEntity(entity: GoalFulfill = goalFulfill) {

        // With invalid input the entity keeps its previous values.
        if (isInputValid) {
            entity.amount = TextUtil.doubleValue(Util.trimText(textFieldAmount.txt));
            entity.currency = Util.trimText(textFieldCurrency.txt);
            entity.note = Util.trimText(textFieldNote.txt);
            // Uses the same pattern as updateSingletonCells, so shown dates parse back.
            entity.setDate(Util.dateFromString(Util.trimText(textFieldDate.txt), "yyyy-MM-dd HH:mm:ss"));
        }

    }

    override fun applyChangesToOriginal() {
        goalFulfill.assign(originalGoalFulfill);
    }

    override fun checkInputValid(alert: Boolean): Boolean {

        textFieldAmount.txt = Util.trimText(textFieldAmount.txt);
        textFieldCurrency.txt = Util.trimText(textFieldCurrency.txt);
        textFieldNote.txt = Util.trimText(textFieldNote.txt);

        Language.messageInputValidData;

        return true;
    }

    override fun updateSingletonCells() {

        textFieldAmount.txt = goalFulfill.amount.toString();
        textFieldCurrency.txt = goalFulfill.currency;
        textFieldNote.txt = goalFulfill.note;
        textFieldDate.txt = Util.dateFormat(goalFulfill.getDate(), "yyyy-MM-dd HH:mm:ss");
    }

    override fun buildSectionList() {
        // The four lateinit fields are assigned here and must exist before updateSingletonCells or
        // focusedFieldIfNewCreated read them.
        super.buildSectionList();

        var cell: CellLabelText = createCellLabelText();
        cell.label.text = Language.amount;
        cell.textField.hint = Language.amount;
        textFieldAmount = cell.textField;
        textFieldAmount.inputType = AppUtil.inputTypeDecimal;
        addSingleCellSection(cell);

        cell = createCellLabelText();
        cell.label.text = Language.currency;
        cell.textField.hint = Language.currency;
        textFieldCurrency = cell.textField;
        addSingleCellSection(cell);

        cell = createCellLabelText();
        cell.label.text = Language.note;
        cell.textField.hint = Language.note;
        textFieldNote = cell.textField;
        addSingleCellSection(cell);

        cell = createCellLabelText();
        cell.label.text = Language.date;
        cell.textField.hint = Language.date;
        textFieldDate = cell.textField;
        addSingleCellSection(cell);

    }

}
