/*
 * Maps stored integers to Simple or Full; unknown values fall back to Simple.
 */
package com.velrivo.money

enum class StockPerformanceType(val value: Int) {
	Simple(1), Full(2);

	companion object {
		fun fromInt(value: Int) = StockPerformanceType.values().firstOrNull { it.value == value } ?: Simple
	}
}
