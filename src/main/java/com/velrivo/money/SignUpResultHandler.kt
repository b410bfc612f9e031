/*
 * Turns a sign-up response into either a current-user switch or an error for the callback.
 */
package com.velrivo.money

class SignUpResultHandler constructor(private val completionBlock: ErrorCompletionCallback) :
    (Map<String, Any?>) -> Unit {

    override fun invoke(responseDictionary: Map<String, Any?>) {

        val userDict = Util.dictionaryDictionary(responseDictionary, "user")
        val user = User.fromFirebaseUserDicionary(userDict)

        if (user != null) {

            // The new user is installed as current before userDidSignin runs and the callback gets
            // a null error.
            User.resetCurrentUserWithEmailLoginUser(user)

            User.userDidSignin()

            completionBlock(null)

        } else {
            // Without a parsed user, the response's error string becomes the message.
            val errorMessage = Util.dictionaryString(responseDictionary, "error")
            val error = Error(errorMessage)
            completionBlock(error)
        }
    }
}
