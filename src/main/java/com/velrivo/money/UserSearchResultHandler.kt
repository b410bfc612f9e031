/*
 * Converts the userList entries of a search response into users and passes the list to the
 * callback.
 */
package com.velrivo.money

class UserSearchResultHandler constructor(private val completionBlock: UserListCompletionCallback) :
    (Map<String, Any?>) -> Unit {

    override fun invoke(responseDictionary: Map<String, Any?>) {
        val appUserList = Util.dictionaryDictionaryList(responseDictionary, "userList")
        val users = User.fromDictionaryList(appUserList)
        completionBlock(users)
    }
}
