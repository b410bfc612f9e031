package com.velrivo.money

/**
 * State of an alert: waiting, or triggered with its notification queued.
 */
enum class StockAlertStatus(val value: Int) {
    Ready(1),
    NotificationQueued(2);

    companion object {
        /**
         * Unknown codes fall back to Ready.
         */
        fun fromInt(value: Int) = values().firstOrNull { it.value == value } ?: Ready
    }
}
