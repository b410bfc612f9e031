package com.velrivo.money

/**
 * Works as a completion callback that performs no work when invoked.
 */
internal object EventStartUpSyncAction: () -> Unit {
    override fun invoke() {
        // nothing to do once the start-up sync finishes
    }
}
