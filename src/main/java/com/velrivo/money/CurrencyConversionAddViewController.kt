/*
 * Drives a table screen for creating or editing one currency conversion, made of an amount and
 * source and target currency symbols. When no conversion is supplied, prepareCurrencyConversion
 * creates a USD-to-EUR entity and records its roundHashCode as a baseline. buildSectionList
 * assigns the lateinit field and label views, so it must run before updateSingletonCells or
 * focusField touches them. Edits live only in those views until saveButtonClicked copies them into
 * the entity, adds a new entity to the shared list and persists the list. Back navigation compares
 * a copy against the baseline to decide whether to offer saving, while a cloud change to the
 * conversion list closes the screen without asking.
 */
package com.velrivo.money

import android.view.View

class CurrencyConversionAddViewController : TableViewController() {

    lateinit var textFieldAmount: TextField
    lateinit var labelSourceSymbol: LabelView
    lateinit var labelTargetSymbol: LabelView
    var currencyConversion: CurrencyConversion? = null
    var isNewCreated = false
    var currencyConversionUpdatedBlock: (()->Unit)? = null
    /**
     * Registered in viewDidLoad, then removed and set to null in viewDidUnload.
     */
    var notificationObserver: NotificationObserver? = NotificationObserver(this::listSettingChangedInCloud)
    /**
     * Baseline roundHashCode taken before any edits, compared in hasUnsavedValidChange.
     */
    var hashText = stringEmpty

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()

