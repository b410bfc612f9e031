/*
 * Empty callback for callers that need a no-argument function.
 */
package com.velrivo.money

object DemoSignInNoOp : () -> Unit {

    override fun invoke() {
        // Do nothing.
    }
}
