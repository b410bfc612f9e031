/*
 * Edits one Payment through a column of text-field cells, keeping the loaded object in
 * originalPayment, a working clone in payment, and a hash snapshot in hashText. prepareData sets
 * up the clone, buildSectionList creates and binds the fields, updateSingletonCells writes the
 * clone into them, and applyChangesToEntity parses them back. Saving and deleting go through
 * Payment's static update and delete, then report to paymentUpdatedBlock. When a sync delivers a
 * different stored version, it is applied directly, or after a prompt if there are unsaved valid
 * edits.
 */
package com.velrivo.money

class PaymentEditViewController : EntityEditViewController() {
	var payment = Payment()
	var originalPayment = Payment()
	/**
	 * Hash of the working payment as last prepared, saved or synced; hasUnsavedChange compares a
	 * freshly parsed copy against it.
	 */
	var hashText = stringEmpty

	/**
	 * The parameter lets hasUnsavedChange parse into a throwaway copy instead of payment. Nothing
	 * is written unless isInputValid returns true. Type and paymentType are read as integers and
	 * mapped through fromInt, so "2" becomes whatever fromInt(2) returns. The date pattern matches
	 * the one updateSingletonCells formats with, so an unedited date survives the round trip.
	 */
	fun applyChangesToEntity(entity: Payment = payment) {
		if (isInputValid()) {
			entity.name = Util.trimText(getTxt(textFieldName))
			entity.accountId = Util.trimText(getTxt(textFieldAccountId))
			entity.type = EventType.fromInt(TextUtil.intValue(Util.trimText(getTxt(textFieldType))))
			entity.categoryId = Util.trimText(getTxt(textFieldCategoryId))
			entity.amount = TextUtil.doubleValue(Util.trimText(getTxt(textFieldAmount)))
			entity.currency = Util.trimText(getTxt(textFieldCurrency))
			entity.payeeId = Util.trimText(getTxt(textFieldPayeeId))
			entity.paymentType = PaymentType.fromInt(TextUtil.intValue(Util.trimText(getTxt(textFieldPaymentType))))
			entity.tags = Util.trimText(getTxt(textFieldTags))
			entity.note = Util.trimText(getTxt(textFieldNote))
			entity.search = Util.trimText(getTxt(textFieldSearch))
			entity.frequency = TextUtil.intValue(Util.trimText(getTxt(textFieldFrequency)))
			entity.alertType = TextUtil.intValue(Util.trimText(getTxt(textFieldAlertType)))
			entity.date = Util.dateFromString(Util.trimText(getTxt(textFieldDate)), "yyyy-MM-dd HH:mm:ss")
		}
	}

	override fun applyChangesToEntity() {
		applyChangesToEntity(payment)
	}

	override fun applyChangesToOriginal() {
		payment.assign(originalPayment)
	}

	override fun saveEntity() {
		Payment.update(payment)
		hashText = payment.hashText
		// The edit type is chosen before applyChangesToOriginal runs, because isNewCreated reads
		// originalPayment.paymentId.
		val type = if (isNewCreated) { EditType.Created } else { EditType.Updated }
		applyChangesToOriginal()
		invokeUpdatedBlock(type)
	}

	override fun deleteEntity() {
		Payment.delete(payment)
		invokeUpdatedBlock(EditType.Deleted)
	}

	override val hasUnsavedChange: Boolean
		get() {
			// Builds a copy from payment's dictionary form, so parsing the fields into it leaves
			// payment as it was.
			val clone = Payment.fromDictionary(payment.toDictionary())
			applyChangesToEntity(clone)
			// If the input is invalid, the copy keeps payment's values and only differs from the
			// snapshot when payment itself has changed since it was taken.
			return clone.hashText != hashText
		}

	override val entityName: String
		get() = Language.moneyPayment

	override val isNewCreated: Boolean
		get() = originalPayment.paymentId.isEmpty()

