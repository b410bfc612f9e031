/*
 * Each invocation calls leave once on the dispatch group held here.
 */
package com.velrivo.money

class SyncTablesLeave12(private val dispatchGroup: DispatchGroup) : () -> Unit {
    override fun invoke() {
        dispatchGroup.leave()
    }
}
