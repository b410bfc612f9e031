package com.velrivo.money

/** Forwards to the caller's completion. */
internal class QuoteListCompletion(private val completionBlock: () -> Unit) : () -> Unit {
    /**
     * Calls the block directly on the invoking thread, passing no arguments.
     */
    override fun invoke() = completionBlock()
}
