/*
 * Runs an edit form for one account. prepareData keeps the passed account as originalAccount,
 * edits a clone of it, and records the clone's hash in hashText. updateSingletonCells fills the
 * form from the clone, and applyChangesToEntity reads the text fields back only when
 * checkInputValid passes. The currency, icon, colour and type pickers write straight into the
 * clone and then call entityUpdated. Saving, deleting and down-sync reloads all go through the
 * static Account helpers. Whether anything is unsaved is decided by comparing a fresh hash against
 * hashText.
 */
package com.velrivo.money

open class AccountEditViewController : EntityEditViewController() {
    var account = Account()
    lateinit var textFieldName: TextField
    lateinit var textFieldAmount: TextField
    lateinit var labelCurrency: LabelView
    lateinit var labelAccountType: LabelView
    /**
     * Hash of the clone as it was last loaded, synced or saved. hasUnsavedChange compares against
     * this value.
     */
    var hashText = stringEmpty
    val cellCircleFontIcon = CellCircleFontIcon()
    var accountUpdatedBlock: ((account: Account, editType: EditType) -> Unit)? = null

    /**
     * Holds the account as it was before editing. An empty accountId here marks the form as
     * creating a new account.
     */
    var originalAccount = Account()
    override val isNewCreated: Boolean
        get() = originalAccount.accountId.length == 0

    override val isEntityPlaceholder: Boolean
        get() = originalAccount.isPlaceholder

    override val entityName: String
        get() = Language.moneyAccount

    override val subtitleText: String
        get() = Language.settings

    override val focusedFieldIfNewCreated: TextField? get() {
        return textFieldName
    }
    override fun prepareData() {
        // originalAccount must be assigned before cloning so that isNewCreated reflects the passed
        // account. hashText is taken after the defaults are applied, so the defaults alone never
        // count as an unsaved change.
        originalAccount = account
        account = originalAccount.clone
        if (isNewCreated)
            Account.applyDefaultFields(account)
        hashText = account.hashText
    }

    override fun downSyncUpdated(notification: Notification) {
        // the stored account changed since editing began
        if (!isNewCreated) {
            // The fresh copy is compared with originalAccount rather than the clone. Because of
            // that, only changes made outside this form trigger a reload.
            val updatedAccount = Account.loadById(account.accountId)
            if (updatedAccount.hashText != originalAccount.hashText) {
                // If there are valid unsaved edits, the user is asked first. One action is an
                // empty block that keeps the edits; the other discards them by applying the stored
                // version.
                if (hasUnsavedValidChange)
                    showYesNoAlertMessage(
                        Language.dataSync,
                        Language.dataSyncMessage,
                        { }
                    ) { applySyncUpdate(updatedAccount) }
                else
                    applySyncUpdate(updatedAccount)
            }
        }
    }

    fun applySyncUpdate(updatedAccount: Account) {
        // Replaces both the original and the clone, and resets hashText so the reloaded form
        // starts with no unsaved change. reloadData then refreshes the cells.
        originalAccount = updatedAccount
        account = originalAccount.clone
        hashText = account.hashText
        reloadData()
    }

    override fun invokeUpdatedBlock(editType: EditType) {
        accountUpdatedBlock?.invoke(account, editType)
    }

    override fun saveEntity() {
        // hashText is refreshed right after storing, so hasUnsavedChange turns false. The edit
        // type is chosen before applyChangesToOriginal, because the assign call between the two
        // accounts could change what isNewCreated reads.
        Account.updateAndApplyCurrentAccount(account)
        hashText = account.hashText
        val type = if (isNewCreated) EditType.Created else EditType.Updated
        applyChangesToOriginal()
        invokeUpdatedBlock(type)
    }

    override fun deleteEntity() {
        Account.delete(account)
        invokeUpdatedBlock(EditType.Deleted)
    }

