/*
 * Shows a portfolio stock's trading transactions and opens the order screen to open or close a
 * position. The list is read-only unless the shown user is the current user, and canEdit always
 * reports false.
 */
package com.velrivo.money

class TradingTransactionListViewController : StockTransactionListViewController() {
    /**
     * Renames the generated setter on the JVM so that it doesn't clash with the explicit setUser
     * method.
     */
    @set:JvmName("userValue")
    public var user: User? = null

    /**
     * The user whose trading is shown; set before the screen is created (see viewDidCreate).
     */
    fun setUser(value: User?) {
        user = value
    }

    override fun viewDidCreate() {
        super.viewDidCreate()

        val user = this.user
        // A null user counts as not current, so the list becomes read-only.
        setReadOnly(!(user?.isCurrentUser() ?: false))
    }

    override fun viewDidLoad() {
        super.viewDidLoad()

        isReadOnly()
    }

    public fun showStockTransactionAddViewController(isClosingPosition: Boolean) {
        exitEditModeIfNeeded()

        val controller = TradingOrderAddViewController()

        controller.setSymbol(getPortfolioStock().getStockQuote().getSymbol())
        controller.setPortfolio(getPortfolio())
        controller.setClosingPosition(isClosingPosition)
        // Refreshes this list once the order screen reports an updated order.
        controller.setStockOrderUpdatedBlock({ -> stockTransactionListUpdated() })

        pushViewController(controller)
    }

    override fun showStockTransactionAddViewController() {
        exitEditModeIfNeeded()

        showStockTransactionAddViewController(false)
    }

    override fun canEdit(): Boolean {
        return false
    }
}
