/*
 * Holds a link's title and URL, both starting from getStringEmpty().
 */
package com.velrivo.money

class WebLink {
    var title: String = getStringEmpty()
    var url: String = getStringEmpty()
}
