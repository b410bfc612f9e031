/*
 * Edits a working copy of an AccountGroup while originalAccountGroup holds the instance that was
 * passed in, with hashText as the baseline for detecting unsaved edits. buildSectionList creates
 * the icon, name, currency, note and account-list cells, and updateSingletonCells fills them from
 * the working copy. saveEntity stores the working copy, resets the baseline, calls
 * applyChangesToOriginal and reports Created or Updated through accountGroupUpdatedBlock.
 * Down-sync notifications reload the stored group and replace the working copy, asking first when
 * valid edits are pending. Tapping an account row toggles that account in the group and saves at
 * once.
 */
package com.velrivo.money

class AccountGroupEditViewController : EntityEditViewController() {
	var accountGroupUpdatedBlock: ((AccountGroup, EditType) -> Unit)? = null

	var accountGroup = AccountGroup()
	var originalAccountGroup = AccountGroup()
	/**
	 * Hash of the working copy taken at load, sync or save; hasUnsavedChange compares the form's
	 * current values against it.
	 */
	var hashText = stringEmpty

	// Single
	val cellCircleFontIcon = CellCircleFontIcon()
	lateinit var textFieldName: TextField
	lateinit var labelCurrency: LabelView

	enum class SectionType(val value: Int) {
		Fields(0),
		AccountList(1);

		companion object {
			/**
			 * Unknown ids fall back to Fields, so a section with typeId 5 gets the base class cell
			 * views.
			 */
			fun fromInt(value: Int) = SectionType.values().firstOrNull { it.value == value } ?: Fields
		}
	}

	//region EntityEditViewController
	override val isNewCreated: Boolean get() {
		// A stored group has an id, so an empty id means this screen is creating a new group.
		return originalAccountGroup.accountGroupId.isEmpty()
	}

	override val entityName: String get() {
		return Language.moneyAccountGroup
	}

	override val focusedFieldIfNewCreated: TextField get() {
		return textFieldName
	}

	override fun prepareData() {
		originalAccountGroup = accountGroup
		accountGroup = originalAccountGroup.clone

		if (isNewCreated()) {
			AccountGroup.applyDefaultFields(accountGroup)
		}

		// The baseline is taken after defaults are applied, so the defaults alone do not count as
		// an unsaved change.
		hashText = accountGroup.hashText
	}

	override fun downSyncUpdated(notification: Notification) {
		if (!isNewCreated()) {
			var syncUpdatedEntity = AccountGroup.loadById(accountGroup.accountGroupId)
			// Compares with the original's hash, not the working copy's, so only a change to the
			// stored data triggers a reload.
			if (syncUpdatedEntity.hashText != originalAccountGroup.hashText) {
				// With pending valid edits, one choice leaves the local edits in place and the
				// other replaces them with the synced version.
				if (hasUnsavedValidChange) {
					showYesNoAlertMessage(Language.dataSync, Language.dataSyncMessage,
							{},
							{
								applySyncUpdate(syncUpdatedEntity)
							})
				} else {
					applySyncUpdate(syncUpdatedEntity)
				}
			}
		}
	}

	fun applySyncUpdate(syncUpdatedEntity: AccountGroup) {
		originalAccountGroup = syncUpdatedEntity
		accountGroup = syncUpdatedEntity.clone
		hashText = accountGroup.hashText
		reloadData()
	}

	override fun invokeUpdatedBlock(editType: EditType) {
		accountGroupUpdatedBlock?.invoke(accountGroup, editType)
	}

	override fun saveEntity() {
		AccountGroup.update(accountGroup)
		// Resetting the baseline after storing makes hasUnsavedChange false until the form changes
		// again.
		hashText = accountGroup.hashText
		// Read before applyChangesToOriginal touches originalAccountGroup, whose id decides
		// isNewCreated.
		val editType = if (isNewCreated()) EditType.Created else EditType.Updated

		applyChangesToOriginal()
		invokeUpdatedBlock(editType)
	}

	override fun deleteEntity() {
		AccountGroup.delete(accountGroup)
		invokeUpdatedBlock(EditType.Deleted)
	}

	override val hasUnsavedChange: Boolean get() {
		// Rebuilding from a dictionary gives a separate entity, so applying form values here
		// leaves the working copy unchanged.
		val entity = AccountGroup.fromDictionary(accountGroup.toDictionary())
		applyChangesToEntity(entity)
		return entity.hashText != hashText
	}

	override fun applyChangesToEntity() {
		applyChangesToEntity(accountGroup)
	}

	fun applyChangesToEntity(entity: AccountGroup = accountGroup) {
		// Invalid input leaves the name as it was; for example, a blank field never writes an
		// empty name.
		if (isInputValid) {
			entity.name = Util.trimText(textFieldName.txt)
		}
	}

	override fun applyChangesToOriginal() {
		accountGroup.assign(originalAccountGroup)
	}

