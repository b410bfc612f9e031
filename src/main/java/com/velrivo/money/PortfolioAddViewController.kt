/*
 * Runs a form screen that creates a new portfolio or edits an existing one, with fields for name,
 * currency, default commission, the summary switch and a note. preparePortfolio fixes the entity
 * and the baseline hash before the table cells are built. updateSingletonCells then copies the
 * entity into the cells, and the save path validates the input, applies it back, saves and pops.
 * Leaving the screen by any other route compares a changed copy against the baseline hash so that
 * valid unsaved edits trigger a save prompt. A cloud change to the portfolio list setting forces
 * that same leave path.
 */
package com.velrivo.money

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Switch

class PortfolioAddViewController : TableViewController() {
	var portfolio: Portfolio? = null
	lateinit var textFieldName: TextField
	lateinit var textFieldDefaultCommission: TextField
	lateinit var labelNote: LabelView
	lateinit var labelCurrency: LabelView
	lateinit var switchExcludeFromSummary: Switch
	/**
	 * Set only in preparePortfolio when no portfolio was passed in. It picks the title, the
	 * keyboard focus and whether a currency pick is saved at once.
	 */
	var isNewCreated = false
	/**
	 * Baseline roundHashCode of the entity as it was last loaded or saved. hasUnsavedValidChange
	 * compares against it.
	 */
	var hashText = stringEmpty

	var portfolioUpdatedBlock: (() -> Unit)? = null
	/**
	 * Nulled in viewDidUnload after it is removed from NotificationCenter.
	 */
	var notificationObserver: NotificationObserver? = NotificationObserver { this.listSettingChangedInCloud(it) }

	///////////////////////////////////////////////////////////////////////////
	// view override - event
	///////////////////////////////////////////////////////////////////////////
	override fun updateNavigationTitle() {
		if (isNewCreated)
			setNavigationTitle(Language.stockActionAddPortfolio, Language.stockMenuPortfolios)
		else
			setNavigationTitle(Language.stockActionEditPortfolio, Language.stockMenuPortfolios)

		setNavigationButtonRight(R.drawable.icon_gray_save) { saveButtonClicked() }
	}

	override fun viewDidCreate() {
		super.viewDidCreate()
		preparePortfolio()
	}

	override fun viewDidLoad() {
		super.viewDidLoad()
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
		if (isNewCreated)
			textFieldName.showKeyboard()
	}

	fun listSettingChangedInCloud(aNotification: Notification) {
		val anItem = aNotification.item
		// Only the portfolio list setting matters. Popping goes through the override below, so
		// valid edits still get a save prompt.
		if (anItem == SETTING_LIST_PORTFOLIOLIST) {
			popViewController()
		}
	}

	// asks whether to save before leaving when there are valid unsaved changes
	override fun popViewController() {
		if (hasUnsavedValidChange()) {
			// Yes saves, and the save pops only if validation passes. No calls the base pop
			// directly, which skips this prompt.
			showYesNoAlertMessage("Changes not saved", "Do you want to save the changes?",
					yesAction = { saveButtonClicked() },
					noAction = { super@PortfolioAddViewController.popViewController() })
		} else {
			super.popViewController()
		}
	}

	///////////////////////////////////////////////////////////////////////////
	// entity
	///////////////////////////////////////////////////////////////////////////
	fun preparePortfolio() {
		// A missing portfolio means create mode: a fresh entity with USD as its default currency.
		if (portfolio == null) {
			portfolio = Portfolio()
			portfolio!!.currency = "USD"
			isNewCreated = true
		}
		hashText = portfolio?.roundHashCode ?: ""
	}

	fun portfolioUpdated() {
		if (portfolioUpdatedBlock != null)
			portfolioUpdatedBlock!!()
	}

	///////////////////////////////////////////////////////////////////////////
	// validation & update
	///////////////////////////////////////////////////////////////////////////
	fun hasUnsavedValidChange(): Boolean {
		if (portfolio == null)
			return false

		// Works on a copy made through the dictionary round trip, so the check never changes the
		// real entity.
		val aNewPortfolio = Portfolio.fromDictionary(portfolio!!.toDictionary())
		applyChangesToEntity(aNewPortfolio)
		val isChanged = aNewPortfolio.roundHashCode != hashText
		// Invalid input leaves the copy unchanged, and the result is false anyway, so half-typed
		// invalid edits never trigger the prompt.
		val isValid = isInputValid()
		return isChanged && isValid
	}

