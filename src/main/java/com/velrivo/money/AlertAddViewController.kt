/*
 * Runs the screen for creating or editing one stock alert: a table of single-cell sections whose
 * inputs all feed one working StockAlert. prepareStockAlert picks the alert to edit,
 * buildSectionList creates the cells and binds the lateinit fields, and updateSingletonCells
 * copies the alert's values into those cells. Every edit goes through alertUpdated, which writes
 * the on-screen values back into the alert, refreshes the summary and marks the screen unsaved.
 * Quotes arrive first from a one-off snapshot load and then from a realtime observer, and both
 * refresh the mini quote view. Saving validates the input, posts the alert and then leaves the
 * screen, while changeUnsaved makes leaving early ask first.
 */
package com.velrivo.money

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Switch
import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.setTextColor
import yummypets.com.stevia.subviews

/**
 * Serves both the create and the edit case. isNewCreated records which one applies, and it changes
 * the title and the initial keyboard focus.
 */
class AlertAddViewController() : TableViewController() {

    /**
     * Quote for the alert's symbol, replaced by symbolSelected. applyChangeToStockAlert checks it
     * for null to decide whether to copy the typed symbol and whether to set the trailing values.
     */
    var stockQuote : StockQuote? = null
    /**
     * A null value means a new alert will be created. When an alert is supplied, prepareStockAlert
     * replaces it with the result of its clone().
     */
    var stockAlert : StockAlert? = null
    var stockOption : StockOption? = null
    /**
     * Set in buildSectionList. Both the snapshot load and the realtime callbacks draw into it.
     */
    lateinit var stockQuoteMiniView : StockQuoteMiniView

    // Sections ...
    lateinit var labelAlertStatus : LabelView
    /**
     * These labels belong to cells created in buildSectionList and are only valid after that
     * method has run.
     */
    lateinit var labelEmail : LabelView
    lateinit var labelSms : LabelView
    lateinit var labelNote : LabelView
    lateinit var labelSummary : LabelView

    // Symbole ...
    var symbol : String = stringEmpty
    /**
     * Called only after a save succeeds and the server does not flag a restriction.
     */
    var alertUpdatedBlock : (() -> Unit)? = null
    /**
     * Suggestion list laid over the table; textFieldSymbolDidChange shows it and symbolSelected
     * hides it.
     */
    val symbolAutoCompleteView = SymbolAutoCompleteView()
    lateinit var textFieldSymbol : TextField
    /**
     * Set to true only in prepareStockAlert when no alert was supplied.
     */
    var isNewCreated: Boolean = false
    lateinit var labelCompareField : LabelView
    lateinit var textFieldCompareValue : TextField
    lateinit var compareTypeView : SegmentedControl

    // Notification sound
    var soundPlayer : String = stringEmpty
    val soundPreviewButton = UiUtil.button
    /**
     * Holds the realtime subscription, which is released in viewDidUnload.
     */
    val stockRealtimeUtil = StockRealtimeUtil()

    /**
     * New alert: the title is the quote's display name when a symbol is known, otherwise a generic
     * "add alert" title. Edit: the title is the alert symbol, with crypto symbols shown in their
     * generic form.
     */
    override fun updateNavigationTitle() {
        if (isNewCreated) {
            val stockQuoteValue = stockQuote
            if (stockQuoteValue != null && stockQuoteValue.symbol.length > 0) {
                val stockName = StockUtil.stockQuoteDisplayName(stockQuoteValue)
                setNavigationTitle(stockName, Language.stockAddAlert)
            } else {
                setNavigationTitle(Language.stockAddAlert, Language.stockAlerts)
            }
        } else {
            val stockAlertValue = stockAlert
            if (stockAlertValue != null) {
                val title = if (StockUtil.isCryptoSymbol(stockAlertValue.symbol)) {
                    CryptoUtil.cryptoGenericSymbol(stockAlertValue.symbol)
                } else {
                    stockAlertValue.symbol
                }
                setNavigationTitle(title, Language.stockEditAlert)
            }
        }

        // The save button starts out disabled; the first edit enables it through alertUpdated.
        setNavigationButtonRight(R.drawable.icon_gray_save, { -> saveStockAlert() })
        setNavigationButtonRightEnabled(false)
    }