    override val hasUnsavedChange: Boolean
        get() {
            // The dictionary round trip produces a separate Account. Field text can therefore be
            // applied to it without altering the clone being edited.
            val entity = Account.fromDictionary(account.toDictionary())
            // If the input is invalid, entity keeps only the edits already on account, so text in
            // the fields alone does not count as a change.
            applyChangesToEntity(entity)
            return entity.hashText != hashText
        }

    override fun applyChangesToEntity() { applyChangesToEntity(account) }

    /**
     * Copies only name, initial balance and currency, and only when input is valid. Note, icon,
     * colour and type are written into the account directly by their own handlers.
     */
    fun applyChangesToEntity(entity: Account = account) {
        if (isInputValid()) {
            entity.name = Util.trimText(getTxt(textFieldName))
            // The amount is parsed from the trimmed text with TextUtil.doubleValue.
            entity.initialBalance = TextUtil.doubleValue(Util.trimText(getTxt(textFieldAmount)))
            entity.currency = Util.trimText(getTxt(labelCurrency))
        }
    }

    override fun applyChangesToOriginal() {
        account.assign(originalAccount)
    }

    override fun checkInputValid(alert: Boolean): Boolean {
        // Trimmed text is written back into each field before the check, so the validated value is
        // also what the user sees.
        setTxt(textFieldName, Util.trimText(getTxt(textFieldName)))
        setTxt(textFieldAmount, Util.trimText(getTxt(textFieldAmount)))
        setTxt(labelCurrency, Util.trimText(getTxt(labelCurrency)))

        val message = Language.messageInputValidData
        var isValid = true
        // The name is the only required field; an empty trimmed name fails. With alert on, the
        // keyboard is raised on the name field and one message is shown.
        if (getTxt(textFieldName).length == 0) {
            isValid = false
            if (alert)
                showKeyboard(textFieldName)
        }

        if (!isValid && alert)
            showSimpleAlertMessage(message)

        return isValid
    }

    override fun updateSingletonCells() {
        updateCellCircleFontIcon()

        setTxt(textFieldName, account.name)
        // Shows the stored balance through Util.trimmedNumberFormat rather than raw double text.
        setTxt(textFieldAmount, Util.trimmedNumberFormat(account.initialBalance))
        labelCurrency.setText(account.currency)
        labelAccountType.setText(AccountType.text(account.type ))
        setTxt(textViewNote, account.note)
    }

    override fun buildSectionList() {
        super.buildSectionList()
        // The icon cell's edit taps open the colour and icon pickers through function references.
        cellCircleFontIcon.editColorClickedBlock = ::showColorSelectViewController
        cellCircleFontIcon.editIconClickedBlock = ::showIconSelectViewController
        addSingleCellSection(cellCircleFontIcon)
        // Each run block keeps its cell local, and the block stores the cell's field or label for
        // later reads and writes.
        run {
            val cell = createCellLabelText()
            cell.alignment = LeftRightAlignment.LongRight
            cell.label.setText(Language.name)
            cell.textField.setHint(Language.name)
            textFieldName = cell.textField
            addSingleCellSection(cell)
        }

        run {
            val cell = CellLeftRight()
            cell.accessoryViewType = AccessoryViewType.Disclosure
            cell.labelLeft.setText(Language.currency)
            cell.cellSelectedBlock = {  showAmountCurrencySelectMenu() }
            labelCurrency = cell.labelRight
            addSingleCellSection(cell)
        }

        run {
            val cell = createCellLabelText()
            cell.label.setText(Language.moneyInitialAmount)
            cell.textField.setHint(Language.moneyInitialAmount)
            textFieldAmount = cell.textField
            textFieldAmount.setInputType(AppUtil.inputTypeDecimal)
            addSingleCellSection(cell)
        }

        run {
            val cell = CellLeftRight()
            cell.alignment = LeftRightAlignment.LongRight
            cell.accessoryViewType = AccessoryViewType.Disclosure
            cell.labelLeft.setText(Language.type)
            cell.cellSelectedBlock = { showAccountTypeSelectViewController() }
            labelAccountType = cell.labelRight
            addSingleCellSection(cell)
        }

        // Note edits go straight into the clone on every change.
        addNoteCell { changedText-> account.note = changedText }

        if (isNewCreated)
            // A new account toggles the icon cell's edit state once when the form is built.
            cellCircleFontIcon.toggleEdit()
    }

