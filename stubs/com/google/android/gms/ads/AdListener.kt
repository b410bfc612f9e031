// Stand-in for AdListener of Google Mobile Ads (com.google.android.gms.ads), which cannot join this
// build: the base of AdmobAdListener. No ad loads here, so it is never called.
package com.google.android.gms.ads

/** Callbacks of one ad; subclasses override the ones they need. */
abstract class AdListener {

    /** The ad has loaded; the base has nothing to do. */
    open fun onAdLoaded() {
    }

    /** The ad could not load; the base has nothing to do. */
    open fun onAdFailedToLoad(adError: LoadAdError) {
    }
}