    /**
     * The snapshot is loaded again on every resume, so the mini view and summary catch up after
     * returning from a pushed picker.
     */
    override fun viewDidResume() {
        super.viewDidResume()
        startLoadDelayedStockQuote()
    }

    override fun viewDidUnload() {
        super.viewDidUnload()
        stockRealtimeUtil.free()
    }

    /**
     * The working alert is prepared here, before viewDidLoad fills the cells from it.
     */
    override fun viewDidCreate() {
        super.viewDidCreate()
        prepareStockAlert()
    }

    override fun viewDidLoad() {
        super.viewDidLoad()

        // updateSingletonCells reads the lateinit cell fields set by buildSectionList, so it must
        // run after that method.
        createSymbolAutoCompleteView()
        updateSingletonCells()
        focusField()
    }

    /**
     * For a new alert with a prefilled symbol, focus skips ahead to the compare value. An edited
     * alert gets no automatic keyboard.
     */
    fun focusField() {
        if (isNewCreated) {
            val text = textFieldSymbol.txt
            if (text.length == 0) {
                showKeyboard(textFieldSymbol)
            } else {
                showKeyboard(textFieldCompareValue)
            }
        }
    }

    fun createSymbolAutoCompleteView() {
        contentView.subviews(symbolAutoCompleteView)
        // Places the list 90 below the top of contentView, across its width and down to its
        // bottom, so it covers the table below the symbol row.
        layout(90, (I - symbolAutoCompleteView) - I, 0)
        setHidden(symbolAutoCompleteView, true)
        symbolAutoCompleteView.stockQuoteSelectedBlock = { it -> symbolSelected(it) }
    }

    fun enableSaveButton() {
        UiUtil.delay(300, { ->
            setNavigationButtonRightEnabled(true)
        })
    }

    /**
     * A supplied alert that arrives without a quote gets an empty StockQuote that carries only the
     * alert's symbol, so startLoadDelayedStockQuote has a symbol to load. For a new alert,
     * stockQuote stays as given and may be null.
     */
    fun prepareStockAlert() {
        if (stockAlert == null) {
            stockAlert = createStockAlert()
            isNewCreated = true
        } else {
            stockAlert = stockAlert!!.clone()
            if (stockQuote == null) {
                stockQuote = StockQuote()
                stockQuote?.symbol = stockAlert?.symbol ?: ""
            }
        }

        // Links the quote to the alert only if the alert has none yet. An alert that already
        // carries a quote keeps it.
        if (stockAlert?.stockQuote == null) {
            stockAlert?.stockQuote = stockQuote
        }
    }

