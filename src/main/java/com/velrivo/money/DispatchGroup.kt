package com.velrivo.money

import android.os.Handler
import android.os.Looper

/**
 * Joins several asynchronous loads: enter() before each one starts, leave() when it ends, and
 * the blocks given to notify run on the main thread once nothing is pending. There is no
 * timeout, so a load that never leaves keeps notify from running.
 */
class DispatchGroup {
    private var pendingCount = 0
    private val notifyBlockList = mutableListOf<() -> Unit>()

    fun enter() {
        synchronized(this) {
            pendingCount += 1
        }
    }

    /**
     * Called from network callbacks on any thread; the last leave hands the waiting blocks to
     * the main thread.
     */
    fun leave() {
        var blockList: List<() -> Unit> = listOf()
        synchronized(this) {
            pendingCount -= 1
            if (pendingCount == 0) {
                blockList = notifyBlockList.toList()
                notifyBlockList.clear()
            }
        }
        blockList.forEach { runInMainThread(it) }
    }

    /**
     * Runs block on the main thread when all entered work has left; right away (posted) when
     * nothing is pending, as for a group filled by an empty loop.
     */
    fun notify(block: () -> Unit) {
        var runNow = false
        synchronized(this) {
            if (pendingCount == 0) {
                runNow = true
            } else {
                notifyBlockList.add(block)
            }
        }
        if (runNow) {
            runInMainThread(block)
        }
    }

    private fun runInMainThread(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post { block() }
    }
}
