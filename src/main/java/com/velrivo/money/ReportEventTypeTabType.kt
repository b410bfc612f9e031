/*
 * Report tabs with the integer codes they are stored as, plus their display labels.
 */
package com.velrivo.money

enum class ReportEventTypeTabType(val value: Int) {
	Expense(1),
	Income(2),
	Cashflow(3),
	Balance(4);

	companion object {
		/**
		 * Unknown codes fall back to Income, so fromInt(7) returns Income.
		 */
		fun fromInt(value: Int) = values().firstOrNull { it.value == value } ?: Income

		val textDictionary = mapOf(
			Pair(Expense, Language.moneyExpense),
			Pair(Income, Language.moneyIncome),
			Pair(Cashflow, Language.moneyCashFlow),
			Pair(Balance, Language.moneyBalance)
		)

		fun text(tabType: ReportEventTypeTabType): String {
			// All four tabs are in the map, so the empty fallback only matters if a new tab is
			// added without a label.
			return textDictionary[tabType] ?: stringEmpty
		}
	}
}
