/*
 * One chart entry. Group totals add valueVisual, not value.
 */
package com.velrivo.money

class VisualItem {
    var item: Any? = null
    var text: String = stringEmpty
    var value: Double = 0.0
    var valueVisual: Double = 0.0
    var percentage: Double = 0.0
}