    /**
     * Each section holds exactly one cell, and the order of the addSingleCellSection calls is the
     * order of the rows on screen. viewForItemInSection relies on this.
     */
    override fun buildSectionList() {
        super.buildSectionList()

        val cellStockQuoteMini : CellStockQuoteMini = CellStockQuoteMini()
        stockQuoteMiniView = cellStockQuoteMini.stockQuoteMiniView
        addSingleCellSection(cellStockQuoteMini)

        val cellSymbol = CellLabelText()
        cellSymbol.label.text = Language.stockSymbol
        textFieldSymbol = cellSymbol.textField
        // Each keystroke in the symbol field filters the suggestions and also counts as an edit.
        setTextViewChanged(textFieldSymbol, { -> textFieldSymbolDidChange() })
        setTextColor(textFieldSymbol, Color.black)
        addSingleCellSection(cellSymbol)

        val cellAlertType = CellLeftRight()
        cellAlertType.alignment = LeftRightAlignment.LongRight
        cellAlertType.accessoryViewType = AccessoryViewType.Disclosure
        cellAlertType.labelLeft.text = Language.type
        cellAlertType.cellSelectedBlock = { -> showAlertTypeSelectViewController() }
        labelCompareField = cellAlertType.labelRight
        addSingleCellSection(cellAlertType)

        val cellStockCompare = CellStockCompare()
        compareTypeView = cellStockCompare.compareTypeView
        textFieldCompareValue = cellStockCompare.textFieldCompareValue
        setTextColor(textFieldCompareValue, Color.black)
        // Typing a compare value and switching the compare segment both go through alertUpdated,
        // so the alert and the summary stay in step.
        setTextViewChanged(textFieldCompareValue, { -> alertUpdated() })
        cellStockCompare.compareTypeChangedBlock = { -> alertUpdated() }
        addSingleCellSection(cellStockCompare)

        val cellAlertEmail = CellLeftRight()
        cellAlertEmail.accessoryViewType = AccessoryViewType.Disclosure
        cellAlertEmail.labelLeft.text = Language.email
        cellAlertEmail.alignment = LeftRightAlignment.LongRight
        cellAlertEmail.cellSelectedBlock = { -> showAlertEmailSelectViewController() }
        labelEmail = cellAlertEmail.labelRight
        addSingleCellSection(cellAlertEmail)

        val cellAlertSms = CellLeftRight()
        cellAlertSms.accessoryViewType = AccessoryViewType.Disclosure
        cellAlertSms.labelLeft.text = Language.sms
        cellAlertSms.alignment = LeftRightAlignment.LongRight
        cellAlertSms.cellSelectedBlock = { -> showAlertSmsSelectViewController() }
        labelSms = cellAlertSms.labelRight
        addSingleCellSection(cellAlertSms)

        val cellRepeatSuscription = CellLabelSwitch()
        cellRepeatSuscription.label.text = Language.repeat
        // The switch starts from the alert's stored flag, or off if there is no alert yet.
        cellRepeatSuscription.switchField.isChecked = stockAlert?.repeat ?: false
        cellRepeatSuscription.switchFieldChangedBlock = { it -> changeRepeatAlert(it) }
        addSingleCellSection(cellRepeatSuscription)

        val cellExtendedTrading = CellLabelSwitch()
        cellExtendedTrading.label.text = Language.stockExtendedTrading
        cellExtendedTrading.switchField.isChecked = stockAlert?.extended ?: false
        cellExtendedTrading.switchFieldChangedBlock = { it -> changeExtendedAlert(it) }
        addSingleCellSection(cellExtendedTrading)

        val cellAlertNote = CellTitleLabelView()
        cellAlertNote.accessoryViewType = AccessoryViewType.None
        cellAlertNote.preferredHeight = 58
        cellAlertNote.labelTitle.text = Language.stockNotes
        cellAlertNote.cellSelectedBlock = { -> showTextEditViewController() }
        labelNote = cellAlertNote.labelText
        addSingleCellSection(cellAlertNote)

        // Alert summary and status ...
        val cellAlertSummary = CellTitleLabelView()
        // The summary and status rows are read-only outputs that updateAlertSummaryText refreshes.
        cellAlertSummary.isClickable = false
        cellAlertSummary.accessoryViewType = AccessoryViewType.None
        cellAlertSummary.preferredHeight = 86
        cellAlertSummary.labelTitle.text = Language.stockLabelSummary
        labelSummary = cellAlertSummary.labelText
        addSingleCellSection(cellAlertSummary)

        val cellAlertStatus = CellTitleLabelView()
        cellAlertStatus.isClickable = false
        cellAlertStatus.accessoryViewType = AccessoryViewType.None
        cellAlertStatus.preferredHeight = 58
        cellAlertStatus.labelTitle.text = Language.status
        labelAlertStatus = cellAlertStatus.labelText
        addSingleCellSection(cellAlertStatus)

        textFieldCompareValue.imeOptions = EditorInfo.IME_ACTION_DONE
    }

    /**
     * Returns the single cell of the section. first() throws if a section is ever empty.
     */
    override fun viewForItemInSection(section: TableSection) : View {
        return section.list.first() as BaseTableViewCell
    }

