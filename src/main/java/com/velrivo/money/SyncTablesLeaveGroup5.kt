/*
 * When invoked, calls leave on the dispatch group it holds.
 */
package com.velrivo.money

internal class SyncTablesLeaveGroup5(private val dispatchGroup: DispatchGroup) : () -> Unit {
    override fun invoke() {
        dispatchGroup.leave()
    }
}
