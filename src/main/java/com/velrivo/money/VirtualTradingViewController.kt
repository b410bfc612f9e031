/*
 * Shows a user's simulated trading account as a portfolio list, built from the orders and fund
 * deposits that the trading server returns for that user. Filled orders become per-symbol position
 * transactions, positive funds become USD deposits, and unfilled orders get their own section.
 * Quotes are then loaded and the account is calculated in the background, and real-time quotes
 * keep recalculating it. Trading, order and user-change notifications are registered in
 * viewDidLoad and removed in viewDidUnload, and each one leads back to loadTradingDataFromServer.
 * The fund, order and transaction screens opened from here get callbacks that reload from the
 * server, and the portfolio-calculated block pushes the fresh data into whichever of those screens
 * is open.
 */
package com.velrivo.money

import java.util.Date

class VirtualTradingViewController: PortfolioStockListViewController() {

    /**
     * The account being shown. It is filled from the signed-in user only if nothing was set before
     * creation. A null here makes ensuredUserLoggedin refuse fund and order actions.
     */
    var user: User? = null
    /**
     * Replaced on every buildUserPortfolio with all funds from the server, including those not
     * booked as deposits, and handed to the fund list screen.
     */
    var userFundList: List<StockFund> = mutableListOf<StockFund>()
    /**
     * Quotes from the latest loadPortfolioStockQuote. The real-time observer and every
     * recalculation in updateViewByStockQuote work on this same list.
     */
    var currentStockQuoteList: List<StockQuote> = mutableListOf<StockQuote>()
    /**
     * Time of the last throttled view refresh. It starts as dateEmpty, so the first real-time
     * quote refreshes at once.
     */
    var lastUpateDate: Date = dateEmpty

    /**
     * The title falls back to "Not Logged In" when there is no user name. With a non-zero sort
     * field the subtitle gains the field text and an arrow, e.g. "<subtitle> - <field> ↑" for an
     * ascending sort.
     */
    override fun updateNavigationTitle() {
        super.updateNavigationTitle()
        title = user?.getName() ?: ""
        subtitle = Language.stockMenuVirtualTrading

        if (title.isEmpty()) {
            title = "Not Logged In"
        }

        if (currentSortFieldId == 0) {
            this.setNavigationTitle(title, subtitle)
        }
        else {
            val sortOrder = if (currentSortAscending) "↑" else "↓"
            val formattedSubTitle = "%s - %s %s".format(subtitle, sortFieldText(currentSortFieldId), sortOrder)
            this.setNavigationTitle(title, formattedSubTitle)
        }
    }

    /**
     * Redraws from the portfolio already held; no server request is made here.
     */
    public override fun viewDidResume() {
        super.viewDidResume()
        reloadData()
    }

    override fun viewDidCreate() {
        super.viewDidCreate()

        // A user set by the caller is kept, so another user's account can be shown.
        if (this.user == null) {
            this.user = User.getCurrentUser()
        }

        // When signed out, the sign-in screen opens and editing is blocked. When signed in,
        // editing is allowed only if the shown user is the current user.
        if (!User.isLogedIn()) {
            showUserSigninViewController()
            setReadOnly(true)
        }
        else {
            loadTradingDataFromServer()
            setReadOnly(!(user?.isCurrentUser() ?: false))
        }
    }

    /**
     * One instance for the controller's life. startRealTimeStockQuoteObserver reconfigures it on
     * each load, and viewDidUnload frees it.
     */
    val stockRealtimeUtil = StockRealtimeUtil()

    override fun viewDidLoad() {
        super.viewDidLoad()

        // These names must match the ones removed in viewDidUnload.
        NotificationCenter.addObserver("VirtualTradingUpdated", notificationObserverTradingUpdated)
        NotificationCenter.addObserver("deviceOrderUpdated", notificationObserverOrderUpdated)
        NotificationCenter.addObserver("userDidChanged", notificationObserverUserChanged)

        // The interval is multiplied by 1000 before it is passed, so an interval of 10 becomes
        // 10000.
        startDelayTask(fun() {
            this.populatePortfolio()
        }, StockUtil.highPriorityRefreshInterval * 1000)
    }

