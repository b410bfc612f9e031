/*
 * Wraps a no-argument block so that invoking this object runs it.
 */
package com.velrivo.money

private class CompletionAction(val completionBlock: ()->Unit): ()->Unit {
    operator override fun invoke() {
        completionBlock()
    }
}
