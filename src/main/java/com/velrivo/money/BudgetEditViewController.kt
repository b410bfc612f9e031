/*
 * Edits one budget in a form screen built from a list of single-cell sections. prepareData keeps
 * the passed-in budget as originalBudget and gives the form a clone to edit. buildSectionList
 * creates the cells and wires every field, switch and pushed selector back into that clone, and
 * updateSingletonCells copies the clone's values into the views. Each edit refreshes the gauge
 * cell and calls entityUpdated. Unsaved changes are found by comparing the clone's hash against
 * hashText, which is captured at load, save and sync. Saving, deleting and down-sync updates all
 * go through this working copy and report to the registered callback.
 */
package com.velrivo.money

import java.util.Date
import yummypets.com.stevia.height

class BudgetEditViewController : EntityEditViewController() {
    /**
     * Called by invokeUpdatedBlock with the working budget and whether it was created, updated or
     * deleted; when null, nobody is notified.
     */
    private var budgetUpdatedBlock: ((budget: Budget, editType: EditType) -> Unit)? = null
    /**
     * Working copy that every cell edits; after prepareData it is a clone, so edits do not reach
     * the caller's instance until saving.
     */
    var budget = Budget()
    /**
     * After prepareData this holds the instance that was passed in; an empty budgetId on it is
     * what marks the screen as creating a new budget.
     */
    var originalBudget = Budget()
    /**
     * Hash of the working budget taken at load, save or sync; hasUnsavedChange compares the
     * current edited state against it.
     */
    var hashText = stringEmpty

    /**
     * Redrawn from the working budget by updateCellBudgetGauge after each edit that can change
     * what it shows.
     */
    val cellBudgetGauge = CellBudgetGauge()
    /**
     * These views are assigned only in buildSectionList; reading one before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var textFieldName: TextField
    lateinit var labelPeriodType: LabelView
    lateinit var labelDateStart: LabelView
    lateinit var labelDateEnd: LabelView
    lateinit var cellDateStart: CellLeftRight
    lateinit var cellDateEnd: CellLeftRight
    lateinit var textFieldAmount: TextField
    lateinit var labelAmountCurrency: LabelView
    lateinit var labelCategories: LabelView
    lateinit var labelAccounts: LabelView
    lateinit var labelTags: LabelView
    lateinit var textFieldAlertCustom: TextField
    lateinit var labelNote: LabelView

    fun getBudgetUpdatedBlock(): ((budget: Budget, editType: EditType) -> Unit)? {
        return budgetUpdatedBlock
    }

    fun setBudgetUpdatedBlock(budgetUpdatedBlock: ((budget: Budget, editType: EditType) -> Unit)?) {
        this.budgetUpdatedBlock = budgetUpdatedBlock
    }

    override val isNewCreated: Boolean
        get() = originalBudget.budgetId.isEmpty()

    override val entityName: String
        get() = Language.budget

    override val focusedFieldIfNewCreated: TextField
        get() = textFieldName

    /**
     * The order matters: the incoming budget is stored as the original before cloning, defaults go
     * only onto the clone of a new budget, and the hash is taken last so that the applied defaults
     * alone do not count as an unsaved change.
     */
    override fun prepareData() {
        originalBudget = budget
        budget = budget.clone
        if (isNewCreated) {
            Budget.applyDefaultFields(budget)
        }
        hashText = budget.hashText
    }

    /**
     * Only existing budgets react to sync. The stored copy is reloaded and compared by hash with
     * the original. When the user has valid unsaved edits, a yes/no alert decides: one callback
     * does nothing and keeps the edits, the other replaces them with the synced data.
     */
    override fun downSyncUpdated(notification: Notification) {
        if (!isNewCreated) {
            val updatedBudget = Budget.loadById(budget.budgetId)
            if (updatedBudget.hashText != originalBudget.hashText) {
                if (hasUnsavedValidChange) {
                    showYesNoAlertMessage(Language.dataSync, Language.dataSyncMessage, {}, {
                        applySyncUpdate(updatedBudget)
                    })
                }
                else {
                    applySyncUpdate(updatedBudget)
                }
            }
        }
    }

