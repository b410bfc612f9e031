/*
 * Earnings calendar fixed to watchlist mode by setting calendarViewType in init, which viewDidLoad
 * reads to choose the navigation bar.
 */
package com.velrivo.money

class EarningCalendarWatchlistViewController : EarningCalendarViewController() {
    init {
        calendarViewType = CalendarViewType.Watchlist
    }
}
