/*
 * Drives an edit screen for one EventFilter: prepareData keeps the filter it was given as
 * originalEventFilter, edits a clone, and stores a hash of that clone in hashText.
 * hasUnsavedChange compares later states against that hash. buildSectionList creates the cells and
 * binds the lateinit views, and updateSingletonCells copies the filter into them. The pick
 * screens, switches and search cell write their choices straight into eventFilter, while name and
 * value range are copied from the fields only by applyChangesToEntity and only when input is
 * valid. saveEntity and deleteEntity persist through EventFilter and report through
 * eventFilterUpdatedBlock, and downSyncUpdated swaps in a synced version when its hash differs.
 */
package com.velrivo.money

import android.widget.Switch
import android.widget.TextView
import yummypets.com.stevia.setTextColor

class EventFilterEditViewController : EntityEditViewController() {

    /**
     * Called by invokeUpdatedBlock after a save or delete, with the working filter and whether it
     * was Created, Updated or Deleted; while null, nothing is reported.
     */
    var eventFilterUpdatedBlock: ((eventFilter: EventFilter, editType: EditType) -> Unit)? = null
    /**
     * Working copy that the screen edits; the caller sets it before prepareData, which then swaps
     * it for a clone so the caller's object becomes originalEventFilter.
     */
    public var eventFilter = EventFilter()
    /**
     * Baseline version: isNewCreated reads its id and downSyncUpdated compares synced data against
     * its hash.
     */
    var originalEventFilter = EventFilter()
    /**
     * Hash of the working copy taken at load, sync or save; hasUnsavedChange reports a change
     * whenever the form-applied copy hashes differently.
     */
    var hashText: String = getStringEmpty()

    /**
     * A filter counts as new while the original has an empty id, which makes it get default fields
     * and skip sync checks.
     */
    override val isNewCreated: Boolean
        get() = originalEventFilter.eventFilterId.isEmpty()

    override val entityName: String
        get() = Language.filter

    override val focusedFieldIfNewCreated: TextField?
        get() = textFieldName

    override fun prepareData() {
        originalEventFilter = eventFilter
        // Editing a clone leaves originalEventFilter as loaded, so downSyncUpdated compares synced
        // data with the loaded values rather than with local edits.
        eventFilter = originalEventFilter.clone
        if (isNewCreated)
            // Defaults are applied before the hash is taken, so defaults alone never count as an
            // unsaved change.
            EventFilter.applyDefaultFields(eventFilter)

        hashText = eventFilter.hashText
    }

    override fun downSyncUpdated(notification: Notification){
        // A new filter has no stored version to reload, so sync notifications are ignored.
        if (isNewCreated)
            return
        val updatedEventFilter = EventFilter.loadById(eventFilter.eventFilterId)
        // Only a synced hash that differs from the original as loaded triggers anything; local
        // edits do not take part in this test.
        if ( updatedEventFilter.hashText != originalEventFilter.hashText ) {
            // With pending valid edits the user is asked first: the trailing block applies the
            // synced version and the empty block keeps the edits. Without pending edits the synced
            // version replaces the screen at once.
            if (getHasUnsavedValidChange()) {
                showYesNoAlertMessage(Language.dataSync, Language.dataSyncMessage,
                    {}) {
                        applySyncUpdate(updatedEventFilter)
                    }
            } else {
                applySyncUpdate(updatedEventFilter)
            }
        }
    }

    fun applySyncUpdate(updatedEventFilter: EventFilter){
        // Original, working copy and hash are reset together so the pending-change state starts
        // over, then reloadData redraws the cells from the new copy.
        originalEventFilter = updatedEventFilter
        eventFilter = updatedEventFilter.clone
        hashText = eventFilter.hashText
        reloadData()
    }

    override fun invokeUpdatedBlock(editType: EditType) {
        // With no block registered the call does nothing.
        eventFilterUpdatedBlock?.invoke(eventFilter, editType)
    }

    //region Manage Data

