/*
 * A no-argument callback whose invocation has no effect.
 */
package com.velrivo.money

internal object UserDidSignin2 : () -> Unit {

    override fun invoke() {
    }
}
