/*
 * Builds a fixed-height table cell that shows analyst recommendation counts as a grid, with one
 * row per rating and one column per month. The init block adds a segment indicator, a header row
 * and five value rows, stacks them vertically and fills in all row and column titles.
 * updateByStockQuote then keeps only the quote's monthly trend entries and writes each entry's
 * five counts into one column across the five rows. Columns are chosen by the order of the
 * filtered list, so the trend list's order decides which month lands under which header.
 */
package com.velrivo.money

import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

/**
 * The five value views are one row each, from Strong Buy at the top to Strong Sell at the bottom,
 * and each row has four value labels that match the four header columns.
 */
class CellStockAnalystOpinion : BaseTableViewCell() {

    val segmentIndicatorView = SegmentIndicatorView()
    val recommendationHeaderView = RecommendationHeaderView()
    val recommendationValueView1 = RecommendationValueView()
    val recommendationValueView2 = RecommendationValueView()
    val recommendationValueView3 = RecommendationValueView()
    val recommendationValueView4 = RecommendationValueView()
    val recommendationValueView5 = RecommendationValueView()

    init {
        // This matches the stacked heights in the layout below: 42 + 13 + 5 × 21 = 160, which
        // leaves 6 of the 166 spare.
        cellHeight = 166
        // The indicator lists the ratings from Strong Sell to Strong Buy, which is the reverse of
        // the row order set further down.
        segmentIndicatorView.rangeTextList.replaceWith(arrayListOf("Strong Sell", "Sell", "Hold", "Buy", "Strong Buy"))

        contentView.subviews(
                segmentIndicatorView,
                recommendationHeaderView,
                recommendationValueView1,
                recommendationValueView2,
                recommendationValueView3,
                recommendationValueView4,
                recommendationValueView5
        )
        // Each view is pinned to both horizontal edges and stacked with no gaps, starting at 0
        // from the top, so every row's height is fixed here.
        layout(
                0,
                I - segmentIndicatorView.height(42) - I,
                I - recommendationHeaderView.height(13) - I,
                I - recommendationValueView1.height(21) - I,
                I - recommendationValueView2.height(21) - I,
                I - recommendationValueView3.height(21) - I,
                I - recommendationValueView4.height(21) - I,
                I - recommendationValueView5.height(21) - I
        )

        recommendationHeaderView.labelName.text = "Trend"
        recommendationHeaderView.labelValue1.text = "3 mon ago"
        recommendationHeaderView.labelValue2.text = "2 mon ago"
        recommendationHeaderView.labelValue3.text = "1 mon ago"
        // The header's four value columns are labelValue1 to labelValue4, the same label names
        // each value row fills in updateByStockQuote.
        recommendationHeaderView.labelValue4.text = "This Month"

        recommendationValueView1.labelName.text = "Strong Buy"
        recommendationValueView2.labelName.text = "Buy"
        recommendationValueView3.labelName.text = "Hold"
        recommendationValueView4.labelName.text = "Sell"
        recommendationValueView5.labelName.text = "Strong Sell"
    }

    /**
     * The grid is filled by position in the filtered list: entry 0 goes into labelValue1 ("3 mon
     * ago"), and so on up to entry 3 in labelValue4 ("This Month").
     */
    fun updateByStockQuote(stockQuote: StockQuote) {
        val recommendList = ArrayList<RecommendationTrend>()

        // Only monthly periods are shown
        stockQuote.recommendationTrendList.forEach {
            // The filter is a plain suffix test. A period such as "-1m" is kept, and any period
            // ending in another letter is dropped before indexes are counted.
            if (it.period.endsWith("m")) {
                recommendList.add(it)
            }
        }

        // Entries past the fourth hit no branch and are ignored. With fewer than four entries, the
        // unreached columns keep whatever text they already had, for example from an earlier call
        // on a reused cell.
        recommendList.forEachIndexed { index, recommendationTrend ->
            when (index) {
                0 -> {
                    // Counts are written as plain decimal integers. For example, strongBuy 7
                    // becomes "7" in the Strong Buy row.
                    recommendationValueView1.labelValue1.text = String.format("%d", recommendationTrend.strongBuy)
                    recommendationValueView2.labelValue1.text = String.format("%d", recommendationTrend.buy)
                    recommendationValueView3.labelValue1.text = String.format("%d", recommendationTrend.hold)
                    recommendationValueView4.labelValue1.text = String.format("%d", recommendationTrend.sell)
                    recommendationValueView5.labelValue1.text = String.format("%d", recommendationTrend.strongSell)
                }
                1 -> {
                    recommendationValueView1.labelValue2.text = String.format("%d", recommendationTrend.strongBuy)
                    recommendationValueView2.labelValue2.text = String.format("%d", recommendationTrend.buy)
                    recommendationValueView3.labelValue2.text = String.format("%d", recommendationTrend.hold)
                    recommendationValueView4.labelValue2.text = String.format("%d", recommendationTrend.sell)
                    recommendationValueView5.labelValue2.text = String.format("%d", recommendationTrend.strongSell)
                }
                2 -> {
                    recommendationValueView1.labelValue3.text = String.format("%d", recommendationTrend.strongBuy)
                    recommendationValueView2.labelValue3.text = String.format("%d", recommendationTrend.buy)
                    recommendationValueView3.labelValue3.text = String.format("%d", recommendationTrend.hold)
                    recommendationValueView4.labelValue3.text = String.format("%d", recommendationTrend.sell)
                    recommendationValueView5.labelValue3.text = String.format("%d", recommendationTrend.strongSell)
                }
                3 -> {
                    recommendationValueView1.labelValue4.text = String.format("%d", recommendationTrend.strongBuy)
                    recommendationValueView2.labelValue4.text = String.format("%d", recommendationTrend.buy)
                    recommendationValueView3.labelValue4.text = String.format("%d", recommendationTrend.hold)
                    recommendationValueView4.labelValue4.text = String.format("%d", recommendationTrend.sell)
                    recommendationValueView5.labelValue4.text = String.format("%d", recommendationTrend.strongSell)
                }
            }
        }
    }
}
