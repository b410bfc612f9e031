/*
 * Function object whose every invoke calls leave() once on the held group.
 */
package com.velrivo.money

/** Leaves [dispatchGroup]. */
internal class MainQuoteLeaveGroup(private val dispatchGroup: DispatchGroup) : () -> Unit {
    override fun invoke() = dispatchGroup.leave()
}
