/*
 * Builds one PiePercentageView row per PieChartItem, each showing a swatch, the item name and its
 * percentage. Each updateView call removes the rows of the previous call and rebuilds them from
 * pieChartItemList. An empty list only clears, and a zero height retries after UiUtil.delay(10).
 * Rows are chained top to bottom, and each gets the same percent-of-parent height, so they share
 * this view's height.
 */
package com.velrivo.money

import yummypets.com.stevia.backgroundColor
import yummypets.com.stevia.constrainBottomToTopOf
import yummypets.com.stevia.constrainTopToBottomOf
import yummypets.com.stevia.fillHorizontally
import yummypets.com.stevia.fillVertically
import yummypets.com.stevia.percentHeight
import yummypets.com.stevia.subviews
import yummypets.com.stevia.top

internal class PiePercentageListView: LayoutView() {

    /**
     * Read only by updateView; set it before calling updateView, because assigning it alone
     * redraws nothing.
     */
    var pieChartItemList: List<PieChartItem> = mutableListOf()

    /**
     * Holds the rows attached by the last build, in item order, so the next call can remove them.
     */
    val piePercentageViewList: MutableList<PiePercentageView> = mutableListOf()
    fun updateView(){
        // An empty list builds no rows, and rows from an earlier call are removed.
        if(pieChartItemList.isEmpty()){
            for(piePercentageView in piePercentageViewList){
                piePercentageView.removeFromParent()
            }
            piePercentageViewList.clear()
            return
        }
        // Not laid out yet: try again shortly
        if(height == 0){
            UiUtil.delay(10){updateView()}
            return
        }

        if(piePercentageViewList.isNotEmpty()){
            for(piePercentageView in piePercentageViewList){
                piePercentageView.removeFromParent()
            }
            piePercentageViewList.clear()
        }

        for(index in pieChartItemList.indices){
            PiePercentageView().also{piePercentageView->
                updatePiePercentageView(piePercentageView, pieChartItemList[index])
                piePercentageViewList.add(piePercentageView)
            }
        }
        // Rows are attached as subviews before any constraint below refers to them.
        this.subviews(*piePercentageViewList.toTypedArray())

        piePercentageViewList.firstOrNull()?.also{firstPiePercentageView->
            firstPiePercentageView.top(0)
            if(piePercentageViewList.size > 1){
                var previous = firstPiePercentageView

                // Chain each row below the previous one
                for(i in 1 until piePercentageViewList.size){
                    val current = piePercentageViewList[i]
                    current.constrainTopToBottomOf(previous, 0)
                    previous.constrainBottomToTopOf(current, 0)
                    previous = current
                }
            }else{
                // A single row spans the full height, and the formula gives it 2 - 13/height.
                firstPiePercentageView.fillVertically()
            }

            // The last term is a margin scaled by the view height. For example, 3 items give
            // (1/9 + 1 - 13/(3 * height)) / 3 per row.
            val itemHeight = (1f/(pieChartItemList.size * pieChartItemList.size) + 1f - 13f/(height * pieChartItemList.size)) / pieChartItemList.size

            for(piePercentageView in piePercentageViewList){
                piePercentageView.percentHeight(itemHeight)
                piePercentageView.fillHorizontally()
            }
        }
    }

    /**
     * Copies only the colour, name and percentage into the row; no value text is shown.
     */
    fun updatePiePercentageView(piePercentageView: PiePercentageView, pieChartItem: PieChartItem){
        piePercentageView.viewLegend.backgroundColor = pieChartItem.color
        piePercentageView.labelName.text = pieChartItem.text
        // Values outside 0 to 100 show N/A, but both bounds are accepted, so 0 shows 0.00% and 100
        // shows 100.00%.
        if (pieChartItem.percentage < 0 || pieChartItem.percentage > 100.0) {
            piePercentageView.labelPercentage.text = "N/A"
        } else {
            // The format %.2f%% gives two decimals and a literal percent sign, e.g. 37.5 becomes
            // 37.50%. String.format uses the default locale, so the decimal separator can be a
            // comma.
            piePercentageView.labelPercentage.text = String.format("%.2f%%", pieChartItem.percentage)
        }

    }
}
