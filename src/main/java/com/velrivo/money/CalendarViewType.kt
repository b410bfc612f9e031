/*
 * Maps integer codes to calendar view types; unknown codes fall back to Exchange.
 */
package com.velrivo.money

enum class CalendarViewType(val value: Int) {
    Exchange(1),
    Watchlist(2);

    companion object {
        fun fromInt(value: Int): CalendarViewType {
            return CalendarViewType.values().firstOrNull { it.value == value } ?: Exchange
        }
    }
}
