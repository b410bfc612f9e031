/*
 * Selects the Standard or Small row heights and font sizes.
 */
package com.velrivo.money

enum class StockBoardCompactViewType(val value: Int) {
    Standard(1),
    Small(2)
}