    override fun viewDidUnload() {
        super.viewDidUnload()
        stockRealtimeUtil.free()

        NotificationCenter.removeObserver("VirtualTradingUpdated", notificationObserverTradingUpdated)
        // Nulling each observer after removal drops the closure that captures this controller.
        notificationObserverTradingUpdated = null

        NotificationCenter.removeObserver("deviceOrderUpdated", notificationObserverOrderUpdated)
        notificationObserverOrderUpdated = null

        NotificationCenter.removeObserver("userDidChanged", notificationObserverUserChanged)
        notificationObserverUserChanged = null
    }

    /**
     * Trading updates and order updates are handled the same way: a full reload from the server.
     */
    var notificationObserverTradingUpdated: NotificationObserver? = NotificationObserver {
        this.vitualTradingChangedInCloud(it)
    }
    var notificationObserverOrderUpdated: NotificationObserver? = NotificationObserver {
        this.vitualTradingChangedInCloud(it)
    }
    var notificationObserverUserChanged: NotificationObserver? = NotificationObserver {
        this.currentUserChnaged(it)
    }

    /**
     * Steps in order: take the new current user, retitle, recompute read-only the same way
     * viewDidCreate does, rebuild the toolbar, then fetch that user's account.
     */
    fun currentUserChnaged(notification: Notification) {
        user = User.getCurrentUser()
        updateNavigationTitle()
        // Read-only as on load (viewDidCreate), so a sign-in here opens the account for orders;
        // the toolbar is built again for its add button.
        setReadOnly(!User.isLogedIn() || !(user?.isCurrentUser() ?: false))
        initBottomToolbar()
        loadTradingDataFromServer()
    }

    fun vitualTradingChangedInCloud(notification: Notification) {
        loadTradingDataFromServer()
    }

    /**
     * Checks the user field, not User.isLogedIn. When it returns false, the caller stops and the
     * user is offered sign-in.
     */
    fun ensuredUserLoggedin(): Boolean {
        if (user == null) {
            showConfirmAlertMessage("Please Signin to your account, would you like to signin now?") {
                showUserSigninViewController()
            }
            return false
        }

        return true
    }

    /**
     * Unfilled-order cells are cached here too, so they are dropped along with the base cells and
     * built again.
     */
    override fun resetTableViewCellDictionary() {
        super.resetTableViewCellDictionary()
        cellUnfilledStockOrderDictionary.clear()
    }

    /**
     * Asks the trading server (user/tradingInfo) for the shown user's orders and fund deposits and
     * rebuilds the portfolio from them (buildUserPortfolio); the quotes and figures follow on the
     * next populatePortfolio.
     */
    override fun loadTradingDataFromServer() {
        // With no user, the request carries stringEmpty as userId.
        val request = mapOf(
            "controller" to "user",
            "action" to "tradingInfo",
            "params" to mapOf("userId" to (user?.userId ?: stringEmpty))
        )
        HttpStock.apiDictionaryRequest(request) { response ->
            val stockOrderList = Util.dictionaryDictionaryList(response, "stockOrderList").map { StockOrder.fromDictionary(it) }
            val stockFundList = StockFund.fromDictionaryList(Util.dictionaryDictionaryList(response, "stockFundList"))
            buildUserPortfolio(stockOrderList, stockFundList)
        }
    }

