/*
 * Shows a form screen that creates a new stock transaction in a portfolio or edits an existing
 * one. It then writes the result into the portfolio's stock list and saves every portfolio.
 * buildSectionList creates the cells and binds the lateinit fields. prepareStockTransaction then
 * creates a default transaction if none was supplied and records its hash. updateSingletonCells
 * copies the transaction into the fields. Saving goes through checkInputValid, then
 * applyChangesToEntity, then the portfolio lookup, then savePortfolio. Leaving the screen compares
 * the edited copy's hash with the recorded one so that unsaved valid changes can be offered for
 * saving.
 */
package com.velrivo.money

import android.view.View
import android.view.inputmethod.EditorInfo
import java.util.Date
import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

/**
 * Fields are plain properties that the caller sets before the screen loads: portfolio, and
 * optionally stockTransaction, portfolioStock and symbol.
 */
class StockTransactionAddViewController : TableViewController() {

    /**
     * Bound in buildSectionList. textFieldCommission is assigned only when commission is not
     * hidden, so it must be read only behind a portfolioHideCommission check.
     */
    lateinit var textFieldSymbol: TextField
    lateinit var textFieldQuantity: TextField
    lateinit var textFieldTradePrice: TextField
    lateinit var textFieldCommission: TextField
    lateinit var labelTransactionType: LabelView
    lateinit var labelDate: LabelView
    lateinit var labelTime: LabelView
    lateinit var labelNote: LabelView

    var portfolio = Portfolio()
    val symbolAutoCompleteView = SymbolAutoCompleteView()

    var stockTransaction: StockTransaction? = null
    var portfolioStock: PortfolioStock? = null

    /**
     * Set to true only by prepareStockTransaction, when it has to create the transaction itself.
     * It selects the add title, the focus behaviour and the symbol-limit check.
     */
    var isNewCreated: Boolean = false
    /**
     * Snapshot of the transaction's roundHashCode, taken when the screen is prepared.
     * hasUnsavedValidChange compares against it.
     */
    var hashText = stringEmpty
    /**
     * The symbol that applyChangesToEntity writes into the entity. It comes from the caller, from
     * symbolSelected, or from the loaded transaction, never from the text field's text.
     */
    var symbol = stringEmpty

    var stockTransactionUpdatedBlock: (() -> Unit)? = null

    /**
     * Registered in viewDidLoad, then removed and set to null in viewDidUnload, so each
     * registration has a matching removal.
     */
    var notificationObserver: NotificationObserver? = NotificationObserver{ listSettingChangedInCloud(it) }


    /**
     * A new transaction shows the formatted symbol, or the portfolio name when there is no symbol
     * yet, under the add title. An edited one shows the raw symbol under the edit title. Both
     * cases get the save button.
     */
    override fun updateNavigationTitle()
    {
        if (isNewCreated) {
            if (stockTransaction != null && stockTransaction!!.symbol.length > 0)
            {
                setNavigationTitle(
                    StockUtil.symbolDisplayText(stockTransaction!!.symbol),
                    Language.stockActionAddTransaction
                )
            }
            else
            {
                setNavigationTitle(
                    StockUtil.symbolDisplayText(portfolio.name),
                    Language.stockActionAddTransaction
                )
            }
        } else {
            setNavigationTitle(
                if  (stockTransaction != null) stockTransaction!!.symbol else  portfolio.name,
                Language.stockActionEditTransaction
            )
        }
        setNavigationButtonRight(R.drawable.icon_gray_save) {
            saveButtonClicked()
        }
    }

    override fun viewDidCreate() {
        super.viewDidCreate()
        // updateSingletonCells returns early while stockTransaction is null, so this must run
        // before viewDidLoad fills the fields.
        prepareStockTransaction()
    }

    override fun viewDidLoad()
    {
        super.viewDidLoad()

        NotificationCenter.addObserver(
            "listSettingCloudChanged",
            notificationObserver
        )
        createSymbolAutoCompleteView()
        // Reads the lateinit cell fields, so buildSectionList must already have run, or the access
        // throws.
        updateSingletonCells()
        focusField()
    }

    override fun viewDidUnload()
    {
        super.viewDidUnload()

        NotificationCenter.removeObserver(
            "listSettingCloudChanged",
            notificationObserver
        )
        notificationObserver = null
    }

