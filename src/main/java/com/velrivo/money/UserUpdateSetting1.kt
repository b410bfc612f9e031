/*
 * A no-argument callback whose invoke body is empty.
 */
package com.velrivo.money

internal object UserUpdateSetting1 : () -> Unit {

    override operator fun invoke() {
    }
}
