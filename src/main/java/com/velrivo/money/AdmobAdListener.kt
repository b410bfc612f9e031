package com.velrivo.money

import com.google.android.gms.ads.AdListener

class AdmobAdListener(val admobAdLoaded : () -> Unit, val admobAdFailedToLoad : () -> Unit) : AdListener() {

    /**
     * The AdListener default runs first, then the supplied admobAdLoaded block.
     */
    override fun onAdLoaded() {
        super.onAdLoaded()
        admobAdLoaded()
    }
}
