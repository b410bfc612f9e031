/*
 * Earnings calendar fixed to exchange mode by setting calendarViewType in init, which viewDidLoad
 * reads to choose the navigation bar.
 */
package com.velrivo.money

class EarningCalendarExchangeViewController : EarningCalendarViewController() {
    init {
        calendarViewType = CalendarViewType.Exchange
    }
}
