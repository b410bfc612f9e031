// Stand-in for FirebaseAuthException (com.google.firebase.auth), which cannot join this build: why a
// sign-in through the FirebaseAuth stand-in failed.
package com.google.firebase.auth

/** A failed sign-in. */
class FirebaseAuthException(message: String) : Exception(message)