    /**
     * Only a new transaction gets the keyboard. It goes to the symbol field when no symbol was
     * preset, otherwise to quantity.
     */
    fun focusField()
    {
        if (isNewCreated) {
            if (symbol.isEmpty()) {
                textFieldSymbol.showKeyboard()
            } else {
                textFieldQuantity.showKeyboard()
            }
        }
    }

    /**
     * A cloud change to the portfolio list closes the screen. It goes through the overridden
     * popViewController, so the unsaved-changes prompt can still appear.
     */
    fun listSettingChangedInCloud(notification: Notification)
    {
        val item = notification.item as? String

        if (item != null && item == SETTING_LIST_PORTFOLIOLIST) {
            popViewController()
        }
    }

    fun createSymbolAutoCompleteView()
    {
        contentView.subviews(
            symbolAutoCompleteView
        )

        ///Symbol AutoComplete
        layout(
            45,
            I - symbolAutoCompleteView - I,
            0
        )
        // The list stays hidden until text is typed. Picking a quote routes to symbolSelected.
        symbolAutoCompleteView.hidden = true
        symbolAutoCompleteView.stockQuoteSelectedBlock = {
            symbolSelected(it)
        }
    }

    /**
     * Opens the alert editor with an above-price alert for the typed symbol, uppercased.
     */
    fun showAlertAddViewController()
    {
        val symbol = textFieldSymbol.txt

        if (symbol.isEmpty()) {
            showSimpleAlertMessage("Please input Symbol")
            return
        }

        // A throwaway transaction supplies transactionAlertText from the current input.
        // applyChangesToEntity copies the input only when it is valid, so invalid input leaves its
        // defaults.
        val item = StockTransaction()
        applyChangesToEntity(item)

        val stockAlert = StockAlert()
        stockAlert.deviceId = AppUtil.deviceUuid
        stockAlert.compareTypeId = StockAlertCompareType.Above
        stockAlert.fieldTypeId = StockAlertFieldType.Price
        // Threshold is the trade price raised by the alert rate. For example, a price of 100 with
        // a rate of 0.1 gives 110. Unparsable price text goes through TextUtil.doubleValue
        // unchanged.
        stockAlert.compareValue = TextUtil.doubleValue(textFieldTradePrice.txt) *
                (1 + Setting.instance.portfolioTransactionAlertRate)
        stockAlert.symbol = symbol.uppercase()
        stockAlert.sound = "Default"
        stockAlert.note = item.transactionAlertText
        stockAlert.repeat = false

        val alertAddViewController =
            AlertAddViewController()
        alertAddViewController.stockAlert = stockAlert
        pushViewController(alertAddViewController)
        // Called after the push, so the pushed controller is already on screen when its save
        // button is enabled.
        alertAddViewController.enableSaveButton()
    }

    override fun popViewController()
    {
        // Prompts only when the edited copy differs from the snapshot and the input is valid. Yes
        // saves, and saveButtonClicked closes the screen itself. No closes the screen without
        // saving.
        if (hasUnsavedValidChange()) {
            showYesNoAlertMessage(
                "Changes not saved",
                "Do you want to save the changes?",
                yesAction = {
                    saveButtonClicked()
                },
                noAction = {
                    super.popViewController()
                }
            )
        } else {
            super.popViewController()
        }
    }

    /**
     * Defaults for a new transaction are: the preset symbol, Buy, now minus two minutes, and the
     * portfolio's default commission only when it is above 0. An existing transaction is left
     * unchanged. In both cases the hash snapshot is taken here.
     */
    fun prepareStockTransaction()
    {
        if (stockTransaction == null) {
            stockTransaction = StockTransaction()
            stockTransaction!!.symbol = symbol
            stockTransaction!!.transactionTypeId = StockTransactionType.Buy
            stockTransaction!!.transactionDate =  Util.datetimeAddMinute(Util.now, -2)
            if (portfolio.defaultCommission > 0.0) {
                stockTransaction!!.commission = portfolio.defaultCommission
            }
            isNewCreated = true
        }
        hashText = stockTransaction?.roundHashCode ?: ""
    }

