/*
 * Groups menu actions under a typed, titled section; the factory sets type and title, and callers
 * fill actionList afterwards.
 */
package com.velrivo.money

class MenuSection {
    var title = stringEmpty
    var sectionType = 0
    val actionList: MutableList<MenuAction> = ArrayList()

    companion object {
        fun create(sectionType: Int = 0, title: String = stringEmpty): MenuSection {
            val section = MenuSection()
            section.sectionType = sectionType
            section.title = title
            return section
        }
    }

}
