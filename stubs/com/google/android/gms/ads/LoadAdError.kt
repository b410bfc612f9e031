// Stand-in for LoadAdError of Google Mobile Ads (com.google.android.gms.ads), which cannot join this
// build: why an ad did not load.
package com.google.android.gms.ads

/** The reason an ad request failed: a code and a message. */
class LoadAdError(val code: Int, val message: String)