    fun stockTransactionUpdated()
    {
        if (stockTransactionUpdatedBlock != null) {
            stockTransactionUpdatedBlock?.invoke()
        }
    }

    /**
     * Saves all portfolios, not only this one, and then notifies the listener.
     */
    fun savePortfolio()
    {
        Portfolio.saveInstanceAll()
        stockTransactionUpdated()
    }

    fun hasUnsavedValidChange(): Boolean
    {
        if (stockTransaction == null) {
            return false
        } else {
            // A dictionary round-trip gives a separate copy, so applying the field values for
            // comparison never touches the real transaction.
            val item = StockTransaction.fromDictionary(stockTransaction!!.toDictionary())
            applyChangesToEntity(item)
            return item.roundHashCode != hashText && isInputValid()
        }
    }

    fun applyChangesToEntity()
    {
        if (stockTransaction == null) {
            return
        }
        applyChangesToEntity(stockTransaction!!)
    }

    /**
     * Copies the fields only when the whole input passes the silent validation. On invalid input
     * the entity keeps its previous values. Commission is skipped when hidden, because
     * textFieldCommission is then uninitialized.
     */
    fun applyChangesToEntity(entity: StockTransaction)
    {
        if (isInputValid()) {
            entity.symbol = symbol
            entity.quantity = TextUtil.doubleValue( textFieldQuantity.txt )
            entity.tradePrice = TextUtil.doubleValue( textFieldTradePrice.txt )
            if (!Setting.instance.portfolioHideCommission) {
                entity.commission = TextUtil.doubleValue( textFieldCommission.txt )
            }
            entity.note = labelNote.txt
        }
    }

    fun saveButtonClicked()
    {
        // checkInputValid(true) focuses the bad field and shows an alert before returning false.
        if ( stockTransaction== null || !checkInputValid() ) {
            return
        }else{
        applyChangesToEntity()

            // Without a given portfolioStock, the transaction joins the first stock in the
            // portfolio with the same symbol. If there is none, a new PortfolioStock holding just
            // this transaction is appended to the portfolio.
            if (portfolioStock == null) {
                var item: PortfolioStock? = null
                for (eachItem in portfolio.portfolioStockList) {
                    if (eachItem.symbol == stockTransaction!!.symbol) {
                        item = eachItem
                        break
                    }
                }
                if (item == null) {
                    portfolioStock =
                        PortfolioStock()
                    portfolioStock!!.symbol = stockTransaction!!.symbol
                    portfolioStock!!.transactionList =
                        arrayListOf()
                    portfolioStock!!.transactionList.add(stockTransaction!!)
                    portfolio.portfolioStockList.add(
                        portfolioStock!!
                    )
                } else {
                    item.transactionList.add(stockTransaction!!)
                }
            } else {
                // A given portfolioStock gets the transaction only if indexOf does not already
                // find it. An edited transaction is therefore not added a second time.
                if (portfolioStock!!.transactionList != null
                    && portfolioStock!!.transactionList.indexOf(stockTransaction!!) == -1
                ) {
                    portfolioStock!!.transactionList.add(stockTransaction!!)
                }
            }
            savePortfolio()
            // Calls super directly, so the unsaved-changes prompt is skipped after a save.
            super.popViewController()
        }
    }

    fun isInputValid(): Boolean
    {
        return checkInputValid(false)
    }

    fun checkInputValid(): Boolean
    {
        return checkInputValid(true)
    }

