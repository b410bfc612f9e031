/*
 * When invoked, posts the tableAllSyncCompleted notification, then runs the optional completion
 * block.
 */
package com.velrivo.money

internal class SyncTablesCompleted20(private val completionBlock: (() -> Unit)?) : () -> Unit {
    override fun invoke() {
        NotificationCenter.postNotification("tableAllSyncCompleted")

        completionBlock?.invoke()
    }
}
