package com.velrivo.money

/**
 * Stand-in for the app-open ad shown on a return to the foreground: the ad SDK is not part of
 * this build, so no ad is loaded and none is shown.
 */
class AppOpenAdManager {
    /**
     * Shows the app-open ad when one is loaded; none ever is, so nothing happens.
     */
    fun showAdIfAvailable() {
    }
}
