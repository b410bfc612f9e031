/*
 * Runs a table form for creating or editing one cash transaction of a portfolio, covering amount,
 * currency, type, date, time and note. buildSectionList creates the cells and binds the six
 * lateinit view fields. prepareCashTransaction supplies a default Deposit entity when none is
 * given and records its round hash, and updateSingletonCells then copies the entity into the
 * cells. On save, valid input is written into the entity, which is added to the portfolio's list
 * if absent, the list is sorted by date, portfolios are saved and the callback runs. Leaving with
 * valid unsaved edits prompts to save, while a cloud change to the portfolio list pops without
 * prompting.
 */
package com.velrivo.money

import android.view.View
import android.view.inputmethod.EditorInfo
import java.util.Date

class CashTransactionAddViewController : TableViewController() {
    lateinit var textFieldAmount: TextField
    lateinit var labelCurrency: LabelView
    lateinit var labelTransactionType: LabelView
    lateinit var labelDate: LabelView
    lateinit var labelTime: LabelView
    lateinit var labelNote: LabelView
    /**
     * Owning portfolio: a saved transaction is placed in its cashTransactionList, and its name
     * appears in the title.
     */
    var portfolio = Portfolio()
    /**
     * Registered in viewDidLoad and removed, then set to null, in viewDidUnload.
     */
    var notificationObserver: NotificationObserver? = NotificationObserver { listSettingChangedInCloud(it) }
    /**
     * Null until prepareCashTransaction runs, which then creates a new entity and marks
     * isNewCreated.
     */
    var cashTransaction: CashTransaction? = null
    // Hash of the transaction as loaded, used to detect unsaved changes
    var hashText = stringEmpty
    /**
     * Chooses the add or edit title and whether the amount keyboard opens on load.
     */
    var isNewCreated = false
    /**
     * Run after every save so the caller can refresh.
     */
    var cashTransactionUpdatedBlock: (() -> Unit)? = null

    override fun updateNavigationTitle() {
        if (isNewCreated) {
            setNavigationTitle(Language.stockActionAddCashTransaction, portfolio.name)
        } else {
            setNavigationTitle(Language.stockActionEditCashTransaction, portfolio.name)
        }
    }

    override fun viewDidCreate() {
        super.viewDidCreate()
        prepareCashTransaction()
    }

    override fun viewDidLoad() {
        super.viewDidLoad()
        setNavigationButtonRight(R.drawable.icon_gray_save) { saveButtonClicked() }
        NotificationCenter.addObserver("listSettingCloudChanged", notificationObserver)
        updateSingletonCells()
        focusField()
    }

    override fun viewDidUnload() {
        super.viewDidUnload()
        NotificationCenter.removeObserver("listSettingCloudChanged", notificationObserver)
        notificationObserver = null
    }

    fun focusField() {
        if (isNewCreated) {
            textFieldAmount.showKeyboard()
        }
    }

    fun listSettingChangedInCloud(notification: Notification) {
        // Notifications whose item is not a String are ignored.
        val item = notification.item as? String ?: return
        if (item == SETTING_LIST_PORTFOLIOLIST) {
            // Calls the base pop directly so no unsaved-changes prompt appears when the list is
            // replaced.
            super.popViewController()
        }
    }

    override fun popViewController() {
        if (hasUnsavedValidChange()) {
            // Yes saves, and saveButtonClicked pops on success; No pops through the base class and
            // discards the amount, currency and note edits.
            showYesNoAlertMessage("Changes not saved", "Do you want to save the changes?", yesAction = {
                saveButtonClicked()
            }, noAction = {
                super.popViewController()
            })
        } else {
            super.popViewController()
        }
    }

    fun prepareCashTransaction() {
        if (cashTransaction == null) {
            cashTransaction = CashTransaction().apply { currency = portfolio.currency }
            cashTransaction?.transactionTypeId = CashTransactionType.Deposit
            cashTransaction?.transactionDate = Util.dateAdd(Util.dateToday(), 10, DateType.Hour)
            isNewCreated = true
        }
        // Baseline for hasUnsavedValidChange; for a new entity it already includes the defaults,
        // so an untouched new form counts as unchanged.
        hashText = cashTransaction?.roundHashCode ?: ""
    }

    fun cashTransactionUpdated() {
        cashTransactionUpdatedBlock?.invoke()
    }

