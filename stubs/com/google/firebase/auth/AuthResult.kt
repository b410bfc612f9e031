// Stand-in for AuthResult (com.google.firebase.auth), which cannot join this build: the outcome of a
// sign-in through the FirebaseAuth stand-in.
package com.google.firebase.auth

/** The user a sign-in signed in. */
class AuthResult internal constructor(val user: FirebaseUser)
