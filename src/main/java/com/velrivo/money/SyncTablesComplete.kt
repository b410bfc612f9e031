/*
 * Posts the tableAllSyncCompleted notification, then invokes the completion block when one was
 * supplied.
 */
package com.velrivo.money

class SyncTablesComplete(private val completionBlock: (() -> Unit)?) : () -> Unit {
    override fun invoke() {
        NotificationCenter.postNotification("tableAllSyncCompleted")
        completionBlock?.invoke()
    }
}