    fun savePortfolio() {
        Portfolio.saveInstanceAll()
        cashTransactionUpdated()
    }

    fun hasUnsavedValidChange(): Boolean {
        val cashTransactionValue = cashTransaction ?: return false
        // The field values are applied to an entity rebuilt from the current one's dictionary
        // rather than to the live entity, so checking does not alter it.
        val currentCashTransaction = CashTransaction.fromDictionary(cashTransactionValue.toDictionary())
        applyChangesToEntity(currentCashTransaction)
        // Example: the amount edited from 100 to 150 with the field valid gives a different hash,
        // so the result is true. An empty amount field makes the input invalid, so the result is
        // false and no prompt is shown.
        return currentCashTransaction.roundHashCode != hashText && isInputValid()
    }

    fun applyChangesToEntity() {
        cashTransaction?.let {
            applyChangesToEntity(it)
        }
    }

    fun applyChangesToEntity(entity: CashTransaction) {
        // On invalid input nothing is written, so the entity keeps its previous amount, currency
        // and note.
        if (isInputValid()) {
            entity.amount = TextUtil.doubleValue(textFieldAmount.getTxt())
            entity.currency = labelCurrency.getTxt()
            // Type, date and note pickers already wrote into the entity; only the label-backed
            // values are copied here.
            entity.note = labelNote.getTxt()
        }
    }

    fun saveButtonClicked() {
        val currentCashTransaction = cashTransaction ?: return
        // The alerting variant also focuses the amount field and shows the message.
        if (!checkInputValid()) {
            return
        }
        applyChangesToEntity()
        // An edited transaction is already in the list, so it is only added when new, avoiding a
        // duplicate entry.
        if (portfolio.cashTransactionList.indexOf(currentCashTransaction) == -1) {
            portfolio.cashTransactionList.add(currentCashTransaction)
        }
        if (portfolio.cashTransactionList.size > 1) {
            // Keeps the list in chronological order after an insert or a date change.
            portfolio.cashTransactionList.sortBy { it.transactionDate }
        }
        savePortfolio()
        // Base pop skips the unsaved-changes prompt, because the changes were just saved.
        super.popViewController()
    }

    fun isInputValid(): Boolean {
        return checkInputValid(false)
    }

    fun checkInputValid(): Boolean {
        return checkInputValid(true)
    }

    fun checkInputValid(alert: Boolean): Boolean {
        val message = Language.messageInputValidData
        var valid = true
        // Example: "" and "0" and "-5" are rejected, while "12.5" passes.
        if (textFieldAmount.getTxt().isEmpty() || TextUtil.doubleValue(textFieldAmount.getTxt()) <= 0) {
            valid = false
            if (alert) {
                textFieldAmount.showKeyboard()
            }
        }
        if (!valid && alert) {
            showSimpleAlertMessage(message)
        }
        return valid
    }

    fun showTextEditViewController() {
        val currentCashTransaction = cashTransaction ?: return
        val controller = TextEditViewController().apply {
            text = currentCashTransaction.note
            title = Language.notes
            setTextChangedBlock {
                currentCashTransaction.note = it
                labelNote.setTxt(currentCashTransaction.note)
            }
        }
        pushViewController(controller)
    }

    fun updateSingletonCells() {
        val currentCashTransaction = cashTransaction ?: return
        // An amount of exactly 0.0 leaves the field empty so its hint shows.
        textFieldAmount.setTxt(if (currentCashTransaction.amount == 0.0) "" else Util.trimmedNumberFormat(currentCashTransaction.amount))
        labelCurrency.setTxt(currentCashTransaction.currency)
        labelTransactionType.setTxt(currentCashTransaction.cashTransactionTypeText)
        // With an empty date the date and time labels keep whatever they showed before.
        if (!Util.isDateEmpty(currentCashTransaction.transactionDate)) {
            labelDate.setTxt(dateFormatterByFormat("yyyy-MM-dd").format(currentCashTransaction.transactionDate))
            labelTime.setTxt(dateFormatterByFormat("hh:mm a").format(currentCashTransaction.transactionDate))
        }
        labelNote.setTxt(currentCashTransaction.note)
    }

    override fun datetimePickerCurrentDate(): Date {
        return cashTransaction?.transactionDate ?: Util.now
    }