    /**
     * Replaces both the original and the working copy and resets hashText, so the form counts as
     * unchanged after reloadData repaints it.
     */
    fun applySyncUpdate(updatedBudget: Budget) {
        originalBudget = updatedBudget
        budget = updatedBudget.clone
        hashText = budget.hashText
        reloadData()
    }

    override fun invokeUpdatedBlock(editType: EditType) {
        budgetUpdatedBlock?.invoke(budget, editType)
    }

    /**
     * Resetting hashText after the write makes hasUnsavedChange false again. editType is read
     * before applyChangesToOriginal because isNewCreated reads originalBudget, and that call runs
     * assign between the two budgets.
     */
    override fun saveEntity() {
        Budget.update(budget)
        hashText = budget.hashText
        val editType = if (isNewCreated) EditType.Created else EditType.Updated
        applyChangesToOriginal()
        invokeUpdatedBlock(editType)
    }

    override fun deleteEntity() {
        Budget.delete(budget)
        invokeUpdatedBlock(EditType.Deleted)
    }

    /**
     * Round-trips the working budget through its dictionary form to get a separate instance,
     * applies the text fields to that instance and compares hashes. For example, typing 80 into
     * the custom alert field changes only the copy's alertCustom, which changes its hash and so
     * reports a change without touching budget.
     */
    override val hasUnsavedChange: Boolean
        get() {
            val newBudget = Budget.fromDictionary(budget.toDictionary())
            applyChangesToEntity(newBudget)
            return newBudget.hashText != hashText
        }

    override fun applyChangesToEntity() {
        applyChangesToEntity(budget)
    }

    /**
     * When the input is invalid, nothing is written. Otherwise the trimmed name, the parsed amount
     * and the parsed custom alert are written into the entity, which defaults to the working
     * budget.
     */
    fun applyChangesToEntity(entity: Budget = this.budget) {
        if (isInputValid) {
            entity.name = Util.trimText(textFieldName.txt)
            entity.amount = TextUtil.doubleValue(Util.trimText(textFieldAmount.txt))
            entity.alertCustom = TextUtil.intValue(Util.trimText(textFieldAlertCustom.txt))
        }
    }

    override fun applyChangesToOriginal() {
        budget.assign(originalBudget)
    }

    /**
     * Trimming the three fields in place first makes a value of only spaces count as empty. The
     * amount is checked only when the name is filled, so at most one field is focused. An empty
     * name opens its keyboard whatever alert is, while the amount field is focused only when alert
     * is true.
     */
    override fun checkInputValid(alert: Boolean): Boolean {
        textFieldName.txt = Util.trimText(textFieldName.txt)
        textFieldAmount.txt = Util.trimText(textFieldAmount.txt)
        textFieldAlertCustom.txt = Util.trimText(textFieldAlertCustom.txt)

        var isValid = true
        val messageInputValidData = Language.messageInputValidData

        if (textFieldName.txt.isEmpty()) {
            isValid = false
            textFieldName.showKeyboard()
        }
        else if (textFieldAmount.txt.isEmpty() || !TextUtil.isNumberText(textFieldAmount.txt) || TextUtil.doubleValue(textFieldAmount.txt) <= 0.0) {
            isValid = false
            if (alert) {
                textFieldAmount.showKeyboard()
            }
        }

        if (!isValid && alert) {
            showSimpleAlertMessage(messageInputValidData)
        }

        return isValid
    }

    /**
     * Tapping the gauge opens the event list for the budget's period.
     */
    override fun createSingletonCells() {
        cellBudgetGauge.cellSelectedBlock = {
            showEventListViewController()
        }
    }

    /**
     * Copies the working budget into the views. The three alert switches are not refreshed here;
     * they get their state only when buildSectionList creates them.
     */
    override fun updateSingletonCells() {
        updateCellBudgetGauge()
        textFieldName.txt = budget.name
        labelPeriodType.txt = PeriodType.text(budget.period)
        labelDateStart.txt = Util.dateTextWithEmpty(budget.dateStart)
        labelDateEnd.txt = Util.dateTextWithEmpty(budget.dateEnd)
        textFieldAmount.txt = Util.trimmedNumberFormat(budget.amount)
        labelAmountCurrency.text = budget.currency
        labelCategories.txt = budget.categoryListText
        labelAccounts.txt = budget.accountListText
        labelTags.attributedText = budget.getEventTagListAttributedText()
        textFieldAlertCustom.txt = Util.trimmedNumberFormat(budget.alertCustom)
        textViewNote.txt = budget.note
    }