    /**
     * A non-empty symbol locks the symbol field, so an existing or prefilled alert cannot change
     * its stock. A lastTrade of 0.0 is treated as "not loaded yet" and triggers a snapshot load
     * instead of drawing the quote.
     */
    fun updateSingletonCells() {
        val stockAlertValue = stockAlert ?: return

        if (StockUtil.isCryptoSymbol(stockAlertValue.symbol)) {
            textFieldSymbol.txt = CryptoUtil.cryptoGenericSymbol(stockAlertValue.symbol)
        } else {
            textFieldSymbol.txt = stockAlertValue.symbol
        }

        if (textFieldSymbol.txt.length > 0) {
            setEnabled(textFieldSymbol, false)
        }

        val stockQuoteValue = stockQuote
        if (stockQuoteValue != null) {
            if (stockQuoteValue.lastTrade == 0.0) {
                startLoadDelayedStockQuote()
            } else {
                stockQuoteMiniView.updateByStockQuote(stockQuoteValue)
                startRealTimeStockQuoteObserver()
            }
        }

        // compareTypeId values start at 1 and segment indexes start at 0; for example, value 2
        // selects segment 1. applyChangeToStockAlert adds the 1 back.
        compareTypeView.selectedIndex = stockAlertValue.compareTypeId.value - 1
        labelEmail.text = if(stockAlertValue.email.length == 0) "" else stockAlertValue.email
        labelSms.text = if(stockAlertValue.sms.length == 0) "" else stockAlertValue.sms
        updateAlertTypeViews()
        updateAlertSummaryText()
        showAlertNote()
    }

    /**
     * Indicator-trend alerts have no numeric threshold, so the value field is disabled and shows
     * the indicator parameter text when one is set. Other types take their label from the shared
     * mapping. A compareValue of 0.0 leaves the field's current text unchanged.
     */
    fun updateAlertTypeViews() {
        val stockAlertValue = stockAlert ?: return

        updateCompareTypeText()

        if (stockAlertValue.fieldTypeId == StockAlertFieldType.StockIndicatorTrend) {
            if (stockAlertValue.indicatorParam.length > 0) {
                labelCompareField.text = stockAlertValue.indicatorTypeText
                textFieldCompareValue.txt = stockAlertValue.indicatorParamText
            }
            setEnabled(textFieldCompareValue, false)
        } else {
            labelCompareField.text = StockAlert.sharedAlertTypeTextMapping[stockAlertValue.fieldTypeId] ?: ""
            if (stockAlertValue.compareValue != 0.0) {
                textFieldCompareValue.txt = Util.trimmedNumberFormat(stockAlertValue.compareValue)
            }
            setEnabled(textFieldCompareValue, true)
        }
    }

    /**
     * Always supplies two titles. Index 0 is below, drop or bullish and index 1 is above, raise or
     * bearish, matching compare type values 1 and 2.
     */
    fun updateCompareTypeText() {
        val stockAlertValue = stockAlert ?: return

        val typeTextList = ArrayList<String>()
        if (stockAlertValue.fieldTypeId == StockAlertFieldType.StockIndicatorTrend) {
            typeTextList.add(Language.stockTrendBullish)
            typeTextList.add(Language.stockTrendBearish)
        } else if ((stockAlertValue.fieldTypeId == StockAlertFieldType.Price) ||
                   (stockAlertValue.fieldTypeId == StockAlertFieldType.DailyVolume)) {
            typeTextList.add(Language.stockLabelBelow)
            typeTextList.add(Language.stockLabelAbove)
        } else {
            typeTextList.add(Language.stockLabelDrop)
            typeTextList.add(Language.stockLabelRaise)
        }
        compareTypeView.updateTitles(typeTextList)
    }

    /**
     * Skipped when there is no quote or its symbol is empty. The callback attaches the same quote
     * object to the alert, redraws the mini view and summary, and then starts the realtime
     * updates.
     */
    fun startLoadDelayedStockQuote() {
        val stockQuoteValue = stockQuote ?: return

        if (stockQuoteValue.symbol.length > 0) {
            StockSnapshotUtil.loadPartialStockQuote(stockQuoteValue, { ->
                stockAlert?.stockQuote = stockQuoteValue
                stockQuoteMiniView.updateByStockQuote(stockQuoteValue)
                updateAlertSummaryText()
                startRealTimeStockQuoteObserver()
            })
        }
    }

    /**
     * Subscribes to exactly one quote and replaces any earlier list. Each received quote is routed
     * through updateViewByStockQuoteList.
     */
    fun startRealTimeStockQuoteObserver() {
        val stockQuoteValue = stockQuote ?: return

        if (stockQuoteValue.symbol.length > 0) {
            stockRealtimeUtil.stockQuoteList = arrayListOf(stockQuoteValue)
            stockRealtimeUtil.stockQuoteReceviedBlock = { it -> updateViewByStockQuoteList(arrayListOf(it)) }
            stockRealtimeUtil.startRealTimeStockQuoteObserver()
        }
    }