	fun applyChangesToEntity() {
		if (portfolio == null)
			return

		applyChangesToEntity(portfolio!!)
	}

	/**
	 * Writes nothing unless all fields pass silent validation.
	 */
	fun applyChangesToEntity(aPortfolio: Portfolio) {
		if (isInputValid()) {
			aPortfolio.name = textFieldName.getTxt()
			aPortfolio.currency = labelCurrency.getTxt()
			aPortfolio.description = labelNote.getTxt()
			aPortfolio.defaultCommission = TextUtil.doubleValue(textFieldDefaultCommission.getTxt())
			// The switch is labelled "Include in Summary", so its checked state is the inverse of
			// excludeFromSummary.
			aPortfolio.excludeFromSummary = !switchExcludeFromSummary.isChecked
		}
	}

	fun saveButtonClicked() {
		if (portfolio == null)
			return

		if (checkInputValid()) {
			applyChangesToEntity()
			Portfolio.save(portfolio!!)

			portfolioUpdated()

			// Calls the base pop, not the override. hashText still holds the pre-save hash, so the
			// override would find a change and prompt again.
			super.popViewController()
		}
	}

	fun isInputValid(): Boolean {
		// Even without alerts, validation rewrites the name field with its trimmed text.
		return checkInputValid(false)
	}

	fun checkInputValid(): Boolean {
		return checkInputValid(true)
	}

	fun checkInputValid(alert: Boolean): Boolean {
		if (portfolio == null)
			return false

		var isValid = true

		var aMessage = Language.messageInputValidData
		// Trimming in place means the empty and duplicate checks and the saved name all see the
		// trimmed value.
		textFieldName.setTxt(textFieldName.getTxt().trim())

		if (textFieldName.getTxt().length == 0) {
			isValid = false
			if (alert)
				textFieldName.showKeyboard()
		}

		// An empty commission is allowed. Non-empty text must be numeric and above zero: "0" and
		// "abc" fail, "2.5" passes.
		if (textFieldDefaultCommission.getTxt().length > 0 && (!TextUtil.isNumberText(textFieldDefaultCommission.getTxt()) || TextUtil.doubleValue(textFieldDefaultCommission.getTxt()) <= 0)) {
			isValid = false
			if (alert)
				textFieldDefaultCommission.showKeyboard()
		}

		val anAllPortfolioList = Portfolio.getInstanceAll()
		// Keeping the current name is allowed. Any other name that matches an existing portfolio
		// fails, and this message replaces the generic one.
		if (textFieldName.getTxt() != portfolio!!.name && anAllPortfolioList.any { e ->
					textFieldName.getTxt() == e.name
				}) {
			isValid = false
			aMessage = "Portofolio name is been used, please try again."
		}

		if (!isValid && alert) {
			showSimpleAlertMessage(aMessage)
		}

		return isValid
	}

	///////////////////////////////////////////////////////////////////////////
	// sections - override
	///////////////////////////////////////////////////////////////////////////
	override fun buildSectionList() {
		super.buildSectionList()

		val aCellLabelText = CellLabelText()
		aCellLabelText.label.text = Language.stockLabelName
		aCellLabelText.textField.hint = Language.stockLabelName
		// The lateinit fields are assigned only here. They must be set before
		// updateSingletonCells, focusField or validation touch them.
		textFieldName = aCellLabelText.textField
		addSingleCellSection(aCellLabelText)

		val aCellLeftRight = CellLeftRight()
		aCellLeftRight.alignment = LeftRightAlignment.LongRight
		aCellLeftRight.accessoryViewType = AccessoryViewType.Disclosure
		aCellLeftRight.labelLeft.text = Language.stockCurrency
		aCellLeftRight.setCellSelectedBlock({ this.showCurrencySelectViewController() })
		labelCurrency = aCellLeftRight.labelRight
		addSingleCellSection(aCellLeftRight)

		val aCellLabelText2 = CellLabelText()
		aCellLabelText2.label.text = "Default Commission"
		aCellLabelText2.textField.hint = aCellLabelText2.label.text
		textFieldDefaultCommission = aCellLabelText2.textField
		textFieldDefaultCommission.inputType = AppUtil.inputTypeDecimal
		addSingleCellSection(aCellLabelText2)

		val aCellLabelSwitch = CellLabelSwitch()
		aCellLabelSwitch.label.text = "Include in Summary"
		// A null portfolio counts as not excluded, so the switch starts checked.
		// updateSingletonCells does not set the switch.
		aCellLabelSwitch.switchField.isChecked = !(if (portfolio != null) portfolio!!.excludeFromSummary else false)
		aCellLabelSwitch.setSwitchFieldChangedBlock(({ sender -> this.changeExcludeFromSummary(sender) }))
		switchExcludeFromSummary = aCellLabelSwitch.switchField
		addSingleCellSection(aCellLabelSwitch)

		val aCellTitleLabel = CellTitleLabelView()
		aCellTitleLabel.accessoryViewType = AccessoryViewType.None
		aCellTitleLabel.preferredHeight = 58
		aCellTitleLabel.labelTitle.text = Language.stockNotes
		aCellTitleLabel.setCellSelectedBlock({ showTextEditViewController() })
		labelNote = aCellTitleLabel.labelText
		addSingleCellSection(aCellTitleLabel)

		textFieldDefaultCommission.imeOptions = EditorInfo.IME_ACTION_DONE
	}

