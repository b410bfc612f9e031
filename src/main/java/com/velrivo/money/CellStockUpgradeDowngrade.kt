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
 * One analyst upgrade or downgrade of the quote: the firm, the rating before and after, and the date.
 */
class CellStockUpgradeDowngrade : BaseTableViewCell() {
    val labelLabelValue = UiUtil.getLabelView()
    val labelValue = UiUtil.getLabelView()
    val labelLabelDate = UiUtil.getLabelView()
    val labelDate = UiUtil.getLabelView()

    init {
        cellHeight = 42
        contentView.subviews(labelLabelValue, labelValue, labelLabelDate, labelDate)
        // Same columns as the dividend row: caption, value, date caption, date.
        layout(
            I - labelLabelValue.width(70) - labelValue - 1 - labelLabelDate.width(50) - 1 - labelDate.width(98) - I
        )
        labelLabelValue.fillVertically()
        labelValue.fillVertically()
        labelLabelDate.fillVertically()
        labelDate.fillVertically()

        labelLabelValue.text = "Rating"
        labelLabelValue.setFontSize(13.0)
        labelLabelValue.gravity = Gravity.CENTER_VERTICAL
        labelLabelValue.textColor = Color.darkGray
        labelValue.setFontSize(15.0)
        labelValue.gravity = Gravity.CENTER_VERTICAL

        labelLabelDate.setFontSize(13.0)
        labelLabelDate.gravity = Gravity.CENTER_VERTICAL
        labelLabelDate.textColor = Color.darkGray
        labelLabelDate.text = Language.getStockLabelDate()
        labelDate.setFontSize(15.0)
        labelDate.gravity = Gravity.CENTER_VERTICAL
        labelDate.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
    }

    fun updateByStockUpgradeDowngrade(upgradeDowngrade: UpgradeDowngrade) {
        labelDate.text = Util.dateFormat(upgradeDowngrade.date, "yyyy-MM-dd")
        // The firm and the change of rating, e.g. "Firm: Hold -> Buy".
        labelValue.text = String.format("%s: %s -> %s", upgradeDowngrade.firm, upgradeDowngrade.fromGrade, upgradeDowngrade.toGrade)
    }
}
