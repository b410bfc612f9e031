package com.velrivo.money

/**
 * The Event of an income row; populateExtra makes one for every row of type Income.
 */
public class Income: Event() {

    init {
        type = EventType.Income
    }

    companion object {
        /**
         * List of events summary text
         */
        public fun listSummaryText(list: List<Income>, currency: String, valueType: ValueType): String {
            // Text
            var text = EventType.text(EventType.Income)

            // Add list's summary
            if (list.size > 0) {
                // An empty list gives only the type text, with no colon.
                text += ": " + Event.listSummaryText(list, currency, valueType)
            }

            return text
        }
    }


}
