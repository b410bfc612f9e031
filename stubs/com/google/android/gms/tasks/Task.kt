// Stand-in for Task of Google Play services (com.google.android.gms.tasks), which cannot join this
// build: the result of a Firebase Auth call. The auth stand-in answers on this machine at once, so
// every Task is complete when it is handed out.
package com.google.android.gms.tasks

/** A finished call: either its result or the exception it failed with. */
class Task<T> internal constructor(private val result: T?, val exception: Exception?) {

    /** True when the call gave a result. */
    val isSuccessful: Boolean
        get() = exception == null

    /** Runs listener with the result now if the call succeeded. */
    fun addOnSuccessListener(listener: (T) -> Unit): Task<T> {
        @Suppress("UNCHECKED_CAST")
        if (isSuccessful) listener(result as T)
        return this
    }

    companion object {
        internal fun <T> success(result: T): Task<T> = Task(result, null)

        internal fun <T> failure(exception: Exception): Task<T> = Task(null, exception)
    }
}
