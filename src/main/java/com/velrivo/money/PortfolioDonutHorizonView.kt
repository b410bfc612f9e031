/*
 * Shows a row of four donut charts that summarize a portfolio's statistics for one chart range.
 * The initializer builds one DonutView per id and tiles them horizontally. Callers set portfolio
 * and chartRange, then call updateView. It picks the matching stat object, writes each donut's
 * title, colored value text and up/down slice sizes, then asks each one to redraw. donutIdList and
 * donutViewList are parallel, so an id and its view share the same position.
 */
package com.velrivo.money

import android.view.View
import yummypets.com.stevia.setTextColor

class PortfolioDonutHorizonView : LayoutView() {

    var chartLoaded=false
    var portfolio= Portfolio()
    var chartRange:StockChartRangeType= StockChartRangeType.OneDay
    /**
     * The order of these ids sets the left-to-right order of the donuts, and updateView dispatches
     * on these exact strings.
     */
    val donutIdList= arrayListOf<String>("profit","profitPercent","trade","winningTrade")
    val donutViewList:MutableList<DonutView> = mutableListOf()
    init
    {
        for(i in 0 until donutIdList.size) {
            val donutView= DonutView()
            // These are the initial slice colors. The profitPercent branch of updateView
            // overwrites them, and nothing resets them, so the colors from the last update carry
            // into the next.
            donutView.donutDrawingView.colorUp= UiUtil.colorWithAlpha(StockUtil.stockUpColor,0.6)
            donutView.donutDrawingView.colorDown= UiUtil.colorWithAlpha(StockUtil.stockDownColor,0.6)
            donutViewList.add(donutView)
        }
        // The cast works only because DonutView is a View subclass.
        UiUtil.tileHorizontalViewList(donutViewList as MutableList<View>,this)
    }
    fun updateView() {
        // Any range not listed here, including ones added to the enum later, falls through to the
        // all-time stats.
        val portfolioStat= when(chartRange){
            StockChartRangeType.OneDay-> portfolio.statDayOne
            StockChartRangeType.FiveDay-> portfolio.statWeekOne
            StockChartRangeType.OneMonth-> portfolio.statMonthOne
            StockChartRangeType.ThreeMonth-> portfolio.statMonthThree
            StockChartRangeType.SixMonth-> portfolio.statMonthSix
            StockChartRangeType.YearToDate-> portfolio.statYearToDate
            StockChartRangeType.OneYear-> portfolio.statYearOne
            StockChartRangeType.TwoYear-> portfolio.statYearTwo
            else-> portfolio.statAllTime
        }
        for(donutId in donutIdList) {
            // The ids are unique, so indexOf returns the same position the view was added at in
            // init.
            val donutView= donutViewList[donutIdList.indexOf(donutId)]

            when(donutId){
                "profit"->{
                    donutView.labelTitle.text="Profit"
                    // Zero profit is treated as a loss, so the ring is drawn fully in the down
                    // color.
                    if(portfolioStat.profit>0){
                        donutView.donutDrawingView.valueUp=1.0
                        donutView.donutDrawingView.valueDown=0.0
                        donutView.labelValue.setTextColor(StockUtil.stockUpColor)
                    }
                    else{
                        donutView.donutDrawingView.valueUp=0.0
                        donutView.donutDrawingView.valueDown=1.0
                        donutView.labelValue.setTextColor(StockUtil.stockDownColor)
                    }
                    donutView.labelValue.text=Util.abbrTextOfFloat(portfolioStat.profit)
                }
                "profitPercent"->{
                    donutView.labelTitle.text="Profit %"
                    // Direction comes from the sign of profit, not of profitPercent.
                    if(portfolioStat.profit>0){
                        donutView.labelValue.setTextColor(StockUtil.stockUpColor)
                        // Above 100% the ring is full in one color. Otherwise the magnitude fills
                        // part of a 100 total and the rest is light gray. For example, 35% gives
                        // valueUp 35 and valueDown 65.
                        if(Math.abs(portfolioStat.profitPercent)>100){
                            donutView.donutDrawingView.valueUp=1.0
                            donutView.donutDrawingView.colorUp= UiUtil.colorWithAlpha(StockUtil.stockUpColor,0.6)
                            donutView.donutDrawingView.valueDown=0.0
                        }
                        else{
                            donutView.donutDrawingView.valueUp= Math.abs(portfolioStat.profitPercent)
                            donutView.donutDrawingView.colorUp= UiUtil.colorWithAlpha(StockUtil.stockUpColor,0.6)
                            donutView.donutDrawingView.valueDown=
                                100 - Math.abs(portfolioStat.profitPercent)
                            donutView.donutDrawingView.colorDown= UiUtil.colorWithAlpha(Color.lightGray,0.6)
                        }
                    }
                    else{
                        donutView.labelValue.setTextColor(StockUtil.stockDownColor)
                        if(Math.abs(portfolioStat.profitPercent)>100){
                            donutView.donutDrawingView.valueUp=0.0
                            donutView.donutDrawingView.valueDown=1.0
                            donutView.donutDrawingView.colorDown= UiUtil.colorWithAlpha(StockUtil.stockDownColor,0.6)
                        }
                        else{
                            // For losses the magnitude still goes into valueUp, but that slice
                            // gets the down color. For example, -20% gives a down-colored 20 and a
                            // gray 80.
                            donutView.donutDrawingView.valueUp= Math.abs(portfolioStat.profitPercent)
                            donutView.donutDrawingView.colorUp= UiUtil.colorWithAlpha(StockUtil.stockDownColor,0.6)
                            donutView.donutDrawingView.valueDown=
                                100.0 - Math.abs(portfolioStat.profitPercent)
                            donutView.donutDrawingView.colorDown= UiUtil.colorWithAlpha(Color.lightGray,0.6)
                        }
                    }

                    // The label keeps the sign, so -20 displays as "-20.00%".
                    donutView.labelValue.text=String.format("%.2f%%",portfolioStat.profitPercent)
                }
                "trade"->{
                    donutView.labelTitle.text="Trade"
                    // Only valueUp is set here, so valueDown keeps whatever value the DonutView
                    // already held.
                    donutView.donutDrawingView.valueUp= portfolioStat.countOfTransaction.toDouble()
                    donutView.labelValue.text=String.format("%d",portfolioStat.countOfTransaction)
                }
                "winningTrade"->{
                    donutView.labelTitle.text="Winning Trade"
                    donutView.donutDrawingView.valueUp= portfolioStat.countOfTransactionWin.toDouble()
                    // The slices show wins against losses. For example, 6 wins and 4 losses split
                    // the ring 6:4.
                    donutView.donutDrawingView.valueDown= portfolioStat.countOfTransactionLoss.toDouble()
                    donutView.labelValue.text=String.format("%d",portfolioStat.countOfTransactionWin)
                }
            }

            // invalidate schedules a redraw so the new values and colors show up.
            donutView.donutDrawingView.invalidate()
        }
    }
}
