package com.velrivo.money

/** Forwards to the caller's completion. */
internal class ChineseQuoteCompletion(private val completionBlock: () -> Unit) : () -> Unit {
    /**
     * Calls the block directly on the invoking thread, passing no arguments.
     */
    override fun invoke() = completionBlock()
}