        if (isNewCreated) {
            setNavigationTitle(Language.stockActionAddCurrencyConversion, subtitleString = Language.stockMenuTools)
        }
        else {
            setNavigationTitle(Language.stockActionEditCurrencyConversion, subtitleString = Language.stockMenuTools)
        }
    }

    override fun viewDidCreate() {
        super.viewDidCreate()
        prepareCurrencyConversion()
    }

    override fun viewDidLoad() {
        super.viewDidLoad()

        setNavigationButtonRight(R.drawable.icon_gray_save) {
            saveButtonClicked()
        }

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

    /**
     * Only the "currencyConversions" item closes the screen, and calling super skips the
     * unsaved-changes prompt, so local edits are dropped.
     */
    fun listSettingChangedInCloud(notification: Notification) {
        (notification.item as? String)?.takeIf { it == "currencyConversions" }?.let {
            super.popViewController()
        }
    }

    fun updateSingletonCells() {
        val currencyConversion = this.currencyConversion ?: return
        // A zero amount shows as empty so the hint appears; for example, a new entity with amount
        // 0.0 displays "" and fails validation until the user types.
        textFieldAmount.txt = if (currencyConversion.amount == 0.0) "" else Util.trimmedNumberFormat(currencyConversion.amount)
        labelSourceSymbol.txt = currencyConversion.sourceSymbol
        labelTargetSymbol.txt = currencyConversion.targetSymbol
    }

    /**
     * Yes runs saveButtonClicked, which closes the screen only if the input passes validation; No
     * leaves without applying edits.
     */
    override fun popViewController() {
        if (hasUnsavedValidChange()) {
            showYesNoAlertMessage("Changes not saved",
                "Do you want to save the changes?", yesAction = {
                    saveButtonClicked()
                },
                noAction = {
                    super.popViewController()
                })
        }
        else {
            super.popViewController()
        }
    }

    fun prepareCurrencyConversion() {
        // A new entity also sets isNewCreated, which selects the title, opens the keyboard and
        // makes save append to the list.
        if (currencyConversion == null) {
            currencyConversion = CurrencyConversion().also {
                it.sourceSymbol = "USD"
            }.also {
                it.targetSymbol = "EUR"
            }
            isNewCreated = true
        }

        hashText = currencyConversion?.roundHashCode ?: ""
    }

    fun hasUnsavedValidChange(): Boolean {
        val currencyConversion = this.currencyConversion ?: return false
        // Rebuilding from the dictionary yields a separate instance, so the check never mutates
        // the live entity.
        val currencyConversionCopy = CurrencyConversion.fromDictionary(currencyConversion.toDictionary())
        applyChangesToEntity(currencyConversionCopy)
        // An empty amount yields false even if the currencies changed, because
        // applyChangesToEntity skips invalid input and the second condition also fails, so back
        // navigation then discards without prompting.
        return currencyConversionCopy.roundHashCode != hashText && isInputValid()
    }

    fun applyChangesToEntity() {
        val currencyConversion = this.currencyConversion ?: return
        applyChangesToEntity(currencyConversion)
    }

    /**
     * Returns without touching the entity when the amount is empty; otherwise the amount is parsed
     * with TextUtil.doubleValue.
     */
    fun applyChangesToEntity(entity: CurrencyConversion) {
        if (!isInputValid()) {
            return
        }

        entity.let {
            it.amount = TextUtil.doubleValue(textFieldAmount.txt)
            it.sourceSymbol = labelSourceSymbol.txt
            it.targetSymbol = labelTargetSymbol.txt
        }
    }

    fun saveButtonClicked() {
        // The alerting check focuses the amount field and shows a message when it fails.
        val currencyConversion = this.currencyConversion ?: return
        if (!checkInputValid()) {
            return
        }

        applyChangesToEntity()

        // An edited conversion is already in the list; only a new one is added.
        if (isNewCreated) {
            CurrencyConversion.instanceAll.add(currencyConversion)
        }
        // The whole list is saved; an edited entity was changed in place, so it is included.
        CurrencyConversion.saveInstanceAll()
        currencyConversionUpdatedBlock?.invoke()

        super.popViewController()
    }

    fun isInputValid(): Boolean {
        return checkInputValid(false)
    }

    fun checkInputValid(): Boolean {
        return checkInputValid(true)
    }

    /**
     * The only rule is a non-empty amount text; whether it parses as a number is not checked here.
     */
    fun checkInputValid(alert: Boolean): Boolean {
        var isValid = true
        val text = Language.messageInputValidData

        if (textFieldAmount.txt.isEmpty()) {
            isValid = false
            if (alert) {
                textFieldAmount.showKeyboard()
            }
        }

        if (!isValid && alert) {
            showSimpleAlertMessage(text)
        }

        return isValid
    }

    /**
     * The picker pre-selects the entity's stored symbol, and its choice updates only the label
     * until save.
     */
    fun showCurrencySourceSelectViewController() {
        val currencyConversion = this.currencyConversion ?: return
        exitEditModeIfNeeded()

        KeyValueSelectViewController().also {
            it.optionList = StockUtil.currencyKeyValueOptionList()
            it.selectedKey = currencyConversion.sourceSymbol
            it.title = Language.stockActionSelectCurrency
            it.subtitle = Language.stockMenuPortfolios
            it.keySelectedBlock = { key ->
                labelSourceSymbol.setText(key)
            }
        }.let {
            pushViewController(it)
        }
    }

    /**
     * Mirrors the source picker but reads and writes the target symbol.
     */
    fun showCurrencyTargetSelectViewController() {
        val currencyConversion = this.currencyConversion ?: return
        exitEditModeIfNeeded()

        KeyValueSelectViewController().also {
            it.optionList = StockUtil.currencyKeyValueOptionList()
            it.selectedKey = currencyConversion.targetSymbol
            it.title = Language.stockActionSelectCurrency
            it.subtitle = Language.stockMenuPortfolios
            it.keySelectedBlock = { key ->
                labelTargetSymbol.setText(key)
            }
        }.let {
            pushViewController(it)
        }
    }

    /**
     * Builds three sections of one cell each, capturing their views into the lateinit fields used
     * by every read and write of the inputs.
     */
    override fun buildSectionList() {
        super.buildSectionList()

        CellLabelText().also {
            it.label.setText(Language.stockLabelAmount)
            it.textField.setHint(Language.stockLabelAmount)
            textFieldAmount = it.textField
            textFieldAmount.setInputType(AppUtil.inputTypeDecimal)
        }.also {
            addSingleCellSection(it)
        }

        CellLeftRight().also {
            it.alignment = LeftRightAlignment.LongRight
            it.accessoryViewType = AccessoryViewType.Disclosure
            it.labelLeft.setText(Language.stockCurrency)
            it.cellSelectedBlock = {
                showCurrencySourceSelectViewController()
            }

            labelSourceSymbol = it.labelRight
        }.also {
            addSingleCellSection(it)
        }

        CellLeftRight().also {
            it.alignment = LeftRightAlignment.LongRight
            it.accessoryViewType = AccessoryViewType.Disclosure
            it.labelLeft.setText(Language.stockCurrency)
            it.cellSelectedBlock = {
                showCurrencyTargetSelectViewController()
            }

            labelTargetSymbol = it.labelRight
        }.also {
            addSingleCellSection(it)
        }
    }

    /**
     * Each section holds exactly one cell, so its first item is the view to show.
     */
    override fun viewForItemInSection(section: TableSection): View {
        with(section) {
            return list.first() as BaseTableViewCell
        }
    }

}