    /**
     * Each quote overwrites stockAlert.stockQuote, so with several quotes the last one wins. The
     * stockQuote field is not reassigned here.
     */
    fun updateViewByStockQuoteList(updatedStockQuoteList: List<StockQuote>) {
        if (updatedStockQuoteList.isNotEmpty()) {
            for (itemStockQuote in updatedStockQuoteList) {
                stockAlert?.stockQuote = itemStockQuote
                stockQuoteMiniView.updateByStockQuote(itemStockQuote)
            }
        }
    }

    /**
     * A field type equal to the current one is ignored. Picking an indicator parameter always
     * switches the alert to StockIndicatorTrend, even when it already had that type.
     */
    fun showAlertTypeSelectViewController() {
        val controller = AlertTypeSelectViewController()
        controller.fieldTypeIdSelectedBlock = { alertTypeId -> run {
            val stockAlertValue = stockAlert ?: return@run
            if (alertTypeId != stockAlertValue.fieldTypeId) {
                stockAlertValue.fieldTypeId = alertTypeId
                updateAlertTypeViews()
                alertUpdated()
            }
        }}
        controller.indicatorParamSelectedBlock = { it -> run {
            val stockAlertValue = stockAlert ?: return@run
            stockAlertValue.fieldTypeId = StockAlertFieldType.StockIndicatorTrend
            stockAlertValue.indicatorParam = it
            updateAlertTypeViews()
            alertUpdated()
        }}
        pushViewController(controller)
    }

    /**
     * The "No Email Notification" text stands for an empty email in both directions;
     * alertEmailUpdated maps it back to an empty string.
     */
    fun showAlertEmailSelectViewController() {
        val stockAlertValue = stockAlert ?: return

        val controller = AlertEmailSelectViewController()
        controller.isSelectionMode = true
        controller.selectedAlertEmail = if(stockAlertValue.email.length == 0) "No Email Notification" else stockAlertValue.email
        controller.alertEmailSelectedBlock = { alertEmail -> alertEmailUpdated(alertEmail) }
        pushViewController(controller)
    }

    fun showAlertSmsSelectViewController() {
        val stockAlertValue = stockAlert ?: return

        val controller = AlertSmsSelectViewController()
        controller.isSelectionMode = true
        controller.selectedAlertSms = if(stockAlertValue.sms.length == 0) "No Sms Notification" else stockAlertValue.sms
        controller.alertSmsSelectedBlock = { alertSms -> alertSmsUpdated(alertSms) }
        pushViewController(controller)
    }

    fun showTextEditViewController() {
        val stockAlertValue = stockAlert ?: return

        val controller = TextEditViewController()
        controller.text = stockAlertValue.note
        controller.title = Language.notes
        controller.subtitle = Language.stockAddAlerts
        // The callback writes the note straight into the working alert and redraws the note label.
        controller.textChangedBlock = { it -> run {
            stockAlertValue.note = it
            alertUpdated()
            showAlertNote()
        }}
        pushViewController(controller)
    }

    fun previewSound() {
    }

    fun changeNotificationSound() {
    }

    fun getNotificationSoundList() : List<String> {
        val list = ArrayList<String>()
        return list
    }

    /**
     * Does nothing if validation fails. While the request runs, the screen is marked unsaved and
     * the save button is disabled. A "restricted" response shows the download prompt and leaves
     * both states as they are. On success it resets changeUnsaved and calls
     * super.popViewController, which skips the unsaved-changes prompt.
     */
    fun saveStockAlert() {
        val stockAlertValue = stockAlert ?: return
        if (isInputValid()) {
            showAnimatedMessage(TextUtil.textPrefixSaving(Language.alert))
            changeUnsaved = true
            setNavigationButtonRightEnabled(false)

            StockAlert.saveStockAlert(stockAlertValue, { responseDictionary -> (
                if (Util.dictionaryBoolean(responseDictionary, "restricted")) {
                    showDownloadStockAppAlert()
                } else {
                    showAnimatedMessage(TextUtil.textPrefixSaved(Language.alert))
                    alertUpdatedBlock?.invoke()
                    changeUnsaved = false // Reset variable.
                    super.popViewController()
                }
            ) })
        }
    }