	fun changeExcludeFromSummary(sender: Switch) {
		if (portfolio != null)
			// Writes straight to the entity, so a toggle alone shows up as a hash change in
			// hasUnsavedValidChange.
			portfolio!!.excludeFromSummary = !sender.isChecked
	}

	///////////////////////////////////////////////////////////////////////////
	// view override
	///////////////////////////////////////////////////////////////////////////
	override fun viewForItemInSection(section: TableSection): View {
		// Every section is built with addSingleCellSection, so its first item is its only cell.
		return section.list.first() as BaseTableViewCell
	}

	fun showTextEditViewController() {
		val aPortfolio = portfolio ?: return

		val aViewController = TextEditViewController()
		aViewController.text = aPortfolio.description
		aViewController.setTitle(Language.notes)
		aViewController.subtitle = aPortfolio.name
		// The note is written to the entity at once, with no save. applyChangesToEntity later
		// re-reads it from labelNote.
		aViewController.textChangedBlock = ({ text ->
			aPortfolio.description = text
			labelNote.setTxt(aPortfolio.description)
		})

		pushViewController(aViewController)
	}

	///////////////////////////////////////////////////////////////////////////
	// cells
	///////////////////////////////////////////////////////////////////////////
	fun updateSingletonCells() {
		if (portfolio == null)
			return

		textFieldName.setTxt(portfolio!!.name)
		labelNote.setTxt(portfolio!!.description)

		// A commission of zero shows as an empty field, and other values show with two decimals,
		// e.g. 4.5 becomes "4.50".
		if (portfolio!!.defaultCommission == 0.0)
			textFieldDefaultCommission.setTxt(stringEmpty)
		else
			textFieldDefaultCommission.setTxt(String.format("%.2f", portfolio!!.defaultCommission))

		// An empty stored currency shows as USD. applyChangesToEntity would then write USD back on
		// save.
		if (portfolio!!.currency.isEmpty())
			labelCurrency.setTxt("USD")
		else
			labelCurrency.setTxt(portfolio!!.currency)
	}

	fun showCurrencySelectViewController() {
		val aPortfolio = portfolio ?: return

		exitEditModeIfNeeded()

		val aViewController = KeyValueSelectViewController()
		aViewController.optionList = StockUtil.currencyKeyValueOptionList()
		aViewController.selectedKey = aPortfolio.currency
		aViewController.setTitle(Language.stockActionSelectCurrency)
		aViewController.subtitle = Language.stockMenuPortfolios
		aViewController.keySelectedBlock = ({ selectedKey ->
			aPortfolio.currency = selectedKey
			labelCurrency.setTxt(aPortfolio.currency)

			// An existing portfolio is saved right away and the baseline reset, so the currency
			// pick alone won't trigger the unsaved prompt. A new portfolio keeps the pick until
			// save.
			if (!isNewCreated) {
				Portfolio.save(aPortfolio)
				hashText = aPortfolio.roundHashCode
				portfolioUpdated()
			}
		})

		pushViewController(aViewController)
	}
}
