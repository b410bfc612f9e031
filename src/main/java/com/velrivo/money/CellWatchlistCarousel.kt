package com.velrivo.money

/**
 * Home widget: the symbols of the main watchlist in a strip that scrolls sideways; a symbol opens
 * its quote and the "more" button the watchlist. It shows the stored watchlist again whenever the
 * watchlists are saved.
 */
class CellWatchlistCarousel : CellSymbolList() {

    /**
     * Kept in a field so free() removes the same instance that was registered, and nullable so
     * free() can drop the lambda, which captures this cell.
     */
    var watchlistUpdatedNotificationObserver: NotificationObserver? = NotificationObserver { reloadData() }

    init {
        labelTitle.text = Language.watchlist
        NotificationCenter.addObserver("watchlistListUpdated", watchlistUpdatedNotificationObserver)
        reloadData()
    }

    fun reloadData() {
        tabTitleList = StockWatchlist.mainStockWatchlist.getDistinctSymbolList()
        reloadScrollListView()
    }

    fun free() {
        NotificationCenter.removeObserver("watchlistListUpdated", watchlistUpdatedNotificationObserver)
        watchlistUpdatedNotificationObserver = null
    }
}
