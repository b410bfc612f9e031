/*
 * Builds one user from the response's user entry and hands the callback whatever fromDictionary
 * returns.
 */
package com.velrivo.money

class UserResultHandler constructor(private val completionBlock: UserCompletionCallback) :
    (Map<String, Any?>) -> Unit {

    override fun invoke(responseDictionary: Map<String, Any?>) {
        val userDict = Util.dictionaryDictionary(responseDictionary, "user")
        val user = User.fromDictionary(userDict)
        completionBlock(user)
    }
}
