/*
 * Wraps a completion block in a function object that runs it on each invocation.
 */
package com.velrivo.money

class ResetAllDataCompletion(private val completionBlock: () -> Unit) : () -> Unit {
    override fun invoke() {
        completionBlock()
    }
}