    fun showAmountCurrencySelectMenu() {
        val vc = CurrencyListViewController()
        // Preselects the account's current currency in the list.
        vc.selectedCurrency = Currency.currencyById(account.currency)
        vc.currencySelectedBlock = {
                currency: Currency ->
            account.currency = currency.currencyId
            labelCurrency.setText(currency.currencyId)
            entityUpdated()
        }
        pushViewController(vc)
    }

    fun updateCellCircleFontIcon() {
        cellCircleFontIcon.circleFontIconView.updateView(account.iconText, account.iconColor)
    }

    fun showIconSelectViewController() {
        val vc = IconSelectViewController()
        vc.iconSelectedBlock = { icon: String ->
            account.icon = icon
            updateCellCircleFontIcon()
            invokeUpdatedBlock(EditType.Updated)
            entityUpdated()
        }
        pushViewController(vc)
    }

    fun showColorSelectViewController() {
        val vc = ColorSelectViewController()
        vc.colorSelectedBlock = { color: String ->
            account.color = color
            updateCellCircleFontIcon()
            invokeUpdatedBlock(EditType.Updated)
            entityUpdated()
        }
        pushViewController(vc)
    }

    fun showAccountTypeSelectViewController() {
        // Each option key is the type's integer value formatted with %d, so value 3 becomes "3".
        // keySelectedBlock parses the key back with TextUtil.intValue and AccountType.fromInt.
        val dataList = ArrayList<KeyValuePair>()
        dataList.add(KeyValuePair(String.format("%d",
            AccountType.General.value),
            AccountType.text(AccountType.General)))
        dataList.add(KeyValuePair(String.format("%d",
            AccountType.Cash.value),
            AccountType.text(AccountType.Cash)))
        dataList.add(KeyValuePair(String.format("%d",
            AccountType.CurrentAccount.value),
            AccountType.text(AccountType.CurrentAccount)))
        dataList.add(KeyValuePair(String.format("%d",
            AccountType.CreditCard.value),
            AccountType.text(AccountType.CreditCard)))
        dataList.add(KeyValuePair(String.format("%d",
            AccountType.SavingAccount.value),
            AccountType.text(AccountType.SavingAccount)))
        dataList.add(KeyValuePair(String.format("%d",
            AccountType.Bonus.value),
            AccountType.text(AccountType.Bonus)))
        dataList.add(KeyValuePair(String.format("%d",
            AccountType.Insurance.value),
            AccountType.text(AccountType.Insurance)))
        dataList.add(KeyValuePair(String.format("%d",
            AccountType.Investment.value),
            AccountType.text(AccountType.Investment)))
        dataList.add(KeyValuePair(String.format("%d",
            AccountType.Loan.value),
            AccountType.text(AccountType.Loan)))
        dataList.add(KeyValuePair(String.format("%d",
            AccountType.Mortgate.value),
            AccountType.text(AccountType.Mortgate)))
        dataList.add(KeyValuePair(String.format("%d",
            AccountType.AccountWithOverdraft.value),
            AccountType.text(AccountType.AccountWithOverdraft)))
        val vc = KeyValueSelectViewController()
        vc.optionList = dataList
        // Formatted the same way as the option keys, so the current type matches one of them.
        vc.selectedKey = String.format("%d", account.type.value)
        vc.title = Language.moneyAccountType
        vc.keySelectedBlock = {
                key: String ->
            account.type = AccountType.fromInt(TextUtil.intValue(key))
            labelAccountType.setText(AccountType.text(account.type))
            entityUpdated()
        }
        pushViewController(vc)
    }
}
