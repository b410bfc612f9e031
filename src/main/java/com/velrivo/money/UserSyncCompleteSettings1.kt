/*
 * A no-argument callback; invoking it changes nothing.
 */
package com.velrivo.money

internal object UserSyncCompleteSettings1 : () -> Unit {

    override fun invoke() {
    }
}