	override fun checkInputValid(alert: Boolean): Boolean {
		// Trims in place, so "  Cash " becomes "Cash" and a field of only spaces becomes empty and
		// fails the check.
		textFieldName.txt = Util.trimText(textFieldName.txt)

		var result = true
		var alertMessage = Language.messageInputValidData
		if (textFieldName.txt.isEmpty()) {
			result = false

			if (alert) {
				// Puts the keyboard on the empty name field so the user can fix it right away.
				textFieldName.showKeyboard()
			}
		}

		if (!result && alert) {
			showSimpleAlertMessage(alertMessage)
		}
		return result
	}
	//endregion

	//region ViewController
	override fun updateSingletonCells() {
		updateCellCircleFontIcon()
		textFieldName.txt = accountGroup.name
		labelCurrency.txt = accountGroup.currency
		textViewNote.txt = accountGroup.note
	}

	override fun buildSectionList() {
		super.buildSectionList()

		// 0,0 - Circle Font Icon
		cellCircleFontIcon.editColorClickedBlock = {
			showColorSelectViewController()
		}
		cellCircleFontIcon.editIconClickedBlock = {
			showIconSelectViewController()
		}
		addSingleCellSection(cellCircleFontIcon)

		// 1,1 - Name
		val cellName = createCellLabelText()
		cellName.alignment = LeftRightAlignment.LongRight
		cellName.label.text = Language.name
		cellName.textField.hint = Language.name
		textFieldName = cellName.textField

		addSingleCellSection(cellName)

		// 1,2 - Currency
		val cellCurrency = CellLeftRight()
		cellCurrency.labelLeft.text = Language.currency
		cellCurrency.cellSelectedBlock = {
			showAmountCurrencySelectMenu()
		}
		labelCurrency = cellCurrency.labelRight

		addSingleCellSection(cellCurrency)

		// 1,3 - Note
		addNoteCell {
			accountGroup.note = it
		}

		// Account List
		val accountList = Account.accountList as MutableList<Any>
		val accountListSection = SectionType.AccountList.value
		addListSection(accountListSection, Language.moneyAccounts, accountList)

		if (isNewCreated()) {
			// A new group opens with the icon cell already in edit mode.
			cellCircleFontIcon.toggleEdit()
		}
	}

	fun showAmountCurrencySelectMenu() {
		var currencyListViewController = CurrencyListViewController()
		currencyListViewController.selectedCurrency = Currency.currencyById(accountGroup.currency)
		// Updates the model and label directly, then entityUpdated signals the change.
		currencyListViewController.currencySelectedBlock = {
			accountGroup.currency = it.currencyId
			labelCurrency.text = it.currencyId
			entityUpdated()
		}
		pushViewController(currencyListViewController)
	}

	fun updateCellCircleFontIcon() {
		cellCircleFontIcon.circleFontIconView.updateView(accountGroup.iconText, accountGroup.iconColor)
	}

	fun showIconSelectViewController() {
		var iconSelectViewController = IconSelectViewController()
		iconSelectViewController.iconSelectedBlock = {
			accountGroup.icon = it
			updateCellCircleFontIcon()
			invokeUpdatedBlock(EditType.Updated)
			entityUpdated()
		}
		pushViewController(iconSelectViewController)
	}

	fun showColorSelectViewController() {
		var colorSelectViewController = ColorSelectViewController()
		colorSelectViewController.colorSelectedBlock = {
			accountGroup.color = it
			updateCellCircleFontIcon()
			invokeUpdatedBlock(EditType.Updated)
			entityUpdated()
		}
		pushViewController(colorSelectViewController)
	}
	//endregion

	//region ViewController Override
	override fun initBottomToolbar() {
		val toolbarItems = ArrayList<ToolbarItem>()

		toolbarItems.add(ToolbarItem(R.drawable.icon_gray_save, this::saveButtonClicked))

		this.buildBottomToolbar(toolbarItems)
	}

	override fun viewForItemInSection(section: TableSection) = when (SectionType.fromInt(section.typeId)) {
		SectionType.AccountList -> CellAccountSelection()
		else -> super.viewForItemInSection(section)
	}

	override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
		when (SectionType.fromInt(section.typeId)) {
			SectionType.AccountList -> {
				val account = Account.accountList[row]
				val cellSelection = viewHolder.view as CellAccountSelection
				// The second argument marks whether this account is already in the group.
				cellSelection.updateView(account, accountGroup.containsAccount(account))

				// Update Model, Save, Update Cell
				cellSelection.cellSelectedBlock = {
					if (checkInputValid(true)) {
						accountGroup.toggleIncludedAccount(account)
						applyChangesToEntity(accountGroup)
						saveEntity()
						cellSelection.updateView(account, accountGroup.containsAccount(account))
					}
				}
			}
			else -> { }
		}
	}
	//endregion
}

// Setter forms that the account group list calls.
fun AccountGroupEditViewController.setAccountGroup(value: AccountGroup) {
    accountGroup = value
}

fun AccountGroupEditViewController.setAccountGroupUpdatedBlock(value: ((AccountGroup, EditType) -> Unit)?) {
    accountGroupUpdatedBlock = value
}