    /**
     * Checks the fields in order, and the first failure focuses its field when alerting. Quantity
     * must be above 0. Price must be 0 or more. A non-empty commission must be above 0, so "0"
     * fails. The date label, parsed as yyyy-MM-dd, must not be later than now.
     */
    fun checkInputValid(alert: Boolean): Boolean
    {
        val messageInputValidData = Language.messageInputValidData
        var valid: Boolean

        if (textFieldSymbol.txt.isEmpty())
               {
            valid = false
            if (alert) {
                textFieldSymbol.showKeyboard()
            }
        }
        else if (textFieldQuantity.txt.isEmpty() || !TextUtil.isNumberText(textFieldQuantity.txt) || TextUtil.doubleValue(textFieldQuantity.txt) <= 0) {
            valid = false
            if (alert) {
                textFieldQuantity.showKeyboard()
            }
        } else if (textFieldTradePrice.txt.isEmpty() || !TextUtil.isNumberText(textFieldTradePrice.txt) || TextUtil.doubleValue(textFieldTradePrice.txt) < 0) {
            if (alert) {
                textFieldTradePrice.showKeyboard()
            }
            valid = false
        } else if (!Setting.instance.portfolioHideCommission && textFieldCommission.txt.isNotEmpty() && (
                    !TextUtil.isNumberText(textFieldCommission.txt)
                ||
                TextUtil.doubleValue(textFieldCommission.txt) <= 0
                        )
        ) {
            if (alert) {
                textFieldCommission.showKeyboard()
            }
            valid = false
        } else {
            if (labelDate.txt.isNotEmpty()) {
                // The parsed date is midnight of that day. So today passes, and tomorrow fails
                // even when the time is earlier.
                valid = Util.dateFromString(labelDate.txt, "yyyy-MM-dd").compareTo(Util.now) <= 0
            }
            else {
                valid = true
            }
        }
        // Only when alerting for a new transaction: if all portfolios together hold more than 30
        // symbols and the typed text is not one of them, a different alert is shown. It returns
        // false even when the fields are valid.
        if (isNewCreated && alert) {
            val symbolList = PortfolioUtil.portfolioListSymbolList(Portfolio.instanceAll)
            if (symbolList.size > 30 && !symbolList.contains(textFieldSymbol.txt) ) {
                showDownloadStockAppAlert()
                return false
            }
        }
        if (!valid && alert) {
            showSimpleAlertMessage(messageInputValidData)
        }
        return valid
    }

    /**
     * The note editor writes straight into the current transaction object, not into a copy, and
     * refreshes the note label.
     */
    fun showTextEditViewController()
    {
        val transaction = stockTransaction
        if (transaction != null) {
            val textEditViewController =
                TextEditViewController()
            textEditViewController.text = transaction.note
            textEditViewController.title = Language.notes
            textEditViewController.subtitle = transaction.symbol
            textEditViewController.textChangedBlock = {
                transaction.note = it
                labelNote.txt = transaction.note
            }
            pushViewController(textEditViewController)
        }
    }

    /**
     * A new transaction with no preset symbol only pre-fills a positive default commission.
     * Otherwise the symbol, date, time, price, quantity and commission are loaded, with zero
     * amounts shown as empty fields. The type, a non-empty date and the note are always shown.
     */
    fun updateSingletonCells()
    {
        if (stockTransaction == null) {
            return
        }
        if (stockTransaction!!.symbol.isNotEmpty()) {
            symbolAutoCompleteView.hidden = true
        }
        if (isNewCreated && symbol.isEmpty()) {
            if (stockTransaction!!.commission > 0 && !Setting.instance.portfolioHideCommission) {
                textFieldCommission.txt =
                    Util.trimmedNumberFormat( stockTransaction!!.commission )
            }
        } else {
            // Keeps symbol in step with the loaded transaction, so a save without a new selection
            // keeps the same symbol.
            symbol = stockTransaction!!.symbol
            labelDate.txt = dateFormatterByFormat("yyyy-MM-dd").format(stockTransaction!!.transactionDate)
            labelTime.txt = dateFormatterByFormat("hh:mm a").format(stockTransaction!!.transactionDate)
            textFieldSymbol.txt = StockUtil.symbolDisplayText( stockTransaction!!.symbol)
            textFieldTradePrice.txt = if(stockTransaction!!.tradePrice == 0.0 ) "" else  Util.trimmedNumberFormat(stockTransaction!!.tradePrice)
            textFieldQuantity.txt = if (stockTransaction!!.quantity == 0.0) "" else Util.trimmedNumberFormat(stockTransaction!!.quantity)
            if (!Setting.instance.portfolioHideCommission) {
                textFieldCommission.txt = if (stockTransaction!!.commission== 0.0) "" else Util.trimmedNumberFormat(stockTransaction!!.commission)
            }
        }
        labelTransactionType.txt = StockTransaction.getTransactionTypeText( stockTransaction!!.transactionTypeId )
        if (!Util.isDateEmpty(stockTransaction!!.transactionDate)) {
            labelDate.txt = dateFormatterByFormat("yyyy-MM-dd").format(stockTransaction!!.transactionDate)
            labelTime.txt = dateFormatterByFormat("hh:mm a").format(stockTransaction!!.transactionDate)
        }
        labelNote.txt = stockTransaction!!.note
    }

