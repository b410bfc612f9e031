package com.velrivo.money

import android.view.Gravity
import yummypets.com.stevia.I
import yummypets.com.stevia.centerVertically
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.width

/**
 * A row for a candlestick pattern or a scan result: an up or down icon, a title and a line
 * under it (the date, the group).
 */
class CellChartPattern : BaseTableViewCell() {

    val imageViewCross = FloatImageView()
    val labelTop = UiUtil.labelView
    val labelBottom = UiUtil.labelView

    init {
        cellHeight = 60
        contentView.subviews(imageViewCross, labelTop, labelBottom)
        imageViewCross.width(36).height(36).centerVertically()
        layout(
            8,
            I - 0 - imageViewCross - 8 - labelTop.height(24) - I,
            2,
            I - 44 - labelBottom.height(18) - I
        )
        labelTop.gravity = Gravity.CENTER_VERTICAL
        labelTop.setFontSize(16.8)
        labelBottom.gravity = Gravity.CENTER_VERTICAL
        labelBottom.setFontSize(13.0)
        labelBottom.setTextColor(Color.gray)
    }

    /**
     * Shows a pattern found on the chart: its name, the bar's date (with the time for intraday
     * ranges) and the up icon for a bullish signal (trend above 0), the down icon otherwise.
     */
    fun updateCell(chartItem: ChartItem, chartRange: StockChartRangeType) {
        labelTop.text = chartItem.text
        val format = if (StockChartUtil.tradingSensitiveChartRangeType(chartRange)) "yyyy-MM-dd hh:mma" else "yyyy-MM-dd"
        labelBottom.text = dateFormatterByFormat(format).format(chartItem.date)
        imageViewCross.imageView.setImage(if (chartItem.trend > 0) R.drawable.icon_set_noteworthy_up else R.drawable.icon_set_noteworthy_down)
        accessoryViewType = AccessoryViewType.Disclosure
    }
}
