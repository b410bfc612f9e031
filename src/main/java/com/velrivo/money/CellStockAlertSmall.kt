package com.velrivo.money

import android.view.Gravity
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.fillVertically
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor
import yummypets.com.stevia.width

/**
 * One alert in the detail screen's alert section: the condition in short form on the left and
 * whether it has been triggered on the right. A tap edits the alert.
 */
class CellStockAlertSmall : BaseTableViewCell() {
    val labelAlert = UiUtil.labelView
    val labelStatus = UiUtil.labelView

    init {
        cellHeight = 36
        contentView.subviews(labelAlert, labelStatus)
        layout(I - labelAlert - 4 - labelStatus.width(96) - I)
        labelAlert.fillVertically()
        labelStatus.fillVertically()
        labelAlert.setFontSize(15.0)
        labelAlert.gravity = Gravity.CENTER_VERTICAL
        labelAlert.maxLines = 1
        labelStatus.setFontSize(12.0)
        labelStatus.gravity = Gravity.CENTER_VERTICAL
        labelStatus.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
    }

    fun updateByStockAlert(stockAlert: StockAlert) {
        labelAlert.text = stockAlert.alertOutlineText
        val triggered = stockAlert.status == StockAlertStatus.NotificationQueued
        labelStatus.text = if (triggered) "Triggered" else "Not Triggered"
        labelStatus.textColor = if (triggered) StockUtil.stockUpColor else Color.gray
    }
}