    override fun datetimePickerCurrentDate(): Date
    {
        return stockTransaction?.transactionDate ?: Util.now
    }

    /**
     * The picked date goes straight into the transaction. The labels are reformatted so that the
     * date check in checkInputValid reads the new value.
     */
    override fun datetimePickerDateChanged(date: Date)
    {
        stockTransaction?.transactionDate = date
        labelDate.text = Util.dateFormat( date, "yyyy-MM-dd" )
        labelTime.text = Util.dateFormat( date, "hh:mm a" )
    }

    /**
     * Keys are the type's integer value as decimal text. The selection is parsed back with
     * TextUtil.intValue and StockTransactionType.fromInt.
     */
    fun showTransactionType()
    {
        val transaction = stockTransaction ?: return

        val viewController =
            KeyValueSelectViewController()
        viewController.optionList = StockTransaction.transactionTypeList
        viewController.selectedKey = String.format("%d", transaction.transactionTypeId.value)
        viewController.title = Language.stockLabelTransactionType
        viewController.keySelectedBlock = {
            transaction.transactionTypeId = StockTransactionType.fromInt(TextUtil.intValue(it))
            labelTransactionType.txt =
                StockTransaction.getTransactionTypeText( transaction.transactionTypeId)
        }
        pushViewController(viewController)
    }

    /**
     * The suggestion list is visible only while the field has text. The update callback fires on
     * every change.
     */
    fun textFieldSymbolDidChange()
    {
        if (textFieldSymbol.txt.isEmpty()) {
            symbolAutoCompleteView.hidden = true
            symbolAutoCompleteView.symbolChanged("")
        } else {
            symbolAutoCompleteView.hidden = false
            symbolAutoCompleteView.symbolChanged( textFieldSymbol.txt)
        }
        stockTransactionUpdated()
    }

    /**
     * Sets both the symbol property and the transaction's symbol and exchange from the quote. It
     * then hides the list, moves focus to quantity and refreshes the title.
     */
    fun symbolSelected(selectedStockQuote: StockQuote)
    {
        if (stockTransaction == null) {
            return
        }

        symbol = selectedStockQuote.symbol
        stockTransaction!!.symbol = selectedStockQuote.symbol
        stockTransaction!!.exchange = selectedStockQuote.exchange
        textFieldSymbol.txt = StockUtil.symbolDisplayText(stockTransaction!!.symbol)
        symbolAutoCompleteView.hidden = true
        textFieldQuantity.showKeyboard()
        updateNavigationTitle()
    }

