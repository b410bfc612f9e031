package com.velrivo.money

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.pdf.PdfDocument
import android.os.Handler
import android.os.Looper
import android.text.TextPaint
import org.json.JSONArray
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * Lays out a JSON page template filled from dataSource and renders it as PDF pages (an event
 * receipt, a report, financial statements).
 *
 * The template gives "pageSize" ("US Letter" or "A4"), "pageMargin" ("top, left, bottom, right")
 * and "tableList", drawn top to bottom and continued on a new page when one does not fit. A table
 * is one of: a "simpleText" line; a "rectangle" of "height" in "backgroundColor"; a "drawing" of
 * "height" showing "drawingEntity" (chart series, or pie items drawn as a pie or, with
 * "drawingType" "bar", as bars); a "pageSeperator"; or rows of
 * columns sized by "columnRatioList" and aligned by "columnAlignList", either listed in "rowList"
 * (each column a "text" or a nested "table") or built from a list of rows by "rowListBuilder".
 * Any string "kvc:a.b" is read from dataSource["a"]["b"]. "topGap", "bottomGap", "spacing",
 * "textFont", "rowFont", "headerRowTextColor" and "horizontalLine" adjust the look; the option
 * "textFontScale" scales every font.
 */
class LayoutRender {
    var json: String = stringEmpty
    var dataSource: MutableMap<String, Any?> = mutableMapOf()
    var pdfFilename: String = "layout.pdf"

    private val paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private var fontScale = 1.0

    companion object {
        val pageSizeDictionary = mapOf(
            "US Letter" to CGSizeMake(612, 792),
            "A4" to CGSizeMake(595, 842)
        )

        /** Images read by prepareLocalImages, by their uri, for "image" columns. */
        val imageCache: MutableMap<String, Bitmap> = mutableMapOf()

        /**
         * Reads the images at uriList (local files) into imageCache in the background, then calls
         * completionBlock on the main thread.
         */
        fun prepareLocalImages(uriList: List<String>, completionBlock: () -> Unit) {
            doAsync {
                for (uri in uriList) {
                    if (imageCache[uri] != null) continue
                    val file = File(uri.removePrefix("file://"))
                    if (file.exists()) {
                        BitmapFactory.decodeFile(file.path)?.let { imageCache[uri] = it }
                    }
                }
                Handler(Looper.getMainLooper()).post { completionBlock() }
            }
        }
    }

    /**
     * Renders the pages and writes them to pdfFilename in the app's document folder; the block
     * gets the file's path.
     */
    fun renderPdf(completionBlock: (filename: String) -> Unit) {
        val file = File(AppUtil.getDocumentPath(), pdfFilename)
        file.parentFile?.mkdirs()
        file.writeBytes(pdfBytes())
        completionBlock(file.path)
    }

    fun renderPdfBytes(completionBlock: (pdfBytes: ByteArray) -> Unit) {
        completionBlock(pdfBytes())
    }

    fun pdfBytes(): ByteArray {
        val pageSize = pageSize()
        val document = PdfDocument()
        var pageNumber = 1
        renderPages { drawBlock ->
            val pageInfo = PdfDocument.PageInfo.Builder(pageSize.width.toInt(), pageSize.height.toInt(), pageNumber).create()
            val page = document.startPage(pageInfo)
            drawBlock(page.canvas)
            document.finishPage(page)
            pageNumber += 1
        }
        val output = ByteArrayOutputStream()
        document.writeTo(output)
        document.close()
        return output.toByteArray()
    }