    override fun saveEntity() {
        // Persists the working copy, then retakes the hash so the saved state becomes the new
        // baseline for hasUnsavedChange.
        EventFilter.update(eventFilter)
        hashText = eventFilter.hashText

        // Decided before applyChangesToOriginal runs, because isNewCreated reads
        // originalEventFilter and the assign in that call works on the two filter objects.
        val editType = if (isNewCreated) EditType.Created else EditType.Updated
        applyChangesToOriginal()

        invokeUpdatedBlock(editType)
    }

    override fun deleteEntity() {
        EventFilter.delete(eventFilter)
        // Deleted is reported right after EventFilter.delete returns; no screen state is reset
        // here.
        invokeUpdatedBlock(EditType.Deleted)
    }

    override val hasUnsavedChange: Boolean get() {
        // A dictionary round trip builds a separate filter with eventFilter's current data, so
        // applying the form fields to it leaves eventFilter itself unchanged.
        val filterTemp = EventFilter.fromDictionary(eventFilter.toDictionary())
        applyChangesToEntity(filterTemp)
        // When input is invalid, applyChangesToEntity copies nothing, so only choices already
        // written into eventFilter can make the hashes differ.
        return filterTemp.hashText != hashText
    }

    override fun applyChangesToEntity() {
        // Passing eventFilter explicitly selects the one-parameter overload; under Kotlin's
        // overload rules a bare applyChangesToEntity() would resolve to this override and call
        // itself.
        applyChangesToEntity(eventFilter)
    }

    fun applyChangesToEntity(entity: EventFilter = eventFilter) {
        // Nothing is copied while input is invalid, which in checkInputValid means an empty name.
        if (isInputValid()){
            entity.name = getTxt(textFieldName).trimText()

            // Only the From field decides: when it has text, both bounds are parsed; otherwise
            // valueRange is reset from getStringEmpty() and the To field is not read.
            if (getTxt(textFieldValueFrom).isNotEmpty()){
                entity.valueFrom = getTxt(textFieldValueFrom).trimText().doubleValue()
                entity.valueTo = getTxt(textFieldValueTo).trimText().doubleValue()
            } else {
                entity.valueRange = getStringEmpty()
            }

            entity.search = getTxt(textViewSearch).trimText()
        }
    }

    override fun applyChangesToOriginal() {
        // Runs inside saveEntity after EventFilter.update and before the updated block is invoked.
        eventFilter.assign(originalEventFilter)
    }

    //endregion

    //region Manage Input View

    override fun checkInputValid(alert: Boolean): Boolean {
        // Trimmed text is written back into the fields, so the check below and any later read see
        // the same values.
        setTxt(textFieldName, getTxt(textFieldName).trimText())
        setTxt(textFieldValueFrom, getTxt(textFieldValueFrom).trimText())
        setTxt(textFieldValueTo, getTxt(textFieldValueTo).trimText())
        setTxt(textViewSearch, getTxt(textViewSearch).trimText())

        val message = Language.messageInputValidData

        var isValid : Boolean = true

        // The name is the only required field; range and search may be empty.
        if (getTxt(textFieldName).isEmpty()) {
            isValid = false
            // Focus moves to the name field only when alert is requested, and then a single
            // message follows below.
            if (alert) {
                showKeyboard(textFieldName)
            }
        }

        if (!isValid && alert) {
            showSimpleAlertMessage(message)
        }

        return isValid
    }

