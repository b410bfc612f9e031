/*
 * Builds one PieItemView row per PieChartItem, stacked top to bottom within this view's height.
 * Each updateView call removes the rows of the previous call and rebuilds them from
 * pieChartItemList, so the list must be set first. An empty list only clears, and a zero height
 * retries after UiUtil.delay(10) until layout has happened. Rows are chained vertically and all
 * get the same percent-of-parent height; updatePieItemView copies an item's colour and texts into
 * a row.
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

class PieItemListView: LayoutView() {

    /**
     * Read only by updateView; reassigning it does not rebuild rows.
     */
    var pieChartItemList: List<PieChartItem> = mutableListOf()

    /**
     * Holds the rows attached by the last build, in item order, so the next call can remove them.
     */
    val pieItemViewList: MutableList<PieItemView> = mutableListOf()
    fun updateView(){
        // With an empty list nothing is rebuilt, and rows from an earlier call are removed.
        if(pieChartItemList.isEmpty()){
            for(pieItemView in pieItemViewList){
                pieItemView.removeFromParent()
            }
            pieItemViewList.clear()
            return
        }
        // Not laid out yet: try again shortly
        if(height == 0){
            UiUtil.delay(10){updateView()}
            return
        }

        // Without this removal, each call would add a second set of rows beside the first.
        if(pieItemViewList.isNotEmpty()){
            for(pieItemView in pieItemViewList){
                pieItemView.removeFromParent()
            }
            pieItemViewList.clear()
        }

        for(index in pieChartItemList.indices){
            PieItemView().also{pieItemView->
                updatePieItemView(pieItemView, pieChartItemList[index])
                pieItemViewList.add(pieItemView)
            }
        }
        // Rows are attached as subviews before any constraint below refers to them.
        this.subviews(*pieItemViewList.toTypedArray())

        pieItemViewList.firstOrNull()?.also{firstPieItemView->
            firstPieItemView.top(0)
            if(pieItemViewList.size > 1){
                var previous = firstPieItemView

                // Chain each row below the previous one
                for(i in 1 until pieItemViewList.size){
                    val current = pieItemViewList[i]
                    current.constrainTopToBottomOf(previous, 0)
                    previous.constrainBottomToTopOf(current, 0)
                    previous = current
                }
            }else{
                // With one item the height formula gives 2 - 13/height, e.g. about 1.888 at height
                // 116.
                firstPieItemView.fillVertically()
            }

            // 13f/(height*size) is floating-point division, so the margin term is kept. For
            // example, 2 items at height 116 give (0.25 + 1 - 0.056) / 2 ≈ 0.597.
            val itemHeight = (1f/(pieChartItemList.size * pieChartItemList.size) + 1f - 13f/(height * pieChartItemList.size)) / pieChartItemList.size

            for(pieItemView in pieItemViewList){
                pieItemView.percentHeight(itemHeight)
                pieItemView.fillHorizontally()
            }
        }
    }

    /**
     * Fills one row from one item and is called for each row before it is attached.
     */
    fun updatePieItemView(pieItemView: PieItemView, pieChartItem: PieChartItem){
        pieItemView.viewLegend.backgroundColor = pieChartItem.color
        pieItemView.labelName.text = pieChartItem.text
        pieItemView.labelValue.text = pieChartItem.valueText
        pieItemView.labelPercentage.text = pieChartItem.percentageText
    }
}