    /**
     * Builds a fresh Portfolio on each call and replaces the old one, so nothing earlier survives.
     * For example, two filled orders for one symbol plus one pending order give one position with
     * two transactions and one unfilled order. Orders with an empty symbol are ignored.
     */
    fun buildUserPortfolio(stockOrderList: List<StockOrder>, stockFundList: List<StockFund>) {
        val portfolio = Portfolio()
        portfolio.setName(Language.stockMenuVirtualTrading)

        var portfolioStockDictionary = mutableMapOf<String, PortfolioStock>()
        for (stockOrder in stockOrderList) {
            if (stockOrder.getSymbol().isNotEmpty()) {
                // Unfilled orders keep their quote, so an order without one gets a quote for its
                // symbol.
                if (stockOrder.getStockQuote().getSymbol().isEmpty()) {
                    stockOrder.setStockQuote(StockQuote.create(stockOrder.getSymbol()))
                }

                if (stockOrder.getOrderStatus() == StockOrderStatus.Filled) {
                    var portfolioStock = portfolioStockDictionary.get(stockOrder.getSymbol())
                    if (portfolioStock == null) {
                        portfolioStock = PortfolioStock()
                        portfolioStock.setSymbol(stockOrder.getSymbol())
                        portfolioStockDictionary.put(stockOrder.getSymbol(), portfolioStock)
                    }

                    val stockTransaction = StockTransaction()
                    // The transaction type is taken from the order type's integer value, so the
                    // two enums must keep the same numbering.
                    stockTransaction.setTransactionTypeId(StockTransactionType.fromInt(stockOrder.getOrderType().value))
                    stockTransaction.setQuantity(stockOrder.getQuantity())
                    stockTransaction.setTradePrice(stockOrder.getPrice())
                    stockTransaction.setTransactionDate(stockOrder.getTransactionDate())
                    stockTransaction.setSymbol(stockOrder.getSymbol())
                    portfolioStock?.getTransactionList()?.add(stockTransaction)
                }
                else {
                    portfolio.getUnfilledStockOrderList().add(stockOrder)
                }
            }
        }

        // Stored before the deposit filter, so the fund screen sees every fund.
        userFundList = stockFundList

        // add funds as deposits to portfolio
        for (stockFund in stockFundList) {
            // Only positive amounts are booked, always as USD deposits; zero or negative funds add
            // nothing.
            if (stockFund.getAmount() > 0.0) {
                val cashTransaction = CashTransaction()
                cashTransaction.setAmount(stockFund.getAmount())
                cashTransaction.setCurrency("USD")
                cashTransaction.setTransactionTypeId(CashTransactionType.Deposit)
                cashTransaction.setTransactionDate(stockFund.getCreated())
                portfolio.getCashTransactionList().add(cashTransaction)
            }
        }

        // mutableMapOf keeps insertion order, so positions appear in the order of each symbol's
        // first filled order.
        for (entryStockSymbol in portfolioStockDictionary) {
            val portfolioStock = entryStockSymbol.value
            portfolio.getPortfolioStockList().add(portfolioStock)
        }

        // The portfolio is set before reloadData, so the positions show at once, before the quotes
        // arrive.
        setPortfolio(portfolio)

        reloadData()
        // Works the account out with its quotes at once, as populatePortfolio does, follows the new
        // quotes in real time, and shows the figures once the calculation has run, rather than on
        // the refresh timer.
        PortfolioUtil.loadPortfolioStockQuote(portfolio) {
            currentStockQuoteList = it
            startRealTimeStockQuoteObserver()
            PortfolioUtil.calculatePortfolioInBackground(portfolio, it) { portfolioListCalculated() }
        }
    }

    /**
     * Recalculates the current portfolio with freshly loaded quotes, then reloads the table and
     * signals portfolioListCalculated. The real-time observer starts as soon as the quotes are in,
     * without waiting for the calculation.
     */
    fun populatePortfolio() {
        PortfolioUtil.loadPortfolioStockQuote(getPortfolio()) {
            currentStockQuoteList = it

            PortfolioUtil.calculatePortfolioInBackground(getPortfolio(), currentStockQuoteList) {
                tableViewReloadData()
                portfolioListCalculated()
            }
            startRealTimeStockQuoteObserver()
        }
    }

    /**
     * Positions come from server orders, so they cannot be deleted here.
     */
    override fun canDeletePosition(): Boolean {
        return false
    }

    /**
     * The base class's list-change hook is answered with a server reload, since the server holds
     * the orders.
     */
    override fun portfolioStockListUpdated() {
        loadTradingDataFromServer()
    }