    /**
     * Sections appear in the order they are added. updateCellVisibility runs last because it needs
     * cellDateStart and cellDateEnd, which are assigned a few steps earlier.
     */
    override fun buildSectionList() {
        super.buildSectionList()
        addSingleCellSection(cellBudgetGauge)

        val cellName = createCellLabelText()
        cellName.alignment = LeftRightAlignment.LongRight
        cellName.label.text = Language.moneyName
        cellName.textField.hint = Language.moneyName
        textFieldName = cellName.textField
        // Name edits are written into the working budget on every text change, not only on save.
        textFieldName.setTextViewChanged(::textFieldNameChanged)
        addSingleCellSection(cellName)

        val cellPeriodType = CellLeftRight()
        cellPeriodType.alignment = LeftRightAlignment.LongRight
        cellPeriodType.accessoryViewType = AccessoryViewType.Disclosure
        cellPeriodType.labelLeft.text = Language.budgetPeriod
        cellPeriodType.cellSelectedBlock = ::showPeriodTypeSelectViewController
        labelPeriodType = cellPeriodType.labelRight
        addSingleCellSection(cellPeriodType)

        val cellDateStart = CellLeftRight()
        cellDateStart.alignment = LeftRightAlignment.LongRight
        cellDateStart.accessoryViewType = AccessoryViewType.Disclosure
        cellDateStart.labelLeft.text = Language.budgetDateStart
        cellDateStart.cellSelectedBlock = ::showDateStartDatePicker
        this.cellDateStart = cellDateStart
        labelDateStart = cellDateStart.labelRight
        addSingleCellSection(cellDateStart)

        val cellDateEnd = CellLeftRight()
        cellDateEnd.alignment = LeftRightAlignment.LongRight
        cellDateEnd.accessoryViewType = AccessoryViewType.Disclosure
        cellDateEnd.labelLeft.text = Language.budgetDateEnd
        cellDateEnd.cellSelectedBlock = ::showDateEndDatePicker
        this.cellDateEnd = cellDateEnd
        labelDateEnd = cellDateEnd.labelRight
        addSingleCellSection(cellDateEnd)

        val cellAmount = CellAmountUnit()
        cellAmount.label.text = Language.amount
        cellAmount.textField.hint = Language.amount
        cellAmount.labelUnitClickedBlock = ::showAmountCurrencySelectMenu
        textFieldAmount = cellAmount.textField
        labelAmountCurrency = cellAmount.labelUnit
        textFieldAmount.inputType = AppUtil.inputTypeDecimal
        textFieldAmount.setTextViewChanged { textFieldAmountChanged() }
        addSingleCellSection(cellAmount)

        val cellCategories = CellLeftRight()
        cellCategories.alignment = LeftRightAlignment.LongRight
        cellCategories.accessoryViewType = AccessoryViewType.Disclosure
        cellCategories.alignment = LeftRightAlignment.LongRight
        cellCategories.labelLeft.text = Language.categories
        cellCategories.cellSelectedBlock = ::showCategorySelectViewController
        labelCategories = cellCategories.labelRight
        addSingleCellSection(cellCategories)

        val cellAccounts = CellLeftRight()
        cellAccounts.alignment = LeftRightAlignment.LongRight
        cellAccounts.accessoryViewType = AccessoryViewType.Disclosure
        cellAccounts.alignment = LeftRightAlignment.LongRight
        cellAccounts.labelLeft.text = Language.moneyAccounts
        cellAccounts.cellSelectedBlock = ::showAccountSelectViewController
        labelAccounts = cellAccounts.labelRight
        addSingleCellSection(cellAccounts)

        val cellTags = CellLeftRight()
        cellTags.alignment = LeftRightAlignment.LongRight
        cellTags.alignment = LeftRightAlignment.LongRight
        cellTags.accessoryViewType = AccessoryViewType.Disclosure
        cellTags.labelLeft.text = Language.tags
        cellTags.cellSelectedBlock = ::showEventTagListViewController
        labelTags = cellTags.labelRight
        addSingleCellSection(cellTags)

        // Each switch writes straight into the working budget when toggled and marks the entity
        // updated.
        val cellAlert100 = createCellLabelSwitch()
        cellAlert100.label.text = Language.budgetAlertOverspent
        cellAlert100.switchField.isChecked = budget.alert100
        cellAlert100.switchFieldChangedBlock = { switchField ->
            budget.alert100 = switchField.isChecked
            entityUpdated()
        }
        addSingleCellSection(cellAlert100)

        val cellAlert90 = createCellLabelSwitch()
        cellAlert90.label.text = Language.budgetAlert90
        cellAlert90.switchField.isChecked = budget.alert90
        cellAlert90.switchFieldChangedBlock = { switchField ->
            budget.alert90 = switchField.isChecked
            entityUpdated()
        }
        addSingleCellSection(cellAlert90)

        val cellAlert75 = createCellLabelSwitch()
        cellAlert75.label.text = Language.budgetAlert75
        cellAlert75.switchField.isChecked = budget.alert75
        cellAlert75.switchFieldChangedBlock = { switchField ->
            budget.alert75 = switchField.isChecked
            entityUpdated()
        }
        addSingleCellSection(cellAlert75)

        // This field has no change listener, so its value reaches a budget only through
        // applyChangesToEntity.
        val cellAlertCustom = createCellLabelText()
        cellAlertCustom.alignment = LeftRightAlignment.LongLeft
        cellAlertCustom.label.text = Language.budgetAlertCustom
        cellAlertCustom.textField.hint = "%"
        textFieldAlertCustom = cellAlertCustom.textField
        textFieldAlertCustom.inputType = AppUtil.inputTypeDecimal
        addSingleCellSection(cellAlertCustom)

        // Note edits are written directly into the working budget.
        addNoteCell { budget.note = it }

        updateCellVisibility()
    }

