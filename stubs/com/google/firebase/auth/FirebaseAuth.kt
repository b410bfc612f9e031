// Stand-in for FirebaseAuth (com.google.firebase.auth), which cannot join this build. It is an auth
// service on this machine only: it signs in with a custom token issued by the app's own server
// (which here runs on 127.0.0.1) and never reaches an outside host.
package com.google.firebase.auth

import com.beust.klaxon.JsonObject
import com.beust.klaxon.Parser
import com.google.android.gms.tasks.Task
import android.util.Base64

/** The signed-in user of the app, if any. */
class FirebaseAuth private constructor() {

    /** The signed-in user; null when signed out. */
    var currentUser: FirebaseUser? = null
        private set

    /**
     * Signs in the user a custom token names. The token is a JWT whose payload carries the user's
     * `uid` and, in `claims`, optionally `email` and `name`; the token itself then serves as the
     * user's id token, since the server that issued it is the one that checks it. A token that
     * names no user fails the call.
     */
    fun signInWithCustomToken(token: String): Task<AuthResult> {
        val payload = try {
            val part = token.split(".")[1]
            Parser.default().parse(StringBuilder(String(Base64.decode(part, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)))) as? JsonObject
        } catch (e: Exception) {
            null
        }
        val uid = payload?.get("uid") as? String
        if (uid.isNullOrEmpty()) {
            return Task.failure(FirebaseAuthException("The custom token names no user"))
        }
        val claims = payload["claims"] as? JsonObject
        val user = FirebaseUser(uid, claims?.get("email") as? String, claims?.get("name") as? String, token)
        currentUser = user
        return Task.success(AuthResult(user))
    }

    /** Signs the current user out. */
    fun signOut() {
        currentUser = null
    }

    companion object {
        private val instance = FirebaseAuth()

        /** The app's one auth service. */
        @JvmStatic
        fun getInstance(): FirebaseAuth {
            return instance
        }
    }
}
