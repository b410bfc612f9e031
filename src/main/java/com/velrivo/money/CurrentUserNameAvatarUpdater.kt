/*
 * Copies a fetched user's name and avatar onto the current user, each field only when it differs.
 */
package com.velrivo.money

object CurrentUserNameAvatarUpdater : (User?) -> Unit {

    override fun invoke(user: User?) {

        // Null results and records for other users are ignored.
        if (user == null || user.userId != User.currentUserId) {
            return
        }

        if (User.currentUser.name != user.name) {
            User.currentUser.name = user.name
        }

        if (User.currentUser.avatar != user.avatar) {
            User.currentUser.avatar = user.avatar
        }
    }
}
