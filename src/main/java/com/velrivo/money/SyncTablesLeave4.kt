/*
 * Function object whose only action is calling leave on its dispatch group.
 */
package com.velrivo.money

class SyncTablesLeave4(private val dispatchGroup: DispatchGroup) : () -> Unit {
    override fun invoke() {
        dispatchGroup.leave()
    }
}
