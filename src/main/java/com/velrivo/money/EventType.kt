/*
 * Defines the three kinds of money event, each with a stored integer code, and a companion map
 * from each kind to its display properties: singular and plural names from Language, a key string
 * and a color from EventColor. The map is built when the companion is first used.
 * reloadDictionary, which reloadRelatedDictionary also calls, builds it again so those values are
 * read afresh. Each lookup falls back to an empty string, zero or a bare property when a kind is
 * missing from the map.
 */
package com.velrivo.money

enum class EventType(val value: Int) {
    Expense(1),
    Income(2),
    Transfer(3);

    companion object {

        var propertyDictionary: Map<EventType, EventTypeProperty> = buildPropertyDictionary()

        fun reloadRelatedDictionary() {
            reloadDictionary()
        }


        /**
         * Unknown codes fall back to Expense: 3 gives Transfer, while 0 or 7 give Expense.
         */
        fun fromInt(value: Int): EventType {

            return EventType.values().firstOrNull() { it.value == value }
                ?: EventType.Expense
        }

        fun buildPropertyDictionary(): MutableMap<EventType, EventTypeProperty> {
            return mutableMapOf(
                EventType.Expense to
                        EventTypeProperty(
                            EventType.Expense,
                            Language.moneyExpense,
                            Language.moneyExpenses,
                            "expense",
                            EventColor.expense
                        ),
                EventType.Income to
                        EventTypeProperty(
                            EventType.Income,
                            Language.moneyIncome,
                            Language.moneyIncomes,
                            "income",
                            EventColor.income
                        ),
                EventType.Transfer to
                        EventTypeProperty(
                            EventType.Transfer,
                            Language.moneyTransfer,
                            Language.moneyTransfers,
                            "transfer",
                            EventColor.transfer
                        )
            )
        }

        /**
         * The map as built holds all three kinds, so the bare EventTypeProperty(eventType) is used
         * only if propertyDictionary has been replaced with one lacking that kind.
         */
        fun propertyOfType(eventType: EventType): EventTypeProperty {
            return propertyDictionary[eventType] ?: EventTypeProperty(eventType)
        }

        fun text(eventType: EventType): String {
            val property = propertyDictionary[eventType] ?: return stringEmpty

            return property.name
        }

        fun textPlural(eventType: EventType): String {
            val property = propertyDictionary[eventType] ?: return stringEmpty

            return property.namePlural
        }

        /**
         * Returns 0 when the kind has no entry.
         */
        fun color(eventType: EventType): Int {
            val property = propertyDictionary[eventType] ?: return 0

            return property.color
        }

        fun reloadDictionary() {
            // Swaps in a whole new map rather than changing entries in place.
            propertyDictionary = buildPropertyDictionary()
        }


    }
}