    fun checkRegisteredForRemoteNotifications() {
    }

    /**
     * Checks run in order and stop at the first failure, which focuses the field at fault; one
     * message covers every failure. The compare value must parse above 0.0, so "0" or "-5" fail.
     * Indicator-trend alerts skip this check.
     */
    fun isInputValid() : Boolean {
        val stockAlertValue = stockAlert ?: return false

        var result: Boolean = true
        if (textFieldSymbol.txt.length == 0) {
            showKeyboard(textFieldSymbol)
            result = false
        } else if (!StockUtil.isValidStockSymbol(textFieldSymbol.txt)) {
            showKeyboard(textFieldSymbol)
            result = false
        } else if ((stockAlertValue.fieldTypeId != StockAlertFieldType.StockIndicatorTrend) &&
                   (textFieldCompareValue.txt.length == 0 || TextUtil.doubleValue(textFieldCompareValue.txt) <= 0.0)) {
            showKeyboard(textFieldCompareValue)
            result = false
        }

        if (!result) {
            showSimpleAlertMessage(Language.messageInputValidData)
        }

        return result
    }

    /**
     * An empty field hides the suggestions and passes "" so the list clears.
     */
    fun textFieldSymbolDidChange() {
        if (textFieldSymbol.txt.length == 0) {
            setHidden(symbolAutoCompleteView, true)
            symbolAutoCompleteView.symbolChanged("")
        } else {
            setHidden(symbolAutoCompleteView, false)
            symbolAutoCompleteView.symbolChanged(textFieldSymbol.txt)
        }
        alertUpdated()
    }

    /**
     * Setting stockQuote here means the next applyChangeToStockAlert stops copying the typed
     * symbol and starts computing trailing values from this quote.
     */
    fun symbolSelected(selectedStockQuote : StockQuote) {
        val stockAlertValue = stockAlert ?: return

        stockQuote = selectedStockQuote
        textFieldSymbol.txt = selectedStockQuote.symbol
        stockAlertValue.symbol = selectedStockQuote.symbol
        setHidden(symbolAutoCompleteView, true)
        showKeyboard(textFieldCompareValue)

        startLoadDelayedStockQuote()
        alertUpdated()
    }

    /**
     * The alert is updated first because the summary text is derived from the alert's values.
     */
    fun alertUpdated() {
        applyChangeToStockAlert()
        updateAlertSummaryText()
        setNavigationButtonRightEnabled(true)
        changeUnsaved = true
    }

    /**
     * Set by every edit and by a save in progress; cleared only by a successful save.
     */
    var changeUnsaved = false

    /**
     * With unsaved changes, the user chooses between saving and discarding. Both choices then call
     * super.popViewController, which skips this check.
     */
    override fun popViewController() {
        if (changeUnsaved) {
            showYesNoAlertMessage(Language.changeNotSaved, Language.changeSaveMessage, yesAction = { saveStockAlert() ; super.popViewController() } , noAction = { -> super.popViewController()})
        } else {
            super.popViewController()
        }
    }

    /**
     * The sentinel clears the email, and a valid address replaces it. Any other text is ignored,
     * and the alert stays unchanged.
     */
    fun alertEmailUpdated(updatedAlertEmail : String) {
        val stockAlertValue = stockAlert ?: return
        if (updatedAlertEmail == "No Email Notification") {
            stockAlertValue.email = stringEmpty
            alertUpdated()
            labelEmail.text = if(stockAlertValue.email.length == 0) "" else stockAlertValue.email
        } else if (TextUtil.isEmailAddress(updatedAlertEmail)) {
            stockAlertValue.email = updatedAlertEmail
            alertUpdated()
            labelEmail.text = if(stockAlertValue.email.length == 0) "" else stockAlertValue.email
        }
    }

