/*
 * When invoked, starts EventFilter's upload, passing along the stored completion block.
 */
package com.velrivo.money

internal class EventFilterSync1(private val completionBlock: () -> Unit)
    : () -> Unit
{
    override fun invoke()
    {
        EventFilter.upSync(completionBlock)
    }
}
