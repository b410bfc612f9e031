/*
 * When invoked, posts tableAllSyncCompleted first, then calls the completion block if set.
 */
package com.velrivo.money

internal class UpSyncTablesCompleted17(private val completionBlock: (() -> Unit)?) : () -> Unit {
    override fun invoke() {
        NotificationCenter.postNotification("tableAllSyncCompleted")

        completionBlock?.invoke()
    }
}
