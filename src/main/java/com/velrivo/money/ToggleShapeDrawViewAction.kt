/*
 * Calling this object runs toggleShapeDrawView on the controller it was given.
 */
package com.velrivo.money

internal class ToggleShapeDrawViewAction(private val receiver: StockChartViewController) : () -> Unit {
    override fun invoke() {
        receiver.toggleShapeDrawView()
    }
}
