/*
 * Shows one day's earnings list, either for the chosen exchange or narrowed to the chosen
 * watchlist. viewDidLoad builds one of two navigation bars according to calendarViewType, wires
 * its callbacks and keeps its date bar and right label in dateNaviView and labelOption. Date
 * changes from the bar or the picker, and new exchange or watchlist choices saved to Setting, all
 * end in loadEarningCalendarData. That method fetches exchange earnings, then filters them by date
 * and, for watchlists, by symbol.
 */
package com.velrivo.money

import java.util.Date
import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

open class EarningCalendarViewController : StockGroupListViewController() {
    
    /**
     * Both lateinit fields are assigned only when a navigation bar is created; reading them
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var dateNaviView: DateNaviView
    lateinit var labelOption: LabelView
    var date: Date = Util.dateToday()
    
    var calendarViewType: CalendarViewType = CalendarViewType.Exchange
    
    val exchangeDateNaviView = ExchangeDateNaviView()
    val watchlistDateNaviView = WatchlistDateNaviView()
    
    /**
     * The navigation bar's height is later set to this same topMargin.
     */
    override fun viewDidCreate() {
        topMargin = 84
        super.viewDidCreate()
    }
    
    override fun viewDidLoad() {
        super.viewDidLoad()
        
        if (calendarViewType == CalendarViewType.Exchange) {
            createExchangeNaviView()
        } else {
            createWatchlistNaviView()
        }
        
        loadEarningCalendarData()
        // Runs after the bar is created, because updateLabelOption writes to labelOption.
        updateLabelOption()
    }
    
    fun createExchangeNaviView() {
        contentView.subviews(exchangeDateNaviView)
        layout(0, I - exchangeDateNaviView - I)
        exchangeDateNaviView.height(topMargin)
        
        // The bar's callbacks open the exchange list, open the date picker, or reload for the date
        // the arrows moved to.
        exchangeDateNaviView.exchangeClickedBlock = {
            showExchangeListViewController()
        }
        
        exchangeDateNaviView.dateNaviView.currentClickedBlock = {
            showDatePicker()
        }
        
        exchangeDateNaviView.dateNaviView.dateChangedBlock = {
            earningCalendarDateChanged(dateNew = it)
        }
        
        dateNaviView = exchangeDateNaviView.dateNaviView
        labelOption = exchangeDateNaviView.cellLeftRight.labelRight
    }
    
    fun createWatchlistNaviView() {
        contentView.subviews(watchlistDateNaviView)
        layout(0, I - watchlistDateNaviView - I)
        watchlistDateNaviView.height(topMargin)
        
        watchlistDateNaviView.watchlistClickedBlock = {
            showWatchlistPortfolioSelectViewController()
        }
        
        watchlistDateNaviView.dateNaviView.currentClickedBlock = {
            showDatePicker()
        }
        
        watchlistDateNaviView.dateNaviView.dateChangedBlock = {
            earningCalendarDateChanged(dateNew = it)
        }
        
        dateNaviView = watchlistDateNaviView.dateNaviView
        labelOption = watchlistDateNaviView.cellLeftRight.labelRight
    }
    
    override fun updateNavigationTitle() {
        title = Language.stockRecentStockEarnings
        subtitle = Language.stockStockEarnings
        
        super.updateNavigationTitle()
    }
    
    fun updateLabelOption() {
        when (calendarViewType) {
            CalendarViewType.Exchange -> {
                labelOption.text = Setting.instance.stockEarningsExchange
            }
            CalendarViewType.Watchlist -> {
                val watchlist = StockWatchlist.stockWatchlistByName(Setting.instance.stockCalendarWatchlistName)
                // If no watchlist has the saved name, the label text becomes null.
                labelOption.text = watchlist?.name
            }
            else -> {}
        }
    }
    
    fun loadEarningCalendarData() {
        showLoadingInTableFooter()
        StockUtil.loadExchangeEarningCalendarData { loadedStockQuoteGroupList ->
            stockQuoteGroupList = StockUtil.filteredStockQuoteGroupListByDate(loadedStockQuoteGroupList, date)
            // The watchlist calendar keeps only the stocks of the chosen watchlist or portfolio.
            if (calendarViewType == CalendarViewType.Watchlist) {
                // If the saved watchlist is not found, the symbol list is empty, so every group
                // loses all its stocks and is removed, leaving no rows.
                val symbolList = StockWatchlist.stockWatchlistByName(Setting.instance.stockCalendarWatchlistName)?.symbolList ?: listOf()
                stockQuoteGroupList.forEach { group -> group.stockQuoteList = group.stockQuoteList.filter { symbolList.contains(it.symbol) }.toMutableList() }
                stockQuoteGroupList.removeAll { it.stockQuoteList.isEmpty() }
            }
            hideLoadingInTableFooter()
            reloadData()
        }
    }
    
    fun earningCalendarDateChanged(dateNew: Date) {
        date = dateNew
        loadEarningCalendarData()
    }
    
    // MARK: - Date Picker
    override fun datetimePickerCurrentDate(): Date {
        // The picker opens on the date currently shown.
        return date
    }
    
    override fun datetimePickerDateChanged(date: Date) {
        // The bar shows the picked day, and its arrows step on from it.
        dateNaviView.date = date
        earningCalendarDateChanged(date)
    }
    
    // MARK: - Show ViewControllers
    fun showExchangeListViewController() {
        val controller = ExchangeListViewController()
        controller.currentExchange = Setting.instance.stockEarningsExchange
        // A selection saves the exchange name to Setting, refreshes the label and reloads the
        // list.
        controller.exchangeSelectedBlock = { selectedExchange ->
            Setting.instance.stockEarningsExchange = selectedExchange.name
            updateLabelOption()
            loadEarningCalendarData()
        }
        pushViewController(controller)
    }
    
    fun showWatchlistPortfolioSelectViewController() {
        val controller = WatchlistPortfolioSelectViewController()
        // Same save, relabel and reload steps as the exchange list, but for the watchlist name.
        controller.watchlistSelectedBlock = { selectedWatchlistName ->
            Setting.instance.stockCalendarWatchlistName = selectedWatchlistName
            updateLabelOption()
            loadEarningCalendarData()
        }
        pushViewController(controller)
    }
}