    override fun updateSingletonCells() {
        setTxt(textFieldName, eventFilter.name )

        setTxt(labelEventTypes, eventFilter.eventTypeListText)
        setTxt(labelCategories, eventFilter.categoryListText)
        setTxt(labelCurrencies, eventFilter.currencyListText)
        setTxt(labelPayees, eventFilter.payeeListText)
        setTxt(labelPaymentTypes, eventFilter.paymentTypeListText)
        setTxt(labelPaymentStatus, eventFilter.paymentStatusListText)
        labelTags.setAttributedText(eventFilter.eventTagListAttributedText)

        // Value fields are filled before updateFilterSummary, which parses them back into
        // eventFilter.
        setTxt(textFieldValueFrom, eventFilter.valueFromText)
        setTxt(textFieldValueTo, eventFilter.valueToText)

        // These two labels are filled even though their cells are never added to the screen.
        setTxt(labelTransfers, eventFilter.transfers)
        setTxt(labelDebts, eventFilter.debts)

        switchFieldHasTag.isChecked = eventFilter.hasTag
        switchFieldHasPhoto.isChecked = eventFilter.hasPhoto

        setTxt(textViewSearch, eventFilter.search)

        // A default filter keeps its name read-only; all other rows stay editable.
        setEnabled(textFieldName, !eventFilter.isDefault)

        updateFilterSummary()
    }

    override fun buildSectionList() {
        super.buildSectionList()

        // Cells are added in display order, and each hands its view to a lateinit field that
        // updateSingletonCells and the pick screens use, so those must not run before this method.
        val cellName = createCellLabelText()
        cellName.label.text = Language.moneyName
        cellName.textField.setHint(Language.moneyName)
        this.textFieldName = cellName.textField
        addSingleCellSection(cellName)

        val cellEventTypes = CellLeftRight()
        cellEventTypes.alignment = LeftRightAlignment.LongRight
        cellEventTypes.labelLeft.text = Language.types
        // Tapping the row opens its pick screen through a function reference; the rows below
        // follow the same pattern.
        cellEventTypes.cellSelectedBlock = ::showEventTypeSelectViewController
        this.labelEventTypes = cellEventTypes.labelRight
        addSingleCellSection(cellEventTypes)

        val cellCategories = CellLeftRight()
        cellCategories.alignment = LeftRightAlignment.LongRight
        cellCategories.labelLeft.text = Language.categories
        cellCategories.cellSelectedBlock = ::showCategorySelectViewController
        this.labelCategories = cellCategories.labelRight
        addSingleCellSection(cellCategories)

        val cellCurrencies = CellLeftRight()
        cellCurrencies.alignment = LeftRightAlignment.LongRight
        cellCurrencies.labelLeft.text = Language.currencies
        cellCurrencies.cellSelectedBlock = ::showCurrencySelectViewController
        this.labelCurrencies = cellCurrencies.labelRight
        addSingleCellSection(cellCurrencies)

        val cellPayees = CellLeftRight()
        cellPayees.alignment = LeftRightAlignment.LongRight
        cellPayees.labelLeft.text = Language.moneyPayees
        cellPayees.cellSelectedBlock = ::showPayeeSelectViewController
        this.labelPayees = cellPayees.labelRight
        addSingleCellSection(cellPayees)

        val cellPaymentTypes = CellLeftRight()
        cellPaymentTypes.alignment = LeftRightAlignment.LongRight
        cellPaymentTypes.labelLeft.text = Language.moneyPaymentType
        cellPaymentTypes.cellSelectedBlock = ::showPaymentTypeSelectViewController
        this.labelPaymentTypes = cellPaymentTypes.labelRight
        addSingleCellSection(cellPaymentTypes)

        val cellPaymentStatus = CellLeftRight()
        cellPaymentStatus.alignment = LeftRightAlignment.LongRight
        cellPaymentStatus.labelLeft.text = Language.status
        cellPaymentStatus.cellSelectedBlock = ::showPaymentStatusSelectViewController
        this.labelPaymentStatus = cellPaymentStatus.labelRight
        addSingleCellSection(cellPaymentStatus)

        val cellTags = CellLeftRight()
        cellTags.alignment = LeftRightAlignment.LongRight
        cellTags.labelLeft.text = Language.tags
        cellTags.cellSelectedBlock = ::showEventTagListViewController
        this.labelTags = cellTags.labelRight
        addSingleCellSection(cellTags)

        val cellValueRange = CellRangeTextField()
        // The range cell itself does not react to taps; only its two decimal fields take input.
        cellValueRange.isClickable = false
        cellValueRange.label.setFontSize(17.0)
        cellValueRange.label.text = Language.moneyValueRange

        this.textFieldValueFrom = cellValueRange.textFieldFrom
        this.textFieldValueTo = cellValueRange.textFieldTo
        textFieldValueFrom.inputType = AppUtil.inputTypeDecimal
        textFieldValueTo.inputType = AppUtil.inputTypeDecimal
        addSingleCellSection(cellValueRange)

        val cellTransfers = CellLeftRight()
        cellTransfers.alignment = LeftRightAlignment.LongRight
        cellTransfers.labelLeft.text = Language.moneyPaymentTypeTransfers
        this.labelTransfers = cellTransfers.labelRight
        //Not added to the section list

        val cellDebts = CellLeftRight()
        cellDebts.alignment = LeftRightAlignment.LongRight
        cellDebts.labelLeft.text = Language.moneyDebts
        this.labelDebts= cellDebts.labelRight
        //Not added to the section list

        val cellHasTag = createCellLabelSwitch()
        cellHasTag.label.text = Language.has + " " + Language.tag
        // Toggling a switch writes straight into eventFilter through the change handlers.
        cellHasTag.switchFieldChangedBlock = { sender -> changeEventFilterHasTag(sender) }
        this.switchFieldHasTag = cellHasTag.switchField
        addSingleCellSection(cellHasTag)

        val cellHasPhoto = createCellLabelSwitch()
        cellHasPhoto.label.text = Language.has + " " + Language.photo
        cellHasPhoto.switchFieldChangedBlock = { sender -> changeEventFilterHasPhoto(sender) }
        this.switchFieldHasPhoto = cellHasPhoto.switchField
        addSingleCellSection(cellHasPhoto)

        // Each edit of the search text updates eventFilter.search at once, unlike the name, which
        // waits for applyChangesToEntity.
        val cellSearch = createCellAdaptiveTextView { content ->
            eventFilter.search = content
            updateFilterSummary()
            entityUpdated()
        }
        this.textViewSearch = cellSearch.textView
        addSingleCellSection(cellSearch)

        val cellSummary = CellTitleLabelAdaptiveView()
        // Read-only summary row; updateFilterSummary refreshes its text.
        cellSummary.isClickable = false
        cellSummary.accessoryViewType = AccessoryViewType.None
        cellSummary.labelText.setTextColor(Color.gray)
        cellSummary.labelTitle.text = Language.summary
        this.labelSummary = cellSummary.labelText
        addSingleCellSection(cellSummary)

        // Edits to the value fields only refresh the summary; they do not call entityUpdated.
        setTextViewChanged(textFieldValueFrom, ::textViewDidChange)
        setTextViewChanged(textFieldValueTo, ::textViewDidChange)
    }

