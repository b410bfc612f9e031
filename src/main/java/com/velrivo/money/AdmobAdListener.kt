/*
 * Adapts the AdMob AdListener to two plain callbacks, invoked after the base handling; a failed
 * load drops the error details.
 */
package com.velrivo.money

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

class AdmobAdListener(val admobAdLoaded : () -> Unit, val admobAdFailedToLoad : () -> Unit) : AdListener() {

    override fun onAdLoaded() {
        super.onAdLoaded()
        admobAdLoaded()
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
        super.onAdFailedToLoad(adError)
        admobAdFailedToLoad()
    }
}
