/*
 * Lists the timeline tab filters with fixed integer codes and localized labels.
 */
package com.velrivo.money

enum class TimelineEventTypeTabType(val value: Int) {
    Expense(1),
    Income(2),
    Transfer(3),
    All(4),
    ;

    companion object {
        val textDictionary = mapOf(
            Expense to Language.moneyExpense,
            Income to Language.moneyIncome,
            Transfer to Language.moneyTransfer,
            All to Language.all,
        )

        fun fromInt(value: Int): TimelineEventTypeTabType {
            // Unknown codes fall back to Income, so fromInt(9) returns Income instead of failing.
            return TimelineEventTypeTabType.values().firstOrNull { it.value == value } ?: Income
        }

        fun text(tabType: TimelineEventTypeTabType): String {
            // All four values have an entry, so the empty fallback is not reached for them.
            return textDictionary[tabType] ?: stringEmpty
        }
    }
}