    fun showEventTypeSelectViewController(){
        val optionList : MutableList<KeyValuePair> = mutableListOf()
        // Each key is the enum value as a string, so a value n becomes key "n" and comes back
        // through toInt and fromInt in the block below.
        optionList.add(KeyValuePair(EventType.Expense.value.toString(), EventType.text(EventType.Expense)))
        optionList.add(KeyValuePair(EventType.Income.value.toString(), EventType.text(EventType.Income)))
        optionList.add(KeyValuePair(EventType.Transfer.value.toString(), EventType.text(EventType.Transfer)))

        val viewController = KeyValueSelectViewController()
        viewController.optionList = optionList
        viewController.setMultipleSelection(true)
        // Pre-selects the types already in the filter, using the same string keys.
        viewController.setSelectedKeyList(eventFilter.eventTypeList.map { it.value.toString() }.toMutableList())

        viewController.title =  Language.moneyEventRecordType
        // On confirm, the chosen keys replace the whole list, then the label, the summary and the
        // change state follow.
        viewController.keyListSelectedBlock = {selectKeyList ->
            eventFilter.setEventTypeList(selectKeyList.map { EventType.fromInt(it.toInt()) }.toMutableList())
            setTxt(labelEventTypes, eventFilter.eventTypeListText)

            updateFilterSummary()
            entityUpdated()
        }

        pushViewController(viewController)
    }

