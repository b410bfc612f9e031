/*
 * Promo row showing the web app address and a fixed tagline; set url before updateView.
 */
package com.velrivo.money

import android.view.Gravity

class CellSitePromo : CellTopBottom() {
    var url = stringEmpty

    init {
        labelTop.gravity = Gravity.CENTER_VERTICAL
    }

    fun updateView() {
        labelTop.text = String.format("Web app: %s", url)
        labelBottom.text = "seamlessly integrated with the app, ready on PC / Mac"
    }
}
