// Stand-in for AudienceNetworkAds of Facebook Audience Network (com.facebook.ads), which cannot join
// this build: it lets MainActivity start the ad network, and no ad is ever shown.
package com.facebook.ads

import android.content.Context

/** Start-up of the ad network. No ad network runs here, so starting only records that it was asked. */
class AudienceNetworkAds {
    companion object {

        /** True once initialize was called. */
        @JvmStatic
        var isInitialized = false
            private set

        /** Records the start; nothing is loaded and no host is contacted. */
        @JvmStatic
        fun initialize(context: Context) {
            isInitialized = true
        }
    }
}