    fun showCategorySelectViewController(){
        val viewController = CategorySelectViewController()
        // The current list is handed in, and the list returned by the block replaces it.
        viewController.selectedCategoryList = eventFilter.categoryList
        viewController.categorySelectionUpdatedBlock = {selectedCategoryList ->
            eventFilter.categoryList = selectedCategoryList
            setTxt(labelCategories, eventFilter.categoryListText)
            updateFilterSummary()
            entityUpdated()
        }
        pushViewController(viewController)
    }

    fun showCurrencySelectViewController(){
        val optionList : MutableList<KeyValuePair> = mutableListOf()
        for (currency in Currency.currencyList) {
            // Currency ids serve as both key and shown text, and currencyById maps the chosen keys
            // back.
            optionList.add(KeyValuePair(currency.currencyId, currency.currencyId))
        }

        val viewController = KeyValueSelectViewController()
        viewController.optionList = optionList
        viewController.setMultipleSelection(true)
        viewController.setSelectedKeyList(eventFilter.currencyList.map { it.currencyId }.toMutableList())

        viewController.title =  Language.currencies
        viewController.keyListSelectedBlock = { selectKeyList ->
            eventFilter.setCurrencyList(selectKeyList.map { Currency.currencyById(it) }.toMutableList())
            setTxt(labelCurrencies, eventFilter.currencyListText)

            updateFilterSummary()
            entityUpdated()
        }

        pushViewController(viewController)
    }

    fun showPayeeSelectViewController(){
        val optionList : MutableList<KeyValuePair> = mutableListOf()
        for (payee in Payee.payeeList) {
            // The payee id is the key and the name the shown text; the block looks the payee up
            // again by id with payeeById.
            optionList.add(KeyValuePair(payee.payeeId, payee.name))
        }

        val viewController = KeyValueSelectViewController()
        viewController.optionList = optionList
        viewController.setMultipleSelection(true)
        // Pre-selects payees already in the filter by their ids.
        viewController.setSelectedKeyList(eventFilter.payeeList.map { it.payeeId }.toMutableList())

        viewController.title =  Language.moneyPayees
        viewController.keyListSelectedBlock = { selectKeyList ->
            eventFilter.setPayeeList(selectKeyList.map { Payee.payeeById(it) }.toMutableList())
            setTxt(labelPayees, eventFilter.payeeListText)

            updateFilterSummary()
            entityUpdated()
        }

        pushViewController(viewController)
    }

    fun showEventTagListViewController(){
        val viewController = EventTagListViewController()
        viewController.selectedEventTagList = eventFilter.tagList
        viewController.eventTagListUpdatedBlock = {selectedTagList ->
            eventFilter.tagList = selectedTagList
            labelTags.setAttributedText(EventTag.tagListAttributedText(eventFilter.tagList))

            updateFilterSummary()
            entityUpdated()
        }
        pushViewController(viewController)
    }

    fun showPaymentTypeSelectViewController(){
        val optionList : MutableList<KeyValuePair> = mutableListOf()
        // Seven payment types are offered, keyed the same way as event types.
        optionList.add(KeyValuePair(PaymentType.Cash.value.toString(), PaymentType.text(PaymentType.Cash)))
        optionList.add(KeyValuePair(PaymentType.DebitCard.value.toString(), PaymentType.text(PaymentType.DebitCard)))
        optionList.add(KeyValuePair(PaymentType.CreditCard.value.toString(), PaymentType.text(PaymentType.CreditCard)))
        optionList.add(KeyValuePair(PaymentType.Transfer.value.toString(), PaymentType.text(PaymentType.Transfer)))
        optionList.add(KeyValuePair(PaymentType.Voucher.value.toString(), PaymentType.text(PaymentType.Voucher)))
        optionList.add(KeyValuePair(PaymentType.MobilePayment.value.toString(), PaymentType.text(PaymentType.MobilePayment)))
        optionList.add(KeyValuePair(PaymentType.WebPayment.value.toString(), PaymentType.text(PaymentType.WebPayment)))

        val viewController = KeyValueSelectViewController()
        viewController.optionList = optionList
        viewController.setMultipleSelection(true)
        viewController.setSelectedKeyList(eventFilter.paymentTypeList.map { it.value.toString() }.toMutableList())

        viewController.title =  Language.moneyPaymentType
        viewController.keyListSelectedBlock = { selectKeyList ->
            eventFilter.setPaymentTypeList(selectKeyList.map { PaymentType.fromInt(it.toInt()) }.toMutableList())
            setTxt(labelPaymentTypes, eventFilter.paymentTypeListText)

            updateFilterSummary()
            entityUpdated()
        }

        pushViewController(viewController)
    }

