/*
 * Sign-in hook that does nothing; invoking it has no effect.
 */
package com.velrivo.money

object UserDidSigninNoOp : () -> Unit {

    override fun invoke() {
        // Do nothing
    }
}
