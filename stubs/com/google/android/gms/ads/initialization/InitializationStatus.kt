// Stand-in for InitializationStatus of Google Mobile Ads (com.google.android.gms.ads.initialization),
// which cannot join this build.
package com.google.android.gms.ads.initialization

/** The state of each mediation adapter, by adapter class name. */
interface InitializationStatus {
    val adapterStatusMap: Map<String, AdapterStatus>
}
