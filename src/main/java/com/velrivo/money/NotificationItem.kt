/*
 * Holds one notification record as read from a server dictionary, with fromDictionary filling
 * every field and fromDictionaryList mapping a list of such dictionaries in order. Fields start at
 * empty or zero defaults, so a record built without the factory carries no data.
 */
package com.velrivo.money

import java.util.Date

class NotificationItem {
    var notificationId: Int = 0
    var type: NotificationType = NotificationType.StockQuote
    var text: String = stringEmpty
    var sound: String = stringEmpty
    var symbol: String = stringEmpty
    var triggeredValue: Double = 0.0
    var filledValue: Double = 0.0
    var created: Date = dateEmpty
    var updated: Date = dateEmpty

    companion object {
        fun fromDictionary(dictionary: Map<String, Any>): NotificationItem {
            val item = NotificationItem()
            item.notificationId = Util.dictionaryInt(dictionary, "id")
            // An unknown type code falls back to StockQuote through NotificationType.fromInt.
            item.type = NotificationType.fromInt(Util.dictionaryInt(dictionary, "type"))
            item.text = Util.dictionaryString(dictionary, "text")
            item.sound = Util.dictionaryString(dictionary, "sound")
            item.symbol = Util.dictionaryString(dictionary, "symbol")
            item.triggeredValue = Util.dictionaryDouble(dictionary, "triggeredValue")
            item.filledValue = Util.dictionaryDouble(dictionary, "filledValue")
            // Both timestamps are read as Long values before conversion to Date.
            item.created = Util.dateFromTimestamp(Util.dictionaryLong(dictionary, "created"))
            item.updated = Util.dateFromTimestamp(Util.dictionaryLong(dictionary, "updated"))
            return item
        }

        /**
         * Keeps input order, and an empty list gives an empty list.
         */
        fun fromDictionaryList(itemList: List<Map<String, Any>>): List<NotificationItem> {
            val list = mutableListOf<NotificationItem>()
            for (item in itemList) {
                list.add(fromDictionary(item))
            }
            return list
        }
    }
}
