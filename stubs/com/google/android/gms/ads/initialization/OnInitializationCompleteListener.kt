// Stand-in for OnInitializationCompleteListener of Google Mobile Ads
// (com.google.android.gms.ads.initialization), which cannot join this build.
package com.google.android.gms.ads.initialization

/** Told when MobileAds.initialize has finished. */
fun interface OnInitializationCompleteListener {
    fun onInitializationComplete(initializationStatus: InitializationStatus)
}