    fun showPaymentStatusSelectViewController(){
        val optionList : MutableList<KeyValuePair> = mutableListOf()
        // Three statuses are offered, keyed by their values as strings.
        optionList.add(KeyValuePair(PaymentStatus.Cleared.value.toString(), PaymentStatus.text(PaymentStatus.Cleared)))
        optionList.add(KeyValuePair(PaymentStatus.Reconciled.value.toString(), PaymentStatus.text(PaymentStatus.Reconciled)))
        optionList.add(KeyValuePair(PaymentStatus.Uncleared.value.toString(), PaymentStatus.text(PaymentStatus.Uncleared)))

        val viewController = KeyValueSelectViewController()
        viewController.optionList = optionList
        viewController.setMultipleSelection(true)
        viewController.setSelectedKeyList(eventFilter.paymentStatusList.map { it.value.toString() }.toMutableList())

        viewController.title =  Language.moneyPaymentStatus
        viewController.keyListSelectedBlock = { selectKeyList ->
            eventFilter.setPaymentStatusList(selectKeyList.map { PaymentStatus.fromInt(it.toInt()) }.toMutableList())
            setTxt(labelPaymentStatus, eventFilter.paymentStatusListText)

            updateFilterSummary()
            entityUpdated()
        }

        pushViewController(viewController)
    }

    fun changeEventFilterHasTag(sender : Switch){
        // The switch state goes straight into eventFilter; the summary is not refreshed here.
        eventFilter.setHasTag(sender.isChecked)
        entityUpdated()
    }

    fun changeEventFilterHasPhoto(sender : Switch){
        eventFilter.setHasPhoto(sender.isChecked)
        entityUpdated()
    }

    fun updateFilterSummary(){
        // Empty fields are skipped, so clearing a value field keeps the earlier number in
        // eventFilter until applyChangesToEntity resets valueRange; the text is parsed here
        // without trimming.
        if (getTxt(textFieldValueFrom).length > 0)
            eventFilter.valueFrom = getTxt(textFieldValueFrom).doubleValue()
        if (getTxt(textFieldValueTo).length > 0)
            eventFilter.valueTo = getTxt(textFieldValueTo).doubleValue()

        labelSummary.text = eventFilter.summaryText
    }

    /**
     * Change listener for both value fields, wired up in buildSectionList.
     */
    fun textViewDidChange(){
        updateFilterSummary()
    }

    /**
     * View references bound in buildSectionList; reading any of them before it runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var textFieldName : TextField
    lateinit var labelEventTypes : LabelView
    lateinit var labelCategories : LabelView
    lateinit var labelCurrencies : LabelView
    lateinit var labelPayees  : LabelView
    lateinit var labelTags : LabelView
    lateinit var labelPaymentTypes : LabelView
    lateinit var labelPaymentStatus : LabelView
    lateinit var textFieldValueFrom : TextField
    lateinit var textFieldValueTo : TextField
    lateinit var labelTransfers : LabelView
    lateinit var labelDebts : LabelView
    lateinit var switchFieldHasTag : Switch
    lateinit var switchFieldHasPhoto : Switch
    lateinit var textViewSearch : TextView
    lateinit var labelSummary : LabelView

    //endregion
}
