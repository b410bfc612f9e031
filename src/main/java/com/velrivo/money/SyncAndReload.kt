/*
 * Reloads the current account if needed, then starts the non-synced asset upload with a no-op
 * completion.
 */
package com.velrivo.money

object SyncAndReload : () -> Unit {
    override fun invoke() {
        Account.reloadCurrentAccountIfNeeded()
        AssetSync.startUpSyncCurrentUserNonSyncAssets(SyncAndReloadEmpty)
    }
}
