package com.velrivo.money

class ServerProfileChangeHandler constructor(private val capturedUser: User) : (User?) -> Unit {

    override fun invoke(user: User?) {

        // Null results, responses for any user other than the one captured at construction and
        // responses arriving after the captured user stopped being the current user are dropped.
        if (user == null || user.userId != capturedUser.userId || capturedUser.userId != User.currentUserId) {
            return
        }
        var profileChanged = false

        if (User.currentUser.name != user.name) {
            User.currentUser.name = user.name
            profileChanged = true
        }

        if (User.currentUser.email != user.email) {
            User.currentUser.email = user.email
            profileChanged = true
        }

        if (User.currentUser.avatar != user.avatar) {
            User.currentUser.avatar = user.avatar
            profileChanged = true
        }

        // Notification Center
        if (profileChanged && capturedUser.userId == User.currentUserId) {

            // Fires only when some field changed and the captured user is still the current user.
            NotificationCenter.postNotification("userProfileUpdated")

            if (User.isEmailLoginUser()) {
                Setting.instance.emailLoginUser = Util.jsonEncode(capturedUser.toDictionary())
            }
        }
    }
}