	fun applySyncUpdate(updatedPayment: Payment) {
		// The synced object becomes the original and a clone becomes the working copy. The hash is
		// reset so change detection starts from the synced state.
		originalPayment = updatedPayment
		payment = updatedPayment.clone
		hashText = payment.hashText
		reloadData()
	}

	override fun downSyncUpdated(notification: Notification) {
		// An unsaved new payment has no stored row to compare against.
		if (isNewCreated) {
			return
		}
		val updatedPayment = Payment.loadById(payment.paymentId)
		// Compared with originalPayment rather than the edited copy, so only changes made
		// elsewhere trigger an update.
		if (updatedPayment.hashText != originalPayment.hashText) {
			// Ask before overwriting unsaved edits with the synced version
			if (hasUnsavedValidChange) {
				// One choice does nothing and keeps the current edits; the other replaces them
				// with the synced version.
				showYesNoAlertMessage(Language.dataSync, Language.dataSyncMessage,
					{},
					{ applySyncUpdate(updatedPayment) }
				)
			} else {
				applySyncUpdate(updatedPayment)
			}
		}
	}

	/**
	 * Trims each field in place, so the user sees the normalized text that applyChangesToEntity
	 * will parse. The date field is not trimmed here. The method returns true whatever alert is.
	 */
	override fun checkInputValid(alert: Boolean): Boolean {
		setTxt(textFieldName, Util.trimText(getTxt(textFieldName)))
		setTxt(textFieldAccountId, Util.trimText(getTxt(textFieldAccountId)))
		setTxt(textFieldType, Util.trimText(getTxt(textFieldType)))
		setTxt(textFieldCategoryId, Util.trimText(getTxt(textFieldCategoryId)))
		setTxt(textFieldAmount, Util.trimText(getTxt(textFieldAmount)))
		setTxt(textFieldCurrency, Util.trimText(getTxt(textFieldCurrency)))
		setTxt(textFieldPayeeId, Util.trimText(getTxt(textFieldPayeeId)))
		setTxt(textFieldPaymentType, Util.trimText(getTxt(textFieldPaymentType)))
		setTxt(textFieldTags, Util.trimText(getTxt(textFieldTags)))
		setTxt(textFieldNote, Util.trimText(getTxt(textFieldNote)))
		setTxt(textFieldSearch, Util.trimText(getTxt(textFieldSearch)))
		setTxt(textFieldFrequency, Util.trimText(getTxt(textFieldFrequency)))
		setTxt(textFieldAlertType, Util.trimText(getTxt(textFieldAlertType)))
		Language.messageInputValidData
		return true
	}

	override fun prepareData() {
		// Edit a clone so the original stays untouched until saved
		originalPayment = payment
		payment = originalPayment.clone
		if (isNewCreated) {
			// Defaults are applied before the hash is taken, so they do not count as an unsaved
			// change.
			Payment.applyDefaultFields(payment)
		}
		hashText = payment.hashText
	}

