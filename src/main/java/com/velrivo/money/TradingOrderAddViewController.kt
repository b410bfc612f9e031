/*
 * Lets the user build a new stock order, or edit one passed in, and send it to the server through
 * user/orderAdd. prepareStockOrder creates or keeps the order and records its hash.
 * buildSectionList makes the cells and keeps their text fields. viewDidLoad fills those fields and
 * loads the quote, which then starts live quote updates. Field text reaches the order only when
 * checkInputValid passes; that check tests buying power or held shares against the portfolio. On
 * leaving, the fields are hashed again and compared with the stored hash to decide whether to
 * offer saving.
 */
package com.velrivo.money

import android.view.View
import android.view.inputmethod.EditorInfo
import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import kotlin.math.abs

class TradingOrderAddViewController: TableViewController()  {

    /**
     * Stays null until prepareStockOrder runs. Most methods here return early while it is null, so
     * nothing is drawn or checked before then.
     */
    var stockOrder: StockOrder? = null
    @set:JvmName("symbolValue")
    var symbol = stringEmpty
    @set:JvmName("closingPositionValue")
    var isClosingPosition = false
    /**
     * Set only when prepareStockOrder has to create the order itself. It picks the Add or Edit
     * title and the Submit or Update button.
     */
    var isNewCreated = false
    @set:JvmName("stockOrderUpdatedBlockValue")
    var stockOrderUpdatedBlock: (()->Unit)? = null

    lateinit var stockQuoteMiniView: StockQuoteMiniView
    val cellAccountSummary = CellAccountSummary()
    lateinit var textFieldSymbol: TextField
    lateinit var textFieldQuantity: TextField
    lateinit var textFieldPriceLimit: TextField
    lateinit var textFieldPrice: TextField
    lateinit var buttonTransactionType: LabelView
    lateinit var buttonPriceType: LabelView
    lateinit var buttonExpirationType: LabelView

    val symbolAutoCompleteView = SymbolAutoCompleteView()
    /**
     * Watches the order's quote for live prices once the first snapshot has loaded. It is freed in
     * viewDidUnload.
     */
    var stockRealtimeUtil = StockRealtimeUtil()
    var isSavingUserOrder = false

    /**
     * Hash of the order as last loaded or saved. hasUnsavedValidChange compares against it to tell
     * whether the fields hold edits.
     */
    var hashText = stringEmpty
    @set:JvmName("portfolioValue")
    var portfolio = Portfolio()

    /**
     * A symbol set before the screen is created becomes the new order's symbol (prepareStockOrder).
     */
    fun setSymbol(value: String) {
        symbol = value
    }

    /**
     * The account the order is checked against: its buying power, holdings and unfilled orders.
     */
    fun setPortfolio(value: Portfolio) {
        portfolio = value
    }

    /**
     * When set, the screen opens as a sell of the whole holding (buttonClosePositionClicked).
     */
    fun setClosingPosition(value: Boolean) {
        isClosingPosition = value
    }