    fun showTradingFundListViewController() {
        if (ensuredUserLoggedin() == false) {
            return
        }
        exitEditModeIfNeeded()

        val tradingFundListViewController = TradingFundListViewController()
        tradingFundListViewController.setUserFundList(userFundList)
        tradingFundListViewController.setTradingFundAddedBlock {
            loadTradingDataFromServer()
        }

        // After each recalculation, the open fund screen receives the rebuilt fund list.
        setPortfolioListCalculatedBlock {
            tradingFundListViewController.setUserFundList(userFundList)
            tradingFundListViewController.tradingInfoUpadted()
        }
        pushViewController(tradingFundListViewController)
    }

    /**
     * Asks the trading server (user/tradingReset) to reset the shown user's account: its orders
     * go and it opens again with the opening fund. The account is then loaded again.
     */
    fun resetVirtualTrading() {
        // Same request shape as loadTradingDataFromServer, with the action tradingReset.
        val request = mapOf(
            "controller" to "user",
            "action" to "tradingReset",
            "params" to mapOf("userId" to (user?.userId ?: stringEmpty))
        )
        HttpStock.apiDictionaryRequest(request) {
            loadTradingDataFromServer()
        }
    }

    override fun showStockTransactionAddViewController() {
        exitEditModeIfNeeded()
        showTradingOrderAddViewController(null)
    }

    override fun showCashTransactionListViewController() {
        exitEditModeIfNeeded()
        showTradingFundListViewController()
    }

    fun showTradingOrderAddViewController(stockQuote: StockQuote?) {
        if (ensuredUserLoggedin() == false) {
            return
        }
        exitEditModeIfNeeded()

        val addTradingOrderViewController = TradingOrderAddViewController()
        addTradingOrderViewController.setPortfolio(getPortfolio())
        // A null quote gives an empty symbol, so the order screen opens with no stock chosen.
        addTradingOrderViewController.setSymbol(stockQuote?.getSymbol() ?: "")
        addTradingOrderViewController.setStockOrderUpdatedBlock {
            loadTradingDataFromServer()
        }

        pushViewController(addTradingOrderViewController)
    }

    /**
     * With no user, opens sign-in. Otherwise pushes the user's profile, whose sign-out clears the
     * shown account.
     */
    fun selectPortfolioCurrency() {
        if (user == null) {
            showUserSigninViewController()
        }
        else {
            user?.let {
                val userProfileViewController = UserProfileViewController()
                userProfileViewController.setUser(it)
                userProfileViewController.setUserDidSignoutBlock {
                    // Sign-out swaps in an empty portfolio and clears its unfilled orders before
                    // redrawing, so no old positions remain on screen.
                    setPortfolio(Portfolio())
                    this.getPortfolio().getUnfilledStockOrderList().clear()
                    this.reloadData()

                    // The sign-in screen is shown only after a short delay rather than straight
                    // away.
                    UiUtil.delay(380L) {
                        this.showUserSigninViewController()
                    }
                }

                pushViewController(userProfileViewController)
            }
        }
    }

    /**
     * Without a user, the header invites a login instead of showing a name.
     */
    override fun cellSummaryHeaderText(): String {
        if (user == null) {
            return "%s: click to login".format(Language.account)
        }

        return "%s: %s".format(Language.account, user?.getName())
    }

    /**
     * The left button opens the fund list; the right button asks to reset the account.
     */
    override fun createCellLeftRightButton () {
        cellLeftRightAction.getLeftRightActionView()?.getLabelLeft()?.text = Language.stockTradingVirtualFunds
        cellLeftRightAction.getLeftRightActionView()?.setActionLeftClickedBlock {

            showTradingFundListViewController()
        }

        cellLeftRightAction.getLeftRightActionView()?.getLabelRight()?.text = "Reset Virtual Trading"
        cellLeftRightAction.getLeftRightActionView()?.setActionRightClickedBlock {
            alertResetVirtualTrading()
        }
    }

    override fun buildActionItemList(): MutableList<ActionItem> {
        val actionItemList = super.buildActionItemList()

        // The reset action is added after the base class's actions.
        actionItemList.add(ActionItem.create("Reset virtual trading", R.drawable.icon_gray_reset, {

            alertResetVirtualTrading()
        }))

        return actionItemList
    }

