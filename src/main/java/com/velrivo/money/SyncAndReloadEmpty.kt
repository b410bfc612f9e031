package com.velrivo.money

/**
 * A stateless object, so one shared instance serves every upload call.
 */
object SyncAndReloadEmpty : () -> Unit {
    override fun invoke() {
        // Nothing to do once the asset upload finishes.
    }
}
