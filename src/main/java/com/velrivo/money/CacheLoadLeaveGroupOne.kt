package com.velrivo.money

/** Leaves [dispatchGroup] once a cache load step has finished. */
internal class CacheLoadLeaveGroupOne(private val dispatchGroup: DispatchGroup) : () -> Unit {
    /**
     * Each call leaves the group once; the class holds no other state.
     */
    override fun invoke() = dispatchGroup.leave()
}
