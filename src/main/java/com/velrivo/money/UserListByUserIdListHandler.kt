/*
 * Parses the userList entries of a user-ID lookup response into users and hands that list to the
 * callback.
 */
package com.velrivo.money

class UserListByUserIdListHandler constructor(private val completionBlock: UserListCompletionCallback) :
    (Map<String, Any?>) -> Unit {

    override fun invoke(responseDictionary: Map<String, Any?>) {

        val appUserList = Util.dictionaryDictionaryList(responseDictionary, "userList")

        val users = User.fromDictionaryList(appUserList)

        completionBlock(users)
    }
}