    /**
     * Runs once the server has taken the order, so the owner can reload the account.
     */
    fun setStockOrderUpdatedBlock(block: () -> Unit) {
        stockOrderUpdatedBlock = block
    }

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()
        if (isNewCreated) {
            val title = "Add %s".format(Language.stockMenuVirtualTrading)
            setNavigationTitle(title, User.currentUser.name)
        }
        else {
            val title = "Edit %s".format(Language.stockMenuVirtualTrading)
            setNavigationTitle(title, User.currentUser.name)
        }
    }

    override fun viewDidCreate() {
        super.viewDidCreate()
        // Must come before buildSectionList, which returns without creating any cells, and so
        // leaves every lateinit field unset, when there is no order.
        prepareStockOrder()
    }

    override fun viewDidUnload() {
        super.viewDidUnload()
        stockRealtimeUtil.free()
    }

    override fun viewDidLoad() {
        super.viewDidLoad()
        // These steps use the text fields and buttons assigned in buildSectionList, so the
        // sections must already be built.
        createSymbolAutoCompleteView()
        loadData()
        updateSingletonCells()
        // Hiding the button keeps the user from re-running the close after the screen has already
        // filled in a sell of the full holding.
        if (isClosingPosition) {
            cellAccountSummary.buttonClosePosition.setHidden(true)
            buttonClosePositionClicked()
        }
    }

    fun createSymbolAutoCompleteView() {
        contentView.subviews(symbolAutoCompleteView)
        // Pinned to the left and right edges of the content view. It stays hidden until
        // textFieldSymbolDidChange sees text.
        layout(154, I - symbolAutoCompleteView - I, 0)
        symbolAutoCompleteView.setHidden(true)
        symbolAutoCompleteView.stockQuoteSelectedBlock = { selectedStockQuote ->
            symbolSelected(selectedStockQuote)
        }
    }

    fun prepareStockOrder() {
        // An order handed in from outside is kept as is, so isNewCreated stays false and the
        // screen acts as an editor.
        if (stockOrder == null) {
            stockOrder = createDefaultStockOrder()
            if (symbol.isNotEmpty()) {
                stockOrder?.symbol = symbol
                // The symbol is written to both the order and its quote, because loadStockQuote
                // only fetches when the quote's own symbol is set.
                stockOrder?.stockQuote?.symbol = symbol
            }
            isNewCreated = true
        }

        val stockOrder = stockOrder ?: return
        if (stockOrder?.stockQuote?.symbol?.isEmpty() == true) {
            stockOrder.stockQuote.symbol = stockOrder.symbol
        }
        // Baseline for hasUnsavedValidChange. It is taken after the symbol is filled in, so a
        // symbol passed in does not count as an edit.
        hashText = stockOrder.roundHashCode()
    }

    fun createDefaultStockOrder(): StockOrder {
        val stockOrder = StockOrder()
        stockOrder.userId = User.currentUser.userId
        stockOrder.orderType = OrderType.Buy
        stockOrder.orderPriceType = OrderPriceType.Market
        stockOrder.expirationType = OrderExpirationType.GoodTillCanceled
        stockOrder.orderStatus = StockOrderStatus.Submitted
        return stockOrder
    }

    // MARK: - PortfolioStock
    fun buttonClosePositionClicked() {
        val stockOrder = stockOrder ?: return

        // Does nothing when the portfolio holds no position in the order's symbol.
        val portfolioStock = portfolio.portfolioStockBySymbol(stockOrder.symbol) ?: return
        stockOrder.orderType = OrderType.Sell
        stockOrder.quantity = portfolioStock.quantity

        orderTypeChanged(OrderType.Sell)

        // Whole shares only: a held quantity of 12.7 is shown as "12". The order itself keeps 12.7
        // until applyChangesToEntity reads the field back on save.
        textFieldQuantity.txt = "%d".format(stockOrder.quantity.toLong())
    }

    // MARK: - Override
    override fun buildSectionList() {
        super.buildSectionList()
        val stockOrder = stockOrder ?: return

        // StockQuoteMiniView
        run {
            val cell = CellStockQuoteMini()
            stockQuoteMiniView = cell.stockQuoteMiniView
            addSingleCellSection(cell)
        }

        // AccountSummary
        run {
            // The button writes a sell of the full holding into the order and the quantity field.
            cellAccountSummary.buttonClosePositionClickedBlock = { buttonClosePositionClicked() }
            addSingleCellSection(cellAccountSummary)
        }

        // Symbol
        run {
            val cell = CellLabelText()
            cell.label.setText(Language.stockSymbol)
            cell.textField.hint = Language.stockSymbol
            textFieldSymbol = cell.textField
            textFieldSymbol.setTextViewChanged(::textFieldSymbolDidChange)
            addSingleCellSection(cell)
        }

        // Order Type, Quantity
        run {
            val cell = CellDropdownButtonTextField().apply {
                val text = stockOrder.orderTypeText
                button.setText(text)
                textField.hint = Language.quantity
                buttonClickedBlock = {
                    val list = arrayListOf(
                        StockOrder.orderTypeMapping[OrderType.Buy] ?: "",
                        StockOrder.orderTypeMapping[OrderType.Sell] ?: ""
                    )
                    showSelectListMessage("Select Order Type", list) { index ->
                        val orderType = OrderType.fromInt(index + 1)
                        orderTypeChanged(orderType)
                    }
                }
            }
            buttonTransactionType = cell.button
            textFieldQuantity = cell.textField
            addSingleCellSection(cell)
        }

        // Order Fill Type, Price
        run {
            val cell = CellDropdownButtonTextField().apply {
                button.setText(stockOrder.orderPriceTypeText)
                buttonClickedBlock = {
                    val list = arrayListOf(
                        StockOrder.orderPriceTypeMapping[OrderPriceType.Market] ?: "",
                        StockOrder.orderPriceTypeMapping[OrderPriceType.Limit] ?: ""
                    )
                    showSelectListMessage("Select Order Fill Type", list) {
                        val orderPriceType = OrderPriceType.fromInt(it + 1)
                        orderPriceTypeChanged(orderPriceType)
                    }
                }
            }
            buttonPriceType = cell.button
            textFieldPrice = cell.textField
            addSingleCellSection(cell)
        }

        // Save button
        run {
            val cell = CellButton()
            cell.separatorBottom.setHidden(true)
            // The fixed height leaves room below the Submit/Update button.
            cell.height(100)
            if (isNewCreated) {
                cell.button.setText("Submit")
                cell.buttonClickedBlock = {
                    saveButtonClicked()
                }
            }
            else {
                cell.button.setText("Update")
                cell.buttonClickedBlock = {
                    updateStockOrder()
                }
            }
            addSingleCellSection(cell)
        }

        run {
            // This field gets no cell of its own, but applyOrderPriceLogic, updateSingletonCells,
            // applyChangesToEntity and checkInputValid all read it. It has to be assigned here, or
            // those reads would throw on the uninitialized lateinit.
            textFieldPriceLimit = UiUtil.textField
        }

        textFieldQuantity.imeOptions = EditorInfo.IME_ACTION_DONE
        textFieldPrice.imeOptions = EditorInfo.IME_ACTION_DONE
        textFieldPriceLimit.imeOptions = EditorInfo.IME_ACTION_DONE
    }

    override fun viewForItemInSection(section: TableSection): View {
        // Each section here is added through addSingleCellSection, so its first item is its only
        // cell.
        return section.list.first() as BaseTableViewCell
    }

    fun orderTypeChanged(orderType: OrderType) {
        val stockOrder = stockOrder ?: return
        stockOrder.orderType = orderType

        buttonTransactionType.text = StockOrder.orderTypeMapping[orderType]
    }

    fun orderPriceTypeChanged(orderPriceType: OrderPriceType) {
        val stockOrder = stockOrder ?: return
        stockOrder.orderPriceType = orderPriceType

        buttonPriceType.text = StockOrder.orderPriceTypeMapping[orderPriceType]

        // The visible price fields and their hints depend on the new price type.
        applyOrderPriceLogic()
    }

    fun orderExpirationTypeChanged(orderExpirationType: OrderExpirationType) {
        val stockOrder = stockOrder ?: return
        stockOrder.expirationType = orderExpirationType

        buttonExpirationType.text = StockOrder.orderExpirationTypeMapping[orderExpirationType]
    }

    fun applyOrderPriceLogic() {
        val stockOrder = stockOrder ?: return

        // Market needs no price, so both fields hide. Stop-limit needs two prices and shows both.
        // Every other type shows one field, with a hint naming the price it holds. The picker
        // offers only Market and Limit.
        when (stockOrder.orderPriceType) {
            OrderPriceType.Market -> {
                textFieldPrice.setHidden(true)
                textFieldPriceLimit.setHidden(true)
            }
            OrderPriceType.Limit -> {
                textFieldPrice.setHidden(false)
                textFieldPriceLimit.setHidden(true)
                textFieldPrice.hint = "Limit"
            }
            OrderPriceType.StopMarket -> {
                textFieldPrice.setHidden(false)
                textFieldPriceLimit.setHidden(true)
                textFieldPrice.hint = "Stop"
            }
            OrderPriceType.StopLimit -> {
                textFieldPrice.setHidden(false)
                textFieldPriceLimit.setHidden(false)
                textFieldPrice.hint = "Stop"
                textFieldPriceLimit.hint = "Limit"
            }
            OrderPriceType.TrailingStop -> {
                textFieldPrice.setHidden(false)
                textFieldPriceLimit.setHidden(true)
                textFieldPrice.hint = "Trailing Stop"
            }
            OrderPriceType.TrailingStopPercent -> {
                textFieldPrice.setHidden(false)
                textFieldPriceLimit.setHidden(true)
                textFieldPrice.hint = "Trailing Stop %"
            }
            null -> {}
        }
    }

    fun textFieldSymbolDidChange() {
        if (textFieldSymbol.txt.isEmpty()) {
            symbolAutoCompleteView.setHidden(true)
            symbolAutoCompleteView.symbolChanged("")
        }
        else {
            symbolAutoCompleteView.setHidden(false)
            symbolAutoCompleteView.symbolChanged(textFieldSymbol.txt)
       }
    }

    fun updateSingletonCells() {
        val stockOrder = stockOrder ?: return
        applyOrderPriceLogic()
        // No position is passed yet. loadStockQuote fills it in once the symbol is known.
        cellAccountSummary.updateView(portfolio, null)

        textFieldSymbol.txt = stockOrder.symbol
        // Zero is shown as an empty field so the hint stays visible, instead of showing "0".
        textFieldQuantity.txt = if (stockOrder.quantity == 0.0) "" else Util.trimmedNumberFormat(stockOrder.quantity)
        textFieldPrice.txt = if (stockOrder.limitPrice == 0.0) "" else Util.trimmedNumberFormat(stockOrder.limitPrice)
        textFieldPriceLimit.txt = if (stockOrder.stopPrice == 0.0) "" else Util.trimmedNumberFormat(stockOrder.stopPrice)
    }

    /**
     * Sends the edited order as saveButtonClicked sends a new one: under its id the trading server
     * replaces the open order, and fills it when it is market or its new limit is reached.
     */
    fun updateStockOrder() {
        saveButtonClicked()
    }

    fun showAlertAddViewController() {

    }

    fun deleteStockOrder() {

    }

    fun loadData() {
        val stockOrder = stockOrder ?: return

        if (stockOrder.symbol.isNotEmpty()) {
            textFieldSymbol.txt = stockOrder.symbol
            // An order with no id is new, so the cursor goes to the price field; one being edited
            // keeps its values without a keyboard.
            if (stockOrder.stockOrderId.isEmpty()) {
                textFieldPrice.showKeyboard()
            }
            stockOrder.symbol = stockOrder.symbol
            loadStockQuote()
        }
        else if (textFieldSymbol.txt.isEmpty()) {
            textFieldSymbol.showKeyboard()
        }
        else {
            textFieldPrice.showKeyboard()
        }
        textFieldSymbol.txt = stockOrder.symbol
    }

    fun startRealTimeStockQuoteObserver() {
        val stockOrder = stockOrder ?: return
        // Watches only this order's quote. symbolSelected replaces that quote, and loadStockQuote
        // restarts the observer for the new one.
        stockRealtimeUtil.stockQuoteList = arrayListOf(stockOrder.stockQuote)
        stockRealtimeUtil.stockQuoteReceviedBlock = { stockQuote ->
            updateViewByStockQuoteList(arrayListOf(stockQuote))
        }
        stockRealtimeUtil.startRealTimeStockQuoteObserver()
    }

    fun updateViewByStockQuoteList(updatedStockQuoteList: List<StockQuote>) {
        val stockOrder = stockOrder ?: return
        if (updatedStockQuoteList.isNotEmpty()) {
            stockQuoteMiniView.updateByStockQuote(stockOrder.stockQuote)
        }
    }

    fun loadStockQuote() {
        val stockOrder = stockOrder ?: return

        // No fetch is made without a symbol. The account summary below is still refreshed.
        if (stockOrder.stockQuote.symbol.isNotEmpty()) {
            StockSnapshotUtil.loadStockQuote(stockOrder.stockQuote) {
                if (stockOrder.stockQuote.symbol.isNotEmpty()) {
                    stockQuoteMiniView.updateByStockQuote(stockOrder.stockQuote)
                }
                // Live updates start only after the snapshot has answered, so they build on a
                // loaded quote.
                startRealTimeStockQuoteObserver()
            }
        }

        val officialPortfolioStock = portfolio.portfolioStockBySymbol(stockOrder.symbol)
        // An empty PortfolioStock stands in when nothing is held, so the summary shows no position
        // rather than an old one.
        cellAccountSummary.updateView(portfolio, officialPortfolioStock ?: PortfolioStock())
    }

    fun hasUnsavedValidChange(): Boolean {
        val stockOrder = stockOrder ?: return false
        // The copy is made through a dictionary round trip so that writing field text into it
        // leaves the real order untouched.
        val stockOrderTemp = StockOrder.fromDictionary(stockOrder.toDictionary())
        applyChangesToEntity(stockOrderTemp)

        // When the input is invalid, applyChangesToEntity writes nothing. The copy then hashes the
        // same as the baseline and counts as unchanged.
        val isSomethingChanged = stockOrderTemp.roundHashCode() != hashText
        val isInputValid = isInputValid()
        return isSomethingChanged && isInputValid
    }

    fun applyChangesToEntity() {
        applyChangesToEntity(stockOrder ?: return)
    }

    fun applyChangesToEntity(entity: StockOrder) {
        // Fields are copied only when the silent check passes, so the entity never gets a symbol
        // or quantity that the checks would refuse.
        if (isInputValid()) {
            entity.symbol = textFieldSymbol.txt
            // abs drops a minus sign. For example, "-5" is stored as 5.
            entity.quantity = abs(TextUtil.doubleValue(textFieldQuantity.txt))
            // textFieldPrice feeds limitPrice and textFieldPriceLimit feeds stopPrice, the same
            // mapping updateSingletonCells uses to fill them.
            entity.limitPrice = abs(TextUtil.doubleValue(textFieldPrice.txt))
            entity.stopPrice = abs(TextUtil.doubleValue(textFieldPriceLimit.txt))
        }
    }

    /**
     * Sends the order (a new one, or an edited one under its id) to the trading server
     * (user/orderAdd), which fills it at once or keeps it open. On the answer the owner reloads
     * the account and the screen closes, skipping the unsaved-changes prompt. isSavingUserOrder
     * keeps a second tap from sending the order twice.
     */
    fun saveButtonClicked() {
        val stockOrder = stockOrder ?: return
        // checkInputValid alerts the user and moves the cursor to the first bad field, and the
        // order stays untouched when it fails.
        if (isSavingUserOrder || !checkInputValid()) return
        applyChangesToEntity(stockOrder)
        isSavingUserOrder = true
        val request = mapOf(
            "controller" to "user",
            "action" to "orderAdd",
            "params" to mapOf("stockOrder" to stockOrder.toDictionary())
        )
        HttpStock.apiDictionaryRequest(request) {
            isSavingUserOrder = false
            // Storing the saved hash means the unsaved-changes prompt in popViewController no
            // longer fires for this order.
            hashText = stockOrder.roundHashCode()
            stockOrderUpdatedBlock?.invoke()
            super.popViewController()
        }
    }

    fun isInputValid(): Boolean {
        // The silent form: no alert and no keyboard. hasUnsavedValidChange and
        // applyChangesToEntity use it.
        return checkInputValid(false)
    }

    fun checkInputValid(): Boolean {
        return checkInputValid(true)
    }

    fun checkInputValid(alert: Boolean): Boolean {
        val stockOrder = stockOrder ?: return false
        var result = false
        // The general message, replaced below only by the buying-power and share-count failures.
        var message = Language.messageInputValidData

        // Checks run in order and the first failure wins: empty symbol, empty quantity, then any
        // negative number, then the amount check for the order type.
        if (textFieldSymbol.txt.isEmpty()) {
            if (alert) {
                textFieldSymbol.showKeyboard()
            }
        }
        else if (textFieldQuantity.txt.isEmpty()) {
            if (alert) {
                textFieldQuantity.showKeyboard()
            }
        }
        else {
            val quantity = TextUtil.doubleValue(textFieldQuantity.txt)
            val priceLimit = TextUtil.doubleValue(textFieldPrice.txt)
            val price = TextUtil.doubleValue(textFieldPriceLimit.txt)
            val lastTrade = stockOrder.stockQuote.lastTrade

            if (quantity < 0) {
                if (alert) {
                    textFieldQuantity.showKeyboard()
                }
            }
            else if (priceLimit < 0) {
                if (alert) {
                    textFieldPrice.showKeyboard()
                }
            }
            else if (price < 0) {
                if (alert) {
                    textFieldPriceLimit.showKeyboard()
                }
            }
            else {
                when (stockOrder.orderType) {
                    OrderType.Buy, OrderType.SellShort -> {
                        // The amount uses the last trade price, not the entered price. For
                        // example, 10 shares at 150 cost 1500, which fails when buying power is
                        // 1000.
                        val purchaseAmount = lastTrade * quantity
                        if (purchaseAmount > portfolio.buyingPower) {
                            if (alert) {
                                textFieldQuantity.showKeyboard()
                            }
                            message = "You don't have enough buying power to perform this action."
                        }
                        else {
                            result = true
                        }
                    }

                    OrderType.Sell -> {
                        var pendingSellQuantity = 0.0
                        val portfolioStock = portfolio.portfolioStockBySymbol(stockOrder.symbol) ?: PortfolioStock()

                        // Other open sells of the same symbol already claim shares. The order
                        // being edited is skipped by its id so that it does not count against
                        // itself.
                        for (unfilledStockOrder in portfolio.unfilledStockOrderList) {
                            if (unfilledStockOrder.orderType == OrderType.Sell && unfilledStockOrder.symbol == stockOrder.symbol && unfilledStockOrder.stockOrderId != stockOrder.stockOrderId) {
                                pendingSellQuantity += unfilledStockOrder.quantity
                            }
                        }
                        // For example, with 100 shares held and another open sell of 30, only 70
                        // remain. A sell of 80 fails, and a sell of 70 passes.
                        if ((portfolioStock.quantity - pendingSellQuantity) < quantity) {
                            if (alert) {
                                textFieldQuantity.showKeyboard()
                            }
                            message = "You don't have enough shares to sell."
                        }
                        else {
                            result = true
                        }
                    }
                    // An order with no type passes this check.
                    null -> {
                        result = true
                    }
                }
            }
        }

        if (result == false && alert) {
            showSimpleAlertMessage(message)
        }
        return result
    }

    override fun popViewController() {
        // Asks only when the fields differ from the stored hash and would also pass validation.
        // Otherwise the screen closes at once.
        if (hasUnsavedValidChange()) {
            showYesNoAlertMessage(
                "Changes not saved",
                "Do you want to save the changes?",
                yesAction = { saveButtonClicked(); super.popViewController() },
                noAction = { super.popViewController() }
            )
        }
        else {
            super.popViewController()
        }
    }

    fun textFieldDidChange() {
        if (textFieldSymbol.txt.isEmpty()) {
            symbolAutoCompleteView.setHidden(true)
            symbolAutoCompleteView.symbolChanged("")
        }
        else {
            symbolAutoCompleteView.setHidden(false)
            symbolAutoCompleteView.symbolChanged(textFieldSymbol.txt)
        }
    }

    fun symbolSelected(selectedStockQuote: StockQuote?) {
        val stockOrder = stockOrder ?: return
        // A null selection leaves the order and the fields as they were.
        if (selectedStockQuote != null) {
            // The whole quote object is replaced, not just its symbol, so the mini view and the
            // live observer follow the new stock after loadStockQuote.
            stockOrder.stockQuote = selectedStockQuote
            stockOrder.symbol = selectedStockQuote.symbol

            textFieldSymbol.txt = stockOrder.symbol
            symbolAutoCompleteView.setHidden(true)
            textFieldQuantity.showKeyboard()
            loadStockQuote()
        }
    }

    fun textFieldDidEndEditing(textField: TextField) {
        if (textField == textFieldPrice && textFieldPrice.txt.isNotEmpty()) {
            val price = TextUtil.doubleValue(textFieldPrice.txt)
            // Rewrites what the user typed in the normalized number format once editing ends.
            textFieldPrice.txt = Util.trimmedNumberFormat(price)
        }
    }
}
