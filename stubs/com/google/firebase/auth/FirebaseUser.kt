// Stand-in for FirebaseUser (com.google.firebase.auth), which cannot join this build: a user signed
// in through the FirebaseAuth stand-in on this machine.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task

/** A signed-in user: id, optional email and display name, and the id token from the sign-in. */
class FirebaseUser internal constructor(
    val uid: String,
    val email: String?,
    val displayName: String?,
    private val idToken: String
) {

    /** The user's id token, to send to the app's server; it does not expire here, so forceRefresh changes nothing. */
    fun getIdToken(forceRefresh: Boolean): Task<GetTokenResult> {
        return Task.success(GetTokenResult(idToken))
    }
}
