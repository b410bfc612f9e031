// Stand-in for Ad of Facebook Audience Network (com.facebook.ads), which cannot join this build: the
// ad the listeners are told about. No ad exists here, so the listeners are never called.
package com.facebook.ads

/** An ad the network reports on (parameter type of the listeners only). */
interface Ad
