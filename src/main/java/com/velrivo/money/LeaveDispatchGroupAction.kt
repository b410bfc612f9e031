/*
 * Wraps a dispatch group so that invoking this object calls leave on it.
 */
package com.velrivo.money

private class LeaveDispatchGroupAction(val dispatchGroup: DispatchGroup): ()->Unit {
    operator override fun invoke() {
        dispatchGroup.leave()
    }
}
