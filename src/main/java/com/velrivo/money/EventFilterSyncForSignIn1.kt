/*
 * When invoked, starts EventFilter's download, passing along the stored completion block.
 */
package com.velrivo.money

internal class EventFilterSyncForSignIn1(private val completionBlock: () -> Unit)
    : () -> Unit
{
    override fun invoke()
    {
        EventFilter.downSync(completionBlock)
    }
}
