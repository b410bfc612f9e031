/*
 * Defines a transfer event and builds its summary label. An empty list gives the transfer type
 * text alone; otherwise ": " and the shared event summary follow it.
 */
package com.velrivo.money

class Transfer : Event() {
    init {
        setType(EventType.Transfer)
    }

    companion object {
        public fun listSummaryText(list: List<Transfer>, currency: String, valueType: ValueType): String {
            var result = EventType.text(EventType.Transfer)

            if (list.count() > 0) {
                result += ": " + Event.listSummaryText(list = list, currency = currency, valueType = valueType)
            }

            return result
        }
    }
}
