/*
 * Maps integer codes 1 to 3 to sections; fromInt returns Profile for any other code.
 */
package com.velrivo.money

enum class ActionSection(val value: Int) {
    Profile    (1),
    Overview    (2),
    ActionList   (3);

    companion object {
        fun fromInt(value: Int) = ActionSection.values().firstOrNull { it.value == value } ?: Profile
    }
}
