/*
 * Posts the tableAllSyncCompleted notification first, then runs the completion block only if it is
 * non-null.
 */
package com.velrivo.money

class SigninSyncTablesComplete(private val completionBlock: (() -> Unit)?) : () -> Unit {
    override fun invoke() {
        NotificationCenter.postNotification("tableAllSyncCompleted")
        completionBlock?.invoke()
    }
}
