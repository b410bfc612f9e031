// Stand-in for MobileAds of Google Mobile Ads (com.google.android.gms.ads), which cannot join this
// build: it lets MainActivity start ads and mediation, and no ad is ever shown.
package com.google.android.gms.ads

import android.content.Context
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.google.android.gms.ads.initialization.AdapterStatus

/** Start-up and sound settings of the ads SDK. */
class MobileAds {
    companion object {

        /** Ad sound volume, 0 to 1, as last set. */
        private var appVolume = 1f

        /** True when ads were muted. */
        private var appMuted = false

        /**
         * Completes at once: there are no mediation adapters here, so the status lists none and no
         * host is contacted.
         */
        @JvmStatic
        fun initialize(context: Context, listener: OnInitializationCompleteListener) {
            listener.onInitializationComplete(object : InitializationStatus {
                override val adapterStatusMap: Map<String, AdapterStatus> = emptyMap()
            })
        }

        @JvmStatic
        fun setAppVolume(volume: Float) {
            appVolume = volume
        }

        @JvmStatic
        fun setAppMuted(muted: Boolean) {
            appMuted = muted
        }
    }
}
