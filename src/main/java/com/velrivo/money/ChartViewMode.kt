/*
 * Two chart display modes, Compact with code 1 and Full with code 2.
 */
package com.velrivo.money

enum class ChartViewMode (val value : Int) {
    Compact(1),
    Full(2);
}
