package com.velrivo.money

import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextPaint

/**
 * A table of text rows drawn on a Layout's canvas, in points: columns take fixed shares of the
 * table's width, every cell is inset by spacing, and each row is as high as its tallest cell.
 * Drawing with measureOnly lays the rows out without painting, so tableHeight can size a view.
 */
class Table {

    companion object {

        fun create(): Table {
            return Table()
        }

        /**
         * Adds one row to table for each entry of contentList, one column per string, all in font
         * and foregroundColor.
         *
         * @param backgroundColor the rows' fill; 0 leaves them unfilled
         * @param lineColor colour of the line under each row; null draws it in foregroundColor
         * @param minimumRowHeight least height of a row in points; 0 lets the text decide
         * @param rowSpacing gap in points left below each row; 0 leaves none
         */
        fun buildFooterTableRowList(
            table: Table,
            contentList: List<List<String>>,
            font: Font,
            foregroundColor: Int,
            backgroundColor: Int,
            lineColor: Int?,
            minimumRowHeight: Int,
            rowSpacing: Int
        ) {
            contentList.forEach { content ->
                val row = Row(lineColor ?: foregroundColor)
                row.backgroundColor = backgroundColor
                row.minimumHeight = minimumRowHeight.toDouble()
                row.bottomSpacing = rowSpacing.toDouble()
                content.forEach { text ->
                    row.columnList.add(Column(text, font, foregroundColor))
                }
                table.rowList.add(row)
            }
        }
    }

    /** One row: its cells left to right, its fill and the line drawn under it in lineColor. */
    class Row(var lineColor: Int) {
        val columnList: MutableList<Column> = mutableListOf()

        /** Fill of the row; 0 leaves it unfilled. Screens set it to mark heading rows. */
        var backgroundColor: Int = 0

        /** Least height in points. */
        var minimumHeight: Double = 0.0

        /** Gap in points between this row and the next. */
        var bottomSpacing: Double = 0.0
    }

    /** One cell of a row: its text in textFont and textColor. */
    class Column(var text: String, var textFont: Font, var textColor: Int)

    var layout: Layout = Layout()

    /** Width in points of the line under each row; 0 draws none. */
    var horizontalLine: Double = 0.0

    /** Table width in points. */
    var width: Double = 0.0

    /** Share of the width each column takes, left to right. */
    var columnRatioList: List<Double> = listOf()

    /** Text alignment of each column: 2 left, 4 centre, 3 right (LayoutDrawing's codes). */
    var columnAlignList: List<Int> = listOf()

    /** Inset of the text inside every cell. */
    var spacing: UIEdgeInsets = UIEdgeInsetsZero

    val rowList: MutableList<Row> = mutableListOf()

    /** Height in points of all rows, known after draw. */
    var tableHeight: Double = 0.0
        private set

    /**
     * Lays out the rows from the top of the page and paints them on layout.context, unless
     * measureOnly is set, there is no canvas, or the layout is on another page than the one being
     * drawn. Either way tableHeight ends as the rows' total height.
     */
    fun draw(measureOnly: Boolean = false) {
        val canvas = layout.context
        val paint = !measureOnly && canvas != null && layout.currentPage == layout.forPage
        // Measuring needs a canvas argument but draws nothing on it.
        val drawCanvas = canvas ?: Canvas()
        val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)

        var top = 0.0
        for (row in rowList) {
            var rowHeight = row.minimumHeight
            row.columnList.forEachIndexed { index, column ->
                val height = LayoutDrawing.drawCellText(
                    column.text, column.textFont, column.textColor, columnAlign(index),
                    columnRect(index, top, 0.0), spacing, true, textPaint, drawCanvas
                )
                rowHeight = maxOf(rowHeight, height)
            }

            if (paint) {
                if (row.backgroundColor != 0) {
                    LayoutDrawing.fillRect(CGRectMake(0.0, top, width, rowHeight), row.backgroundColor, fillPaint, drawCanvas)
                }
                row.columnList.forEachIndexed { index, column ->
                    LayoutDrawing.drawCellText(
                        column.text, column.textFont, column.textColor, columnAlign(index),
                        columnRect(index, top, rowHeight), spacing, false, textPaint, drawCanvas
                    )
                }
                if (horizontalLine > 0) {
                    LayoutDrawing.fillRect(
                        CGRectMake(0.0, top + rowHeight - horizontalLine, width, horizontalLine),
                        row.lineColor, fillPaint, drawCanvas
                    )
                }
            }
            top += rowHeight + row.bottomSpacing
        }
        tableHeight = top
    }

    /** The column's alignment; columns past the list are left aligned. */
    private fun columnAlign(column: Int): Int {
        return columnAlignList.getOrElse(column) { 2 }
    }

    /** The column's cell in a row starting at top; columns past the ratio list get no width. */
    private fun columnRect(column: Int, top: Double, height: Double): CGRect {
        val left = LayoutDrawing.columnLeft(column, columnRatioList, width, 0.0)
        val columnWidth = if (column < columnRatioList.size) LayoutDrawing.columnWidth(column, columnRatioList, width) else 0.0
        return CGRectMake(left, top, columnWidth, height)
    }
}
