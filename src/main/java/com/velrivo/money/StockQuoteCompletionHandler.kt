/*
 * Wraps completionBlock as a no-argument function object whose invoke just calls it.
 */
package com.velrivo.money

/**
 * Forwards to completionBlock.
 */
class StockQuoteCompletionHandler(private val completionBlock: () -> Unit) : Function0<Unit> {
    override fun invoke() = completionBlock()
}
