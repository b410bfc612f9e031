// Stand-in for AdapterStatus of Google Mobile Ads (com.google.android.gms.ads.initialization), which
// cannot join this build.
package com.google.android.gms.ads.initialization

/** The start-up state of one mediation adapter (only read out of the status map). */
interface AdapterStatus
