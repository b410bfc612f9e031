/*
 * Parses the userList array of a response into users and passes the whole list to the callback.
 */
package com.velrivo.money

class UserListByTypeHandler constructor(private val completionBlock: UserListCompletionCallback) :
    (Map<String, Any?>) -> Unit {

    override fun invoke(responseDictionary: Map<String, Any?>) {
        val appUserList = Util.dictionaryDictionaryList(responseDictionary, "userList")
        val users = User.fromDictionaryList(appUserList)
        completionBlock(users)
    }
}
