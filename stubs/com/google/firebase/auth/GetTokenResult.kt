// Stand-in for GetTokenResult of Firebase Auth (com.google.firebase.auth), which cannot join this
// build: the signed-in user's id token as handed to CurrentUserTokenHandler.
package com.google.firebase.auth

/** An id token of the signed-in user; null when none was issued. */
class GetTokenResult(val token: String?)
