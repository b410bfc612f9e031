// Stand-in for AdError of Facebook Audience Network (com.facebook.ads), which cannot join this
// build: why an ad did not load.
package com.facebook.ads

/** A failed load: the network's error code and message. */
class AdError(val errorCode: Int, val errorMessage: String)
