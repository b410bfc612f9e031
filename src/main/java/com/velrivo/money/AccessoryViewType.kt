/*
 * Five accessory kinds, each mapped to a distinct integer from 1 to 5.
 */
package com.velrivo.money

enum class AccessoryViewType(val value: Int) {
    None(1),
    Disclosure(2),
    CheckBox(3),
    More(4),
    Add(5)
}
