/*
 * Holds one menu entry (title, action type, action id and icon id), filled in by two companion
 * factories.
 */
package com.velrivo.money

class MenuAction {
    var title = stringEmpty
    var actionType = 0
    var actionId = stringEmpty
    var iconId = 0

    companion object {
        fun create(
            actionType: Int,
            title: String
        ): MenuAction {
            val menuAction = MenuAction()
            menuAction.title = title
            menuAction.actionType = actionType
            return menuAction
        }

        /**
         * The overload above leaves actionId and iconId at their field defaults; this one sets all
         * four, with actionType and iconId defaulting to 0.
         */
        fun create(
            actionType: Int = 0,
            actionId: String,
            title: String,
            iconId: Int = 0
        ): MenuAction {
            val menuAction = MenuAction()
            menuAction.title = title
            menuAction.actionType = actionType
            menuAction.actionId = actionId
            menuAction.iconId = iconId
            return menuAction
        }
    }
}
