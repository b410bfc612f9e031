package com.velrivo.money

/** Forwards to the caller's completion once the cache load is done. */
internal class CacheLoadCompletion(private val completionBlock: () -> Unit) : () -> Unit {
    /**
     * Calls the block directly on the invoking thread, passing no arguments.
     */
    override fun invoke() = completionBlock()
}
