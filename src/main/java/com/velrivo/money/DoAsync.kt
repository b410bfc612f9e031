package com.velrivo.money

import android.util.Log
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Background threads for doAsync.
 */
val doAsyncExecutor: ExecutorService = Executors.newCachedThreadPool()

/**
 * Runs task on a background thread with the caller as receiver; the task hops back to the main
 * thread itself (post { }). An exception is logged and ends the task.
 */
fun <T> T.doAsync(task: T.() -> Unit) {
    val receiver = this
    doAsyncExecutor.execute {
        try {
            receiver.task()
        } catch (e: Exception) {
            Log.i(" ---------------- ", e.toString())
        }
    }
}
