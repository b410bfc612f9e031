/*
 * Sign-in action that starts the Event down-sync with the given completion block.
 */
package com.velrivo.money

internal class EventSyncForSignInAction(private val completionBlock: () -> Unit) : () -> Unit  {
    override fun invoke() {
        Event.downSync(completionBlock)
    }
}
