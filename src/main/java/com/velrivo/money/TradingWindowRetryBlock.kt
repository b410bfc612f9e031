/*
 * A single shared completion whose invoke does nothing at all.
 */
package com.velrivo.money

object TradingWindowRetryBlock : () -> Unit {

    override fun invoke() {
    }

}
