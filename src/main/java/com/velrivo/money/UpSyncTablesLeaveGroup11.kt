/*
 * When invoked, calls leave on the dispatch group it holds.
 */
package com.velrivo.money

internal class UpSyncTablesLeaveGroup11(private val dispatchGroup: DispatchGroup) : () -> Unit {
    override fun invoke() {
        dispatchGroup.leave()
    }
}