	/**
	 * Each cell's text field is stored in its lateinit property here. This must run before
	 * updateSingletonCells or applyChangesToEntity touch those fields.
	 */
	override fun buildSectionList() {
		super.buildSectionList()
		addSingleCellSection(createCellLabelText().also { cell ->
			cell.label.text = Language.moneyName
			cell.textField.hint = Language.moneyName
			textFieldName = cell.textField
		})
		addSingleCellSection(createCellLabelText().also { cell ->
			cell.label.text = "AccountId"
			cell.textField.hint = "AccountId"
			textFieldAccountId = cell.textField
		})
		addSingleCellSection(createCellLabelText().also { cell ->
			cell.label.text = Language.type
			cell.textField.hint = Language.type
			textFieldType = cell.textField
		})
		addSingleCellSection(createCellLabelText().also { cell ->
			cell.label.text = "CategoryId"
			cell.textField.hint = "CategoryId"
			textFieldCategoryId = cell.textField
		})
		addSingleCellSection(createCellLabelText().also { cell ->
			cell.label.text = Language.amount
			cell.textField.hint = Language.amount
			textFieldAmount = cell.textField
			// Only the amount field asks for decimal input; TextUtil.doubleValue parses it, so
			// "12.50" becomes 12.5.
			cell.textField.inputType = AppUtil.inputTypeDecimal
		})
		addSingleCellSection(createCellLabelText().also { cell ->
			cell.label.text = Language.currency
			cell.textField.hint = Language.currency
			textFieldCurrency = cell.textField
		})
		addSingleCellSection(createCellLabelText().also { cell ->
			cell.label.text = "PayeeId"
			cell.textField.hint = "PayeeId"
			textFieldPayeeId = cell.textField
		})
		addSingleCellSection(createCellLabelText().also { cell ->
			cell.label.text = Language.moneyPaymentType
			cell.textField.hint = Language.moneyPaymentType
			textFieldPaymentType = cell.textField
		})
		addSingleCellSection(createCellLabelText().also { cell ->
			cell.label.text = Language.tags
			cell.textField.hint = Language.tags
			textFieldTags = cell.textField
		})
		addSingleCellSection(createCellLabelText().also { cell ->
			cell.label.text = Language.note
			cell.textField.hint = Language.note
			textFieldNote = cell.textField
		})
		addSingleCellSection(createCellLabelText().also { cell ->
			cell.label.text = Language.search
			cell.textField.hint = Language.search
			textFieldSearch = cell.textField
		})
		addSingleCellSection(createCellLabelText().also { cell ->
			cell.label.text = Language.frequency
			cell.textField.hint = Language.frequency
			textFieldFrequency = cell.textField
		})
		addSingleCellSection(createCellLabelText().also { cell ->
			cell.label.text = "AlertType"
			cell.textField.hint = "AlertType"
			textFieldAlertType = cell.textField
		})
		addSingleCellSection(createCellLabelText().also { cell ->
			cell.label.text = Language.date
			cell.textField.hint = Language.date
			textFieldDate = cell.textField
		})
	}

	/**
	 * Enum fields are written as their integer value, which is the same form applyChangesToEntity
	 * parses back with fromInt.
	 */
	override fun updateSingletonCells() {
		setTxt(textFieldName, payment.name)
		setTxt(textFieldAccountId, payment.accountId)
		setTxt(textFieldType, payment.type.value.toString())
		setTxt(textFieldCategoryId, payment.categoryId)
		setTxt(textFieldAmount, payment.amount.toString())
		setTxt(textFieldCurrency, payment.currency)
		setTxt(textFieldPayeeId, payment.payeeId)
		setTxt(textFieldPaymentType, payment.paymentType.value.toString())
		setTxt(textFieldTags, payment.tags)
		setTxt(textFieldNote, payment.note)
		setTxt(textFieldSearch, payment.search)
		setTxt(textFieldFrequency, payment.frequency.toString())
		setTxt(textFieldAlertType, payment.alertType.toString())
		setTxt(textFieldDate, Util.dateFormat(payment.date, "yyyy-MM-dd HH:mm:ss"))
	}

	override val focusedFieldIfNewCreated: TextField get() = textFieldName

	/**
	 * Receives the working payment and whether it was created, updated or deleted.
	 */
	var paymentUpdatedBlock: ((Payment, EditType) -> Unit)? = null

	override fun invokeUpdatedBlock(editType: EditType) {
		paymentUpdatedBlock?.invoke(payment, editType)
	}

	/**
	 * Assigned in buildSectionList. Reading any of these fields earlier throws
	 * UninitializedPropertyAccessException.
	 */
	lateinit var textFieldName: TextField
	lateinit var textFieldAccountId: TextField
	lateinit var textFieldType: TextField
	lateinit var textFieldCategoryId: TextField
	lateinit var textFieldAmount: TextField
	lateinit var textFieldCurrency: TextField
	lateinit var textFieldPayeeId: TextField
	lateinit var textFieldPaymentType: TextField
	lateinit var textFieldTags: TextField
	lateinit var textFieldNote: TextField
	lateinit var textFieldSearch: TextField
	lateinit var textFieldFrequency: TextField
	lateinit var textFieldAlertType: TextField
	lateinit var textFieldDate: TextField
}