    /**
     * Works like alertEmailUpdated, with TextUtil.isSmsNumber as the check and its own sentinel.
     */
    fun alertSmsUpdated(updatedAlertSms : String) {
        val stockAlertValue = stockAlert ?: return

        if (updatedAlertSms == "No Sms Notification") {
            stockAlertValue.sms = stringEmpty
            alertUpdated()
            labelSms.text = if(stockAlertValue.sms.length == 0) "" else stockAlertValue.sms
        } else if (TextUtil.isSmsNumber(updatedAlertSms)) {
            stockAlertValue.sms = updatedAlertSms
            alertUpdated()
            labelSms.text = if(stockAlertValue.sms.length == 0) "" else stockAlertValue.sms
        }
    }

    /**
     * An empty note shows a gray placeholder telling the user to click to add one. A real note is
     * shown in black.
     */
    fun showAlertNote() {
        val stockAlertValue = stockAlert ?: return

        if (stockAlertValue.note.length > 0) {
            labelNote.txt = stockAlertValue.note
            setTextColor(labelNote, Color.black)
        } else {
            labelNote.txt = String.format("%s %s, %s", Language.empty, Language.notes, Language.clickToAdd)
            setTextColor(labelNote, Color.gray)
        }
    }

    fun updateAlertSummaryText() {
        val stockAlertValue = stockAlert ?: return

        labelSummary.txt = stockAlertValue.alertSummaryText
        labelAlertStatus.txt = stockAlertValue.alertStatusText
    }

    /**
     * The switch's new state is stored right away, and the change counts as an edit.
     */
    fun changeRepeatAlert(sender : Switch) {
        stockAlert?.repeat = sender.isChecked
        alertUpdated()
    }

    fun changeExtendedAlert(sender : Switch) {
        stockAlert?.extended = sender.isChecked
        alertUpdated()
    }

    /**
     * New alerts default to price below a value, with the "Default" sound and the given symbol.
     */
    fun createStockAlert() : StockAlert {
        val newStockAlert = StockAlert()
        newStockAlert.deviceId = AppUtil.deviceUuid
        newStockAlert.compareTypeId = StockAlertCompareType.Below
        newStockAlert.fieldTypeId = StockAlertFieldType.Price
        newStockAlert.symbol = symbol
        newStockAlert.sound = "Default"
        return newStockAlert
    }

    /**
     * While stockQuote is null, as for a new alert before a symbol is picked, the typed symbol is
     * copied and the relative values are skipped; symbolSelected calls alertUpdated after setting
     * the quote, which writes the pending edits.
     */
    fun applyChangeToStockAlert() {
        val stockQuoteValue = stockQuote
        val stockAlertValue = stockAlert ?: return

        if (stockQuoteValue == null) {
            val shownSymbol = if (StockUtil.isCryptoSymbol(stockAlertValue.symbol)) CryptoUtil.cryptoGenericSymbol(stockAlertValue.symbol) else stockAlertValue.symbol
            // Comparing against the displayed form keeps a crypto symbol from being overwritten by
            // its generic display text when the user has not changed the field.
            if (textFieldSymbol.txt != shownSymbol) {
                stockAlertValue.symbol = textFieldSymbol.txt
            }
        }

        // Converts the 0-based segment back to the 1-based type; segment 0 becomes type 1.
        stockAlertValue.compareTypeId = StockAlertCompareType.fromInt(compareTypeView.selectedIndex + 1)
        stockAlertValue.compareValue = TextUtil.doubleValue(textFieldCompareValue.txt)
        stockAlertValue.note = stockAlertValue.note

        // Relative alerts use the current last trade as both entry and base, and their target is
        // recomputed from the quote on every edit.
        if (stockQuoteValue != null && stockAlertValue.isRelativeValueAlert) {
            stockAlertValue.trailingEntry = stockQuoteValue.lastTrade
            stockAlertValue.trailingBase = stockQuoteValue.lastTrade
            stockAlertValue.trailingTarget = stockAlertValue.targetValue(stockQuoteValue)
        }
    }

    /**
     * Nests the alert dictionary under "stockAlert" next to a "hasRestriction" flag of "0".
     * LinkedHashMap keeps this key order in the JSON.
     */
    fun getStockAlertPostJson(aStockAlert : StockAlert) : String {
        val stockAlertDictionary = aStockAlert.toDictionary()

        val postDictionary = LinkedHashMap<String, Any>()
        postDictionary.put("stockAlert", stockAlertDictionary)
        postDictionary.put("hasRestriction", "0")
        return Util.jsonEncode(postDictionary)
    }
}
