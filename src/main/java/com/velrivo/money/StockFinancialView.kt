/*
 * Draws a two-column financial table for one stock onto the view's canvas, and can also measure
 * its height. Both onDraw and calculateHeight go through buildTable. buildTable picks the
 * quarterly or the annual statement lists, turns them into title and value rows under four section
 * headers, then bolds and shades those header rows. Set stockFinancial before the view draws or is
 * measured.
 */
package com.velrivo.money

import android.graphics.Canvas

class StockFinancialView : LayoutView() {
    var stockFinancial = StockFinancial()

    init {
        // Clears the will-not-draw flag so that Android calls onDraw for this view.
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Scaling by density lets the table below work in point units, which matches the page size
        // converted from the view's pixel width and height.
        canvas.scale(UiUtil.screenDensity,UiUtil.screenDensity)

        val layout = Layout().apply {
            pageSize = CGSizeMake(UiUtil.toPointDouble(width),UiUtil.toPointDouble(height))
            forPage = 1
            currentPage = 1
            context = canvas
        }

        val table = buildTable(layout)

        table.draw()
    }

    fun buildTable(layout: Layout): Table {
        val table = Table.create().apply {
            this.layout = layout
            horizontalLine = 0.3
            width = layout.pageSize.width
            columnRatioList = arrayListOf(0.65, 0.35)
            columnAlignList = arrayListOf(2, 3)
            spacing = UIEdgeInsetsMake(5.0, 1.0, 5.0, 1.0)
        }

        val font = systemFontOfSize(14.0)
        val foregroundColor = Color.black

        // use the quarterly statements when present, otherwise the annual ones
        val incomeStatementList: List<StockFinancialItem>
        val balanceSheetStatementList: List<StockFinancialItem>
        val cashflowStatementList: List<StockFinancialItem>
        val metricsList: List<StockFinancialItem>
        if(stockFinancial.hasQuarterlyStatement) {
            incomeStatementList = stockFinancial.incomeStatementQuarterlyList
            balanceSheetStatementList = stockFinancial.balanceSheetStatementQuarterlyList
            cashflowStatementList = stockFinancial.cashflowStatementQuarterlyList
            metricsList = stockFinancial.metricStatementQuarterlyList
        } else {
            incomeStatementList = stockFinancial.incomeStatementAnnualList
            balanceSheetStatementList = stockFinancial.balanceSheetStatementAnnualList
            cashflowStatementList = stockFinancial.cashflowStatementAnnualList
            metricsList = stockFinancial.metricStatementAnnualList
        }

        val contentList = ArrayList<ArrayList<String>>()

        // The income, balance sheet, cash flow and metrics sections are all added only when the
        // income list has items; if it is empty, the table is returned with no rows.
        if(incomeStatementList.isNotEmpty() ) {
            // The date of the last income item heads all four sections, so the other lists are
            // shown under that same date.
            val lastDate = Util.dateFormat(incomeStatementList.last().date, "M/dd/yyyy")
            contentList.add(arrayListOf("Income Statement",lastDate))
            incomeStatementList.forEach { item ->
                contentList.add(arrayListOf(item.title,item.text))
            }

            contentList.add(arrayListOf("Balance Sheet",lastDate))
            balanceSheetStatementList.forEach { item ->
                contentList.add(arrayListOf(item.title,item.text))
            }

            contentList.add(arrayListOf("Cash Flow",lastDate))
            cashflowStatementList.forEach { item ->
                contentList.add(arrayListOf(item.title,item.text))
            }

            contentList.add(arrayListOf("Metrics",lastDate))
            metricsList.forEach { item ->
                contentList.add(arrayListOf(item.title,item.text))
            }

            Table.buildFooterTableRowList(table,contentList,font,foregroundColor,0,null,0,0)
            // Styling is matched on the first cell's text, so any row whose title equals one of
            // the four header strings gets the header look.
            table.rowList.forEach { row ->
                if(row.columnList.isNotEmpty()) {
                    val column1 = row.columnList.first()
                    val column2 = row.columnList.last()

                    if(column1.text == "Balance Sheet" ||
                        column1.text == "Income Statement" ||
                        column1.text == "Cash Flow" ||
                        column1.text == "Metrics"
                    ) {
                        row.backgroundColor = 0xfff8f8f8.toInt()
                        column1.textFont = boldSystemFontOfSize(14.0)
                        column2.textFont = boldSystemFontOfSize(14.0)
                    }
                }
            }
        }

        return table
    }

    fun calculateHeight(): Double {
        val layout = Layout().apply {
            // Uses the frame size as it is, without the point conversion that onDraw does, and
            // sets no drawing context.
            pageSize = frame.size
        }

        val table = buildTable(layout)
        // Because buildTable is shared, the measured height comes from the same rows that onDraw
        // shows.
        table.draw(true)

        return table.tableHeight
    }
}