    /**
     * Each cell gets its own section, which viewForItemInSection relies on. The commission cell
     * exists only when commission is shown.
     */
    override fun buildSectionList()
    {
        super.buildSectionList()
        val cell = CellLabelText()
        cell.label.text = Language.stockSymbol
        cell.textField.hint = Language.stockSymbol
        textFieldSymbol = cell.textField
        textFieldSymbol.textViewChanged = {
            textFieldSymbolDidChange()
        }
        addSingleCellSection(cell)

        //Quantity

        val cellQuantity = CellLabelText()
        cellQuantity.label.text = Language.stockQuantity
        cellQuantity.textField.hint = Language.stockQuantity
        textFieldQuantity = cellQuantity.textField
        textFieldQuantity.inputType = AppUtil.getInputTypeDecimal()
        addSingleCellSection(cellQuantity)

        //Trade Price

        val cellTradePrice = CellLabelText()
        cellTradePrice.label.text = Language.stockTradePrice
        cellTradePrice.textField.hint = Language.stockTradePrice
        textFieldTradePrice = cellTradePrice.textField
        textFieldTradePrice.inputType = AppUtil.getInputTypeDecimal()
        addSingleCellSection(cellTradePrice)
        //Commission

        if (!Setting.instance.portfolioHideCommission) {
            val cellCommission = CellLabelText()
            cellCommission.label.text = Language.stockTransactionCommision
            cellCommission.textField.hint = Language.stockTransactionCommision
            textFieldCommission = cellCommission.textField
            textFieldCommission.inputType = AppUtil.getInputTypeDecimal()
            addSingleCellSection(cellCommission)
        }
        //Transaction Type
        val cellTransactionType = CellLeftRight()
        cellTransactionType.alignment = LeftRightAlignment.LongRight
        cellTransactionType.accessoryViewType = AccessoryViewType.Disclosure
        cellTransactionType.labelLeft.text =Language.stockTransactionType
        cellTransactionType.cellSelectedBlock = { showTransactionType() }
        labelTransactionType = cellTransactionType.labelRight
        addSingleCellSection(cellTransactionType)
        //Date
        val cellDate = CellLeftRight()
        cellDate.alignment = LeftRightAlignment.LongRight
        cellDate.accessoryViewType = AccessoryViewType.Disclosure
        cellDate.labelLeft.text =Language.date
        cellDate.cellSelectedBlock = { showDatePicker() }
        labelDate = cellDate.labelRight
        addSingleCellSection(cellDate)
        //Time


        val cellTime = CellLeftRight()
        cellTime.alignment = LeftRightAlignment.LongRight
        cellTime.labelLeft.text = Language.time
        cellTime.accessoryViewType = AccessoryViewType.Disclosure
        cellTime.cellSelectedBlock = { showTimePicker() }
        labelTime = cellTime.labelRight
        addSingleCellSection(cellTime)
        //Note
        val cellNote =
            CellTitleLabelView()
        cellNote.accessoryViewType = AccessoryViewType.None
        cellNote.preferredHeight = 58
        cellNote.labelTitle.text =Language.stockNotes
        cellNote.cellSelectedBlock = { showTextEditViewController() }
        labelNote = cellNote.labelText
        addSingleCellSection(cellNote)

        //Add Alert / Save
        val cellAlertButton = CellLeftRightButton()
        cellAlertButton.separatorBottom.hidden = true
        cellAlertButton.buttonLeft.text = "Add Alert"
        cellAlertButton.buttonLeftClickedBlock = { showAlertAddViewController() }
        cellAlertButton.buttonRight.text = "Save Transaction"
        cellAlertButton.buttonRightClickedBlock =  { saveButtonClicked() }
        cellAlertButton.height(100)
        addSingleCellSection(cellAlertButton)

        // The last numeric field, commission or trade price, gets the keyboard's Done action.
        if (!Setting.instance.portfolioHideCommission) {
            textFieldCommission.imeOptions = EditorInfo.IME_ACTION_DONE
        } else {
            textFieldTradePrice.imeOptions = EditorInfo.IME_ACTION_DONE
        }

    }


    /**
     * The action item and the bottom toolbar both open the stock detail screen for the current
     * symbol.
     */
    override fun buildActionItemList(): MutableList<ActionItem>
    {
        return arrayListOf(
            ActionItem.create("Stock Detail", R.drawable.icon_gray_donut
                ,
                {
                    showStockQuoteDetailViewController()
                })
        )
    }

    override fun initBottomToolbar()
    {
        val bottomToolbarItems: MutableList<ToolbarItem> = arrayListOf(
            ToolbarItem (R.drawable.icon_gray_donut
                ,
                {
                    showStockQuoteDetailViewController()
                })
        )
        buildBottomToolbar(bottomToolbarItems)
    }

    fun showStockQuoteDetailViewController()
    {
        if (stockTransaction != null) {
            val symbol = stockTransaction!!.symbol
            if (symbol != null) {
                val stockQuoteDetailViewController =
                    StockQuoteDetailViewController()
                stockQuoteDetailViewController.stockQuote =
                    StockQuote.create(symbol)
                // Uses pushReplaceViewController rather than pushViewController.
                pushReplaceViewController(stockQuoteDetailViewController)
            }
        }
    }

    /**
     * Every section was added with addSingleCellSection, so its first item is the cell to display.
     * The cast throws if that item is not a BaseTableViewCell.
     */
    override fun viewForItemInSection(section: TableSection): View {
        return section.list.first() as BaseTableViewCell
    }

    fun showExchangeCommissionListViewController()
    {
    }

    fun createExchangeCommissionInTableFooterView()
    {
    }
}
