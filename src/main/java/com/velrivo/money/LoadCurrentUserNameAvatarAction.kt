/*
 * Wraps User.loadCurrentUserNameAvatar as a no-argument function value.
 */
package com.velrivo.money

object LoadCurrentUserNameAvatarAction : () -> Unit {

    override fun invoke() {
        User.loadCurrentUserNameAvatar()
    }
}