    /**
     * The pages as images, width pixels wide (a preview of the document).
     */
    fun renderBitmapList(width: Int): List<Bitmap> {
        val pageSize = pageSize()
        val scale = width / pageSize.width
        val bitmapList = mutableListOf<Bitmap>()
        renderPages { drawBlock ->
            val bitmap = Bitmap.createBitmap(width, (pageSize.height * scale).toInt(), Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            canvas.drawColor(Color.whiteColor)
            canvas.scale(scale.toFloat(), scale.toFloat())
            drawBlock(canvas)
            bitmapList.add(bitmap)
        }
        return bitmapList
    }

    private fun template(): JSONObject {
        return if (json.isBlank()) JSONObject() else JSONObject(json)
    }

    fun pageSize(): CGSize {
        return pageSizeDictionary[template().optString("pageSize")] ?: pageSizeDictionary.getValue("US Letter")
    }

    /**
     * Splits the tables into pages; for each page, pageBlock gets a block that draws that page on
     * a canvas of the page's size. A template without tables gives one blank page.
     */
    fun renderPages(pageBlock: ((Canvas) -> Unit) -> Unit) {
        val template = template()
        val pageSize = pageSize()
        val margin = numberList(template.optString("pageMargin", "30, 30, 30, 30"), 4)
        val left = margin[1]
        val width = pageSize.width - margin[1] - margin[3]
        val bottom = pageSize.height - margin[2]
        fontScale = TextUtil.doubleValue(valueForKey("kvc:option.textFontScale")?.toString() ?: "1").let { if (it > 0.0) it else 1.0 }

        val measureCanvas = Canvas()
        val tableList = template.optJSONArray("tableList") ?: JSONArray()
        var pageTableList = mutableListOf<Pair<JSONObject, Double>>()
        var y = margin[0]
        val pageList = mutableListOf<List<Pair<JSONObject, Double>>>()
        for (i in 0 until tableList.length()) {
            val table = tableList.optJSONObject(i) ?: continue
            if (table.optString("type") == "pageSeperator") {
                pageList.add(pageTableList)
                pageTableList = mutableListOf()
                y = margin[0]
                continue
            }
            val height = drawTable(table, left, y, width, true, measureCanvas)
            if (y + height > bottom && pageTableList.isNotEmpty()) {
                pageList.add(pageTableList)
                pageTableList = mutableListOf()
                y = margin[0]
            }
            pageTableList.add(table to y)
            y += height
        }
        pageList.add(pageTableList)

        for (page in pageList) {
            pageBlock { canvas ->
                for ((table, top) in page) {
                    drawTable(table, left, top, width, false, canvas)
                }
            }
        }
    }

    /**
     * Draws one table at (left, top) across width, or only measures it when calculateOnly, and
     * returns its height with its gaps.
     */
    fun drawTable(table: JSONObject, left: Double, top: Double, width: Double, calculateOnly: Boolean, canvas: Canvas): Double {
        val topGap = TextUtil.doubleValue(table.optString("topGap", "0"))
        val bottomGap = TextUtil.doubleValue(table.optString("bottomGap", "0"))
        var y = top + topGap
        val backgroundColor = colorByName(table.optString("backgroundColor"))

        when {
            table.optString("type") == "rectangle" -> {
                val height = TextUtil.doubleValue(table.optString("height", "1"))
                if (!calculateOnly) LayoutDrawing.fillRect(CGRectMake(left, y, width, height), backgroundColor, paint, canvas)
                y += height
            }
            table.optString("type") == "drawing" -> {
                val height = TextUtil.doubleValue(table.optString("height", "100"))
                if (!calculateOnly) drawDrawingEntity(valueForKey(table.optString("drawingEntity")), table.optString("drawingType"), CGRectMake(left, y, width, height), canvas)
                y += height
            }
            table.has("simpleText") -> {
                val text = valueForKey(table.optString("simpleText"))?.toString() ?: stringEmpty
                val font = Font(TextUtil.doubleValue(table.optString("textFont", "10")) * fontScale, false)
                val alignment = alignmentByName(stringList(table.optString("columnAlignList", "left")).firstOrNull() ?: "left")
                val height = drawMultilineText(text, font, Color.blackColor, alignment, CGRectMake(left, y, width, 0.0), true, paint, canvas)
                if (!calculateOnly) {
                    if (backgroundColor != 0) LayoutDrawing.fillRect(CGRectMake(left, y, width, height), backgroundColor, paint, canvas)
                    drawMultilineText(text, font, Color.blackColor, alignment, CGRectMake(left, y, width, height), false, paint, canvas)
                }
                y += height
            }
            else -> {
                y += drawRowList(table, left, y, width, calculateOnly, canvas)
            }
        }
        return y + bottomGap - top
    }

    private fun drawRowList(table: JSONObject, left: Double, top: Double, width: Double, calculateOnly: Boolean, canvas: Canvas): Double {
        val columnRatioList = numberList(listText(table.optString("columnRatioList", "1.0")), 1)
        val columnAlignList = stringList(listText(table.optString("columnAlignList", "left")))
        val spacingList = numberList(table.optString("spacing", "0, 0, 0, 0"), 4)
        val spacing = UIEdgeInsetsMake(spacingList[0], spacingList[1], spacingList[2], spacingList[3])
        val horizontalLine = table.optString("horizontalLine") == "true"
        var y = top

        // Each row is a list of columns: a text, or a nested table.
        val rowList = mutableListOf<List<Any?>>()
        var rowFont = TextUtil.doubleValue(table.optString("textFont", "10"))
        var headerRowTextColor = 0
        val rows = table.optJSONArray("rowList")
        if (rows != null) {
            for (i in 0 until rows.length()) {
                val columnList = rows.optJSONObject(i)?.optJSONArray("columnList") ?: continue
                rowList.add((0 until columnList.length()).map { columnList.opt(it) })
            }
        }
        val builder = table.optJSONObject("rowListBuilder")
        if (builder != null) {
            rowFont = TextUtil.doubleValue(builder.optString("rowFont", "10"))
            headerRowTextColor = colorByName(builder.optString("headerRowTextColor"))
            (valueForKey(builder.optString("listList")) as? List<*>)?.forEach { row ->
                rowList.add((row as? List<*>)?.toList() ?: listOf(row))
            }
        }

        for ((rowIndex, row) in rowList.withIndex()) {
            var rowHeight = 0.0
            // Measured first, then drawn at the row's full height.
            for (drawing in listOf(true, false)) {
                if (!drawing && calculateOnly) break
                for ((column, cell) in row.withIndex()) {
                    if (column >= columnRatioList.size) break
                    val cellRect = CGRectMake(LayoutDrawing.columnLeft(column, columnRatioList, width, left), y,
                            LayoutDrawing.columnWidth(column, columnRatioList, width), rowHeight)
                    val height = if (cell is JSONObject && cell.has("table")) {
                        drawTable(cell.getJSONObject("table"), cellRect.origin.x, y, cellRect.size.width, drawing, canvas)
                    } else {
                        val text = if (cell is JSONObject) valueForKey(cell.optString("text"))?.toString() ?: stringEmpty else cellText(cell)
                        val size = if (cell is JSONObject) TextUtil.doubleValue(cell.optString("textFont", rowFont.toString())) else rowFont
                        val color = if (rowIndex == 0 && headerRowTextColor != 0) headerRowTextColor else Color.blackColor
                        LayoutDrawing.drawCellText(text, Font(size * fontScale, false), color,
                                alignmentByName(columnAlignList.getOrElse(column) { "left" }), cellRect, spacing, drawing, paint, canvas)
                    }
                    if (drawing) rowHeight = Math.max(rowHeight, height)
                }
            }
            if (horizontalLine && !calculateOnly) {
                LayoutDrawing.fillRect(CGRectMake(left, y + rowHeight - 0.5, width, 0.5), Color.lightGrayColor, paint, canvas)
            }
            y += rowHeight
        }
        return y - top
    }

    private fun cellText(cell: Any?): String {
        return when (cell) {
            null -> stringEmpty
            is Double -> String.format("%,.2f", cell)
            is String -> valueForKey(cell)?.toString() ?: stringEmpty
            else -> cell.toString()
        }
    }

    /**
     * Draws chart series (a list of ChartData) as a chart with its legend, and a list of
     * PieChartItem as a pie in a square at the middle or, where the table's "drawingType" is
     * "bar", as one bar series of the items' values; other entities are left blank.
     */
    private fun drawDrawingEntity(entity: Any?, drawingType: String, rect: CGRect, canvas: Canvas) {
        val entityList = entity as? List<*> ?: return
        val pieChartItemList = entityList.filterIsInstance<PieChartItem>()
        if (pieChartItemList.isNotEmpty() && drawingType != "bar") {
            canvas.save()
            canvas.translate((rect.origin.x + (rect.size.width - rect.size.height) / 2.0).toFloat(), rect.origin.y.toFloat())
            val pieChartDrawing = PieChartDrawing()
            pieChartDrawing.chartDataList = pieChartItemList.toMutableList()
            pieChartDrawing.size = CGSizeMake(rect.size.height, rect.size.height)
            pieChartDrawing.context = canvas
            pieChartDrawing.drawChart()
            canvas.restore()
            return
        }
        val barItemList = pieChartItemList.map { ChartItem().apply { value = it.value } }
        val chartDataList = if (barItemList.isNotEmpty()) listOf(ChartData.create(stringEmpty, 0, barItemList, ChartDrawingType.Bar)) else entityList.filterIsInstance<ChartData>()
        if (chartDataList.isEmpty()) return

        canvas.save()
        canvas.translate(rect.origin.x.toFloat(), rect.origin.y.toFloat())
        val chartDrawing = ChartDrawing()
        chartDrawing.chartDataList = chartDataList
        chartDrawing.chartLegendList = ChartLegendItem.listFromChartDataList(chartDataList)
        chartDrawing.indexAxisX = barItemList.isNotEmpty()
        chartDrawing.size = rect.size
        chartDrawing.context = canvas
        chartDrawing.drawChart()
        canvas.restore()
    }

    /**
     * The value "kvc:a.b.c" names in dataSource; any other value is itself.
     */
    fun valueForKey(value: String): Any? {
        if (!value.startsWith("kvc:")) return value
        var current: Any? = dataSource
        for (key in value.removePrefix("kvc:").split(".")) {
            current = (current as? Map<*, *>)?.get(key) ?: return null
        }
        return current
    }

    private fun stringList(text: String): List<String> = text.split(",").map { it.trim() }

    /**
     * A column list given in the template ("0.4, 0.6"), or a list in dataSource named by
     * "kvc:…" (ratios or alignments worked out from the data), as the template's text form.
     */
    private fun listText(value: String): String {
        return (valueForKey(value) as? List<*>)?.joinToString(", ") ?: value
    }

    private fun numberList(text: String, count: Int): List<Double> {
        val list = stringList(text).map { TextUtil.doubleValue(it) }.toMutableList()
        while (list.size < count) list.add(0.0)
        return list
    }

    private fun alignmentByName(name: String): Int = when (name) {
        "center", "4" -> 4
        "right", "3" -> 3
        else -> 2
    }

    private fun colorByName(name: String): Int = when (name) {
        stringEmpty -> 0
        "black" -> Color.blackColor
        "gray" -> Color.grayColor
        "lightGray" -> Color.lightGrayColor
        "white" -> Color.whiteColor
        else -> try {
            android.graphics.Color.parseColor(name)
        } catch (e: IllegalArgumentException) {
            0
        }
    }
}
