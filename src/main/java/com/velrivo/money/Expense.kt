package com.velrivo.money

/**
 * Expense
 */
public class Expense: Event() {

    init {
        setType(EventType.Expense)
    }

    companion object {
        /**
         * List of events summary text
         */
        public fun listSummaryText(list: List<Expense>, currency: String, valueType: ValueType): String {
            // Text
            var text = EventType.text(EventType.Expense)

            // Add list's summary
            if (list.size > 0) {
                // An empty list gives only the type text, with no colon.
                text += ": " + Event.listSummaryText(list, currency, valueType)
            }

            return text
        }
    }


}
