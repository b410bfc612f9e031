package com.velrivo.money

import yummypets.com.stevia.textColor

/**
 * The header row of the analyst-recommendation table ("Trend" and the four month captions), in the
 * columns of the rating rows below it, in small gray type.
 */
class RecommendationHeaderView : RecommendationValueView() {
    init {
        for (label in listOf(labelName, labelValue1, labelValue2, labelValue3, labelValue4)) {
            label.setFontSize(10.0)
            label.textColor = Color.gray
        }
    }
}