    override fun buildSectionList() {
        super.buildSectionList()

        // The unfilled section exists only while there are unfilled orders. It is then moved in
        // front of the last section: [A, B, Total] plus U gives [A, B, Total, U], U is removed,
        // and it is inserted at index 2, giving [A, B, U, Total].
        if (getPortfolio().getUnfilledStockOrderList().isNotEmpty()) {
            // The cast requires the unfilled list to be a MutableList.
            addListSection(SectionType.UnfilledList.value, "Unfilled Orders", getPortfolio().getUnfilledStockOrderList() as MutableList<Any>)

            // move the unfilled orders section in front of the last section
            val section = this.getSectionList()[this.getSectionList().size - 1]
            this.getSectionList().remove(section)

            val totalTransactionIndex = this.getSectionList().size - 1
            this.getSectionList().add(totalTransactionIndex, section)
        }
    }

    /**
     * A position opens its order-based trading list (cellPortfolioStockSelected), where new orders
     * go to the trading server, not the portfolio's own editable transaction list.
     */
    override fun showStockTransactionListViewController(selectedPortfolioStock: PortfolioStock) {
        // Index 0 is passed; cellPortfolioStockSelected does not read it.
        cellPortfolioStockSelected(selectedPortfolioStock, 0)
    }

    fun cellPortfolioStockSelected(selectedPortfolioStock: PortfolioStock, index: Int) {
        // Order changes in the pushed list trigger a server reload, and the calculated block below
        // then refreshes the list.
        val tradingTransactionListViewController = TradingTransactionListViewController()
        tradingTransactionListViewController.setUser(user)
        tradingTransactionListViewController.setPortfolio(getPortfolio())
        tradingTransactionListViewController.setPortfolioStock(selectedPortfolioStock)
        tradingTransactionListViewController.setStockTransactionListUpdatedBlock {
            loadTradingDataFromServer()
        }
        this.setPortfolioListCalculatedBlock {
            // The account is rebuilt from the server after each order, so the list is pointed at
            // the rebuilt position of its symbol before it updates.
            getPortfolio().getPortfolioStockList().firstOrNull { it.getSymbol() == selectedPortfolioStock.getSymbol() }?.let {
                tradingTransactionListViewController.setPortfolio(getPortfolio())
                tradingTransactionListViewController.setPortfolioStock(it)
                tradingTransactionListViewController.buildReloadTable()
            }
            tradingTransactionListViewController.portfolioListCalculated()
        }

        pushViewController(tradingTransactionListViewController)
    }

    fun startRealTimeStockQuoteObserver() {
        // The observer is given the current quote list before it starts, so it follows the quotes
        // of the latest load.
        stockRealtimeUtil.setStockQuoteList(currentStockQuoteList)
        stockRealtimeUtil.setStockQuoteReceviedBlock {
            updateViewByStockQuote()
        }
        stockRealtimeUtil.startRealTimeStockQuoteObserver()
    }

    /**
     * Every quote recalculates the account, but the view refreshes only when more than 1.58
     * timestamp units have passed. For example, quotes at 0, 1.0 and 2.0 refresh at 0 and 2.0
     * only.
     */
    fun updateViewByStockQuote() {
        PortfolioUtil.calculatePortfolioInBackground(getPortfolio(), currentStockQuoteList)

        // throttle view updates
        if (Util.isDateEmpty(lastUpateDate) || Util.timestamp() - Util.timestamp(lastUpateDate) > 1.58) {
            realtimeDataUpdated()
            lastUpateDate = Util.time()
        }
    }

    /**
     * Unfilled-order cells sit outside the base class's cells, so they are updated here as well.
     */
    override fun realtimeDataUpdated() {
        super.realtimeDataUpdated()

        for (cellEntry in cellUnfilledStockOrderDictionary) {
            cellEntry.value.updateView()
        }
    }

    /**
     * The reset runs only after the user confirms.
     */
    fun alertResetVirtualTrading() {
        showConfirmAlertMessage("Virtual Trading", "Are you sure to reset virtual trading?") {
            resetVirtualTrading();
        }
    }
}
