/*
 * Action that starts the Event up-sync with the given completion block.
 */
package com.velrivo.money

internal class EventSyncAction(private val completionBlock: () -> Unit) : () -> Unit  {
    override fun invoke() {
        Event.upSync(completionBlock)
    }
}