    /**
     * Shows the events for the budget's current date range, with the budget amount passed as the
     * chart's baseline value.
     */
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

    fun updateCellBudgetGauge() {
        cellBudgetGauge.updateView(budget)
    }

    fun textFieldNameChanged() {
        budget.name = textFieldName.txt
        updateCellBudgetGauge()
        entityUpdated()
    }

    /**
     * Runs on every keystroke, so the gauge follows partial input; the stored amount is whatever
     * TextUtil.doubleValue makes of the current text.
     */
    fun textFieldAmountChanged() {
        budget.amount = TextUtil.doubleValue(textFieldAmount.txt)
        updateCellBudgetGauge()
        entityUpdated()
    }

    /**
     * A height of 0 hides both date cells and 46 shows them; only the Range period uses explicit
     * start and end dates.
     */
    fun updateCellVisibility() {
        // date cells are only shown for a custom range period
        if (budget.period == PeriodType.Range) {
            cellDateStart.height(46)
            cellDateEnd.height(46)
        }
        else {
            cellDateStart.height(0)
            cellDateEnd.height(0)
        }
    }

    /**
     * Tag 1 selects the start date in the picker callbacks below; tag 2 and any other tag are
     * treated as the end date.
     */
    fun showDateStartDatePicker() {
        showDatePicker(1)
    }

    fun showDateEndDatePicker() {
        showDatePicker(2)
    }

    /**
     * An empty stored date opens the picker at the current time instead.
     */
    override fun datetimePickerCurrentDate(tag: Int): Date {
        if (tag == 1) {
            return if (Util.isDateEmpty(budget.dateStart)) Util.now else budget.dateStart
        }
        else {
            return if (Util.isDateEmpty(budget.dateEnd)) Util.now else budget.dateEnd
        }
    }

    /**
     * Only the label for the chosen date is refreshed; the gauge is not redrawn after a date
     * change.
     */
    override fun datetimePickerDateChanged(date: Date, tag: Int) {
        if (tag == 1) {
            budget.dateStart = date
            labelDateStart.txt = Util.dateTextWithEmpty(budget.dateStart)
        }
        else {
            budget.dateEnd = date
            labelDateEnd.txt = Util.dateTextWithEmpty(budget.dateEnd)
        }
        entityUpdated()
    }