    override fun datetimePickerDateChanged(date: Date) {
        // The date goes into the entity immediately, not at save, so both pickers share it.
        cashTransaction?.transactionDate = date
        labelDate.text = Util.dateFormat(date, "yyyy-MM-dd")
        labelTime.text = Util.dateFormat(date, "hh:mm a")
    }

    fun showCurrencySelectViewController() {
        exitEditModeIfNeeded()
        val controller = KeyValueSelectViewController().apply {
            optionList = StockUtil.currencyKeyValueOptionList()
            // Preselects the portfolio's currency rather than the transaction's own.
            selectedKey = portfolio.currency
            title = Language.stockActionSelectCurrency
            subtitle = Language.stockMenuPortfolios
            // Only the label changes here; the currency reaches the entity at save through
            // applyChangesToEntity.
            keySelectedBlock = { labelCurrency.text = it }
        }
        pushViewController(controller)
    }

    fun showTransactionTypeSelectViewController() {
        val currentCashTransaction = cashTransaction ?: return
        exitEditModeIfNeeded()
        val controller = KeyValueSelectViewController().apply {
            optionList = CashTransaction.cashTransactionTypeKeyValueOptionList()
            // Keys are the type's integer value as a decimal string, parsed back with toInt on
            // selection.
            selectedKey = String.format("%d", currentCashTransaction.transactionTypeId.value)
            title = "Select Transaction Type"
            subtitle = Language.stockMenuPortfolios
            // Unlike currency, the type is written into the entity as soon as it is picked.
            keySelectedBlock = {
                currentCashTransaction.transactionTypeId = CashTransactionType.fromInt(it.toInt())
                labelTransactionType.text = currentCashTransaction.cashTransactionTypeText
            }
        }
        pushViewController(controller)
    }

    override fun buildSectionList() {
        super.buildSectionList()
        val cellLabelText = CellLabelText()
        cellLabelText.label.text = Language.stockLabelAmount
        cellLabelText.textField.hint = Language.stockLabelAmount
        // Cells are created here and their views kept in the lateinit fields that the rest of the
        // controller reads and writes.
        textFieldAmount = cellLabelText.textField
        textFieldAmount.inputType = AppUtil.inputTypeDecimal
        addSingleCellSection(cellLabelText)
        val cellCurrency = CellLeftRight().apply {
            alignment = LeftRightAlignment.LongRight
            accessoryViewType = AccessoryViewType.Disclosure
            labelLeft.text = Language.stockCurrency
            setCellSelectedBlock {
                showCurrencySelectViewController()
            }
        }
        labelCurrency = cellCurrency.labelRight
        addSingleCellSection(cellCurrency)
        val cellTransactionType = CellLeftRight().apply {
            alignment = LeftRightAlignment.LongRight
            accessoryViewType = AccessoryViewType.Disclosure
            labelLeft.text = Language.stockLabelType
            setCellSelectedBlock {
                showTransactionTypeSelectViewController()
            }
        }
        labelTransactionType = cellTransactionType.labelRight
        addSingleCellSection(cellTransactionType)
        val cellDate = CellLeftRight().apply {
            alignment = LeftRightAlignment.LongRight
            accessoryViewType = AccessoryViewType.Disclosure
            labelLeft.text = Language.date
            setCellSelectedBlock {
                showDatePicker()
            }
        }
        labelDate = cellDate.labelRight
        addSingleCellSection(cellDate)
        val cellTime = CellLeftRight().apply {
            alignment = LeftRightAlignment.LongRight
            labelLeft.text = Language.time
            accessoryViewType = AccessoryViewType.Disclosure
            setCellSelectedBlock {
                showTimePicker()
            }
        }
        labelTime = cellTime.labelRight
        addSingleCellSection(cellTime)
        val cellTitleLabelView = CellTitleLabelView().apply {
            accessoryViewType = AccessoryViewType.None
            preferredHeight = 58
            labelTitle.text = Language.stockNotes
            setCellSelectedBlock {
                showTextEditViewController()
            }
        }
        labelNote = cellTitleLabelView.labelText
        addSingleCellSection(cellTitleLabelView)
        // Shows a Done action on the keyboard for the amount field.
        textFieldAmount.imeOptions = EditorInfo.IME_ACTION_DONE
    }

    override fun viewForItemInSection(section: TableSection): View? {
        // Each section holds the one cell given to addSingleCellSection, so the first item is that
        // cell; an empty section would throw.
        return section.list.first() as BaseTableViewCell
    }
}
