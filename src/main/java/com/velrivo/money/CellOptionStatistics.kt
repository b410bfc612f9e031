/*
 * Shows an option quote's statistics in one table cell laid out as columns: a name column and a
 * value column on the left, an empty flexible center, then a second name column and value column
 * on the right. The init block builds and styles every label once and fills in the fixed names.
 * updateContent only writes the eight values, so it can be called again for each new StockOption.
 */
package com.velrivo.money

import android.view.Gravity
import android.view.View
import android.widget.TextView
import yummypets.com.stevia.I
import yummypets.com.stevia.fillVertically
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor
import yummypets.com.stevia.width

class CellOptionStatistics : CellStockStatisticsBase() {

    /**
     * Value labels. Each sits in the same row slot of its value column as its matching name label
     * does in the neighboring name column.
     */
    val labelOpen = UiUtil.getLabelView()
    val labelHigh = UiUtil.getLabelView()
    val labelLow = UiUtil.getLabelView()
    val labelVolume = UiUtil.getLabelView()
    val labelPrevClose = UiUtil.getLabelView()
    val labelOpenInterest = UiUtil.getLabelView()
    val labelExpireDate = UiUtil.getLabelView()
    val labelStrike = UiUtil.getLabelView()

    val labelOpenLabel = UiUtil.getLabelView()
    val labelHighLabel = UiUtil.getLabelView()
    val labelLowLabel = UiUtil.getLabelView()
    val labelVolumeLabel = UiUtil.getLabelView()
    val labelPrevCloseLabel = UiUtil.getLabelView()
    val labelOpenInterestLabel = UiUtil.getLabelView()
    val labelExpireDateLabel = UiUtil.getLabelView()
    val labelStrikeLabel = UiUtil.getLabelView()

    init {
        // The four 17-high rows are laid out from offset 0 in every column, so all four columns
        // share the same row positions. The columns start 1 down, so 68 of rows need 70.
        setCellHeight(70)

        // Row order inside each pair of columns must match: the n-th name in containerLeftLabel
        // describes the n-th value in containerLeft, and likewise on the right, so reordering one
        // list without the other mislabels the values.
        getContentView().subviews(
            containerLeftLabel.subviews(labelOpenLabel, labelLowLabel, labelVolumeLabel, labelExpireDateLabel),
            containerLeft.subviews(labelOpen, labelLow, labelVolume, labelExpireDate),
            containerCenter,
            containerRightLabel.subviews(labelPrevCloseLabel, labelHighLabel, labelOpenInterestLabel, labelStrikeLabel),
            containerRight.subviews(labelPrevClose, labelHigh, labelOpenInterest, labelStrike)
        )

        containerLeftLabel.fillVertically()
        containerLeft.fillVertically()
        containerCenter.fillVertically()
        containerRightLabel.fillVertically()
        containerRight.fillVertically()

        // Six 5-wide gaps plus the four fixed columns take 330, and containerCenter absorbs what
        // remains; for example a 360-wide content view leaves the center 30.
        val margin = 5
        layout(
            1,
            I - margin - width(containerLeftLabel, 80)
                    - margin - width(containerLeft, 70)
                    - margin - containerCenter
                    - margin - width(containerRightLabel, 80)
                    - margin - width(containerRight, 70)
                    - margin - I
        )

        // Each row is pinned to both sides of its column, so every label is as wide as its column,
        // and the rows are stacked 17 apart from the column top.
        layout(
            0,
            I - height(labelOpenLabel, 17) - I,
            I - height(labelLowLabel, 17) - I,
            I - height(labelVolumeLabel, 17) - I,
            I - height(labelExpireDateLabel, 17) - I
        )

        layout(
            0,
            I - height(labelOpen, 17) - I,
            I - height(labelLow, 17) - I,
            I - height(labelVolume, 17) - I,
            I - height(labelExpireDate, 17) - I
        )

        layout(
            0,
            I - height(labelPrevCloseLabel, 17) - I,
            I - height(labelHighLabel, 17) - I,
            I - height(labelOpenInterestLabel, 17) - I,
            I - height(labelStrikeLabel, 17) - I

        )

        layout(
            0,
            I - height(labelPrevClose, 17) - I,
            I - height(labelHigh, 17) - I,
            I - height(labelOpenInterest, 17) - I,
            I - height(labelStrike, 17) - I
        )


        styleStatisticLabel(labelOpenLabel)
        styleStatisticLabel(labelPrevCloseLabel)
        styleStatisticLabel(labelLowLabel)
        styleStatisticLabel(labelHighLabel)
        styleStatisticLabel(labelVolumeLabel)
        styleStatisticLabel(labelOpenInterestLabel)
        styleStatisticLabel(labelExpireDateLabel)
        styleStatisticLabel(labelStrikeLabel)

        styleStatisticLabel(labelOpen)
        styleStatisticLabel(labelPrevClose)
        styleStatisticLabel(labelLow)
        styleStatisticLabel(labelHigh)
        styleStatisticLabel(labelVolume)
        styleStatisticLabel(labelOpenInterest)
        styleStatisticLabel(labelExpireDate)
        styleStatisticLabel(labelStrike)

        labelOpenLabel.text = Language.stockLabelOpen
        labelPrevCloseLabel.text = Language.stockLabelPrevClose

        labelLowLabel.text = Language.stockLabelLow
        labelHighLabel.text = Language.stockLabelHigh

        labelVolumeLabel.text = Language.stockLabelVol
        labelOpenInterestLabel.text = Language.stockLabelOpenInt

        labelExpireDateLabel.text = Language.stockLabelExpire
        labelStrikeLabel.text = Language.stockLabelStrike
    }

    /**
     * Names and values share this style. End-aligned text puts each name flush against the value
     * beside it and lines up the right ends of the values, and vertical centering keeps the text
     * in the middle of its 17-high row.
     */
    fun styleStatisticLabel(label:TextView) {
        label.textColor = Color.black
        label.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        label.gravity = Gravity.CENTER_VERTICAL
        label.setFontSize(12.8)

    }

    /**
     * Prices use two decimals, so 3.14159 shows as 3.14, with the decimal separator taken from the
     * default locale. %d requires openInterest to be an integral type, or the format call throws.
     * The expiry date is written month first, then day, then the four-digit year.
     */
    fun updateContent(stockOption: StockOption) {
        labelOpen.text = String.format("%.2f", stockOption.open)
        labelHigh.text = String.format("%.2f", stockOption.dayHigh)
        labelLow.text = String.format("%.2f", stockOption.dayLow)
        labelVolume.text = Util.abbrTextOfFloat(stockOption.volume)
        labelPrevClose.text = String.format("%.2f", stockOption.previousClose)
        labelOpenInterest.text = String.format("%d", stockOption.openInterest)
        labelExpireDate.text = Util.dateFormat(stockOption.expireDate,  "MM/dd/yyyy")
        labelStrike.text = Util.groupingNumberFormat(stockOption.strikePrice)
    }

}