    /**
     * Keys are each period's numeric value formatted as a decimal string, and keySelectedBlock
     * parses them back with PeriodType.fromInt. The order here is the order shown in the list.
     */
    fun showPeriodTypeSelectViewController() {
        val optionList = ArrayList<KeyValuePair>()
        optionList.add(KeyValuePair(String.format("%d", PeriodType.Range.value), PeriodType.text(PeriodType.Range)))
        optionList.add(KeyValuePair(String.format("%d", PeriodType.Daily.value), PeriodType.text(PeriodType.Daily)))
        optionList.add(KeyValuePair(String.format("%d", PeriodType.Weekly.value), PeriodType.text(PeriodType.Weekly)))
        optionList.add(KeyValuePair(String.format("%d", PeriodType.Biweekly.value), PeriodType.text(PeriodType.Biweekly)))
        optionList.add(KeyValuePair(String.format("%d", PeriodType.Monthly.value), PeriodType.text(PeriodType.Monthly)))
        optionList.add(KeyValuePair(String.format("%d", PeriodType.Quarterly.value), PeriodType.text(PeriodType.Quarterly)))
        optionList.add(KeyValuePair(String.format("%d", PeriodType.Yearly.value), PeriodType.text(PeriodType.Yearly)))

        val periodTypeSelectViewController = KeyValueSelectViewController()
        periodTypeSelectViewController.optionList = optionList
        // This uses the same "%d" formatting as the option keys, so the current period matches one
        // of them and is shown as selected.
        periodTypeSelectViewController.selectedKey = String.format("%d", budget.period.value)
        periodTypeSelectViewController.title = Language.budgetPeriod
        // After a period change, cell visibility is recomputed so the date cells appear only for
        // Range, and the gauge is redrawn for the new period.
        periodTypeSelectViewController.keySelectedBlock = { selectedKey ->
            budget.period = PeriodType.fromInt(TextUtil.intValue(selectedKey))
            labelPeriodType.text = PeriodType.text(budget.period)
            updateCellVisibility()
            updateCellBudgetGauge()
            entityUpdated()
        }
        pushViewController(periodTypeSelectViewController)
    }

    /**
     * The selector starts from the budget's current categories; its callback replaces the list and
     * refreshes the label and the gauge.
     */
    fun showCategorySelectViewController() {
        val categorySelectViewController = CategorySelectViewController()
        categorySelectViewController.selectedCategoryList = budget.categoryList
        categorySelectViewController.categorySelectionUpdatedBlock = { selectedCategoryList ->
            budget.categoryList = selectedCategoryList
            labelCategories.txt = budget.categoryListText
            updateCellBudgetGauge()
            entityUpdated()
        }
        pushViewController(categorySelectViewController)
    }

    /**
     * Same pattern as for categories, applied to the budget's account list.
     */
    fun showAccountSelectViewController() {
        val accountMultipleSelectionViewController = AccountMultipleSelectionViewController()
        accountMultipleSelectionViewController.selectedAccountList = budget.accountList
        accountMultipleSelectionViewController.accountListSelectedBlock = { selectedAccountList ->
            budget.accountList = selectedAccountList
            labelAccounts.txt = budget.accountListText
            updateCellBudgetGauge()
            entityUpdated()
        }
        pushViewController(accountMultipleSelectionViewController)
    }

    /**
     * Same pattern for tags; the label is rebuilt from the new tag list as attributed text.
     */
    fun showEventTagListViewController() {
        val eventTagListViewController = EventTagListViewController()
        eventTagListViewController.selectedEventTagList = budget.eventTagList
        eventTagListViewController.eventTagListUpdatedBlock = { selectedEventTagList ->
            budget.eventTagList = selectedEventTagList
            labelTags.attributedText = EventTag.tagListAttributedText(budget.eventTagList)
            updateCellBudgetGauge()
            entityUpdated()
        }
        pushViewController(eventTagListViewController)
    }

    /**
     * Only the currency id is stored on the budget, and the same id is shown as the amount's unit
     * label.
     */
    fun showAmountCurrencySelectMenu() {
        val currencyListViewController = CurrencyListViewController()
        currencyListViewController.selectedCurrency = Currency.currencyById(budget.currency)
        currencyListViewController.currencySelectedBlock = { currency ->
            budget.currency = currency.currencyId
            labelAmountCurrency.text = currency.currencyId
            updateCellBudgetGauge()
            entityUpdated()
        }
        pushViewController(currencyListViewController)
    }
}
