package com.velrivo.money

import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import java.io.File

/**
 * Shows a PDF, page under page at the screen's width: a file made by StockPdf, PortfolioPdf or
 * the financials export (filename), or a document held in memory (byteArray, written to the
 * cache folder first, since PdfRenderer reads a file). The title and subtitle are the opener's.
 */
class PdfViewController : AdViewController() {
    var filename = stringEmpty
    var byteArray: ByteArray? = null

    val scrollView = ScrollView(UiUtil.ctx)
    val pageContainer = LinearLayout(UiUtil.ctx)

    override fun viewDidLoad() {
        super.viewDidLoad()
        pageContainer.orientation = LinearLayout.VERTICAL
        scrollView.addView(pageContainer, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        contentView.addView(scrollView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val bytes = byteArray
        if (filename.isEmpty() && bytes != null) {
            val file = File(UiUtil.ctx.cacheDir, "document.pdf")
            file.writeBytes(bytes)
            filename = file.absolutePath
        }
        scrollView.post { renderPages() }
    }

    /**
     * Draws every page into a bitmap as wide as the screen, keeping the page's proportions.
     */
    fun renderPages() {
        val file = File(filename)
        if (!file.exists()) {
            return
        }
        val width = if (scrollView.width > 0) scrollView.width else UiUtil.ctx.resources.displayMetrics.widthPixels
        ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY).use { descriptor ->
            PdfRenderer(descriptor).use { renderer ->
                for (index in 0 until renderer.pageCount) {
                    renderer.openPage(index).use { page ->
                        val height = width * page.height / page.width
                        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                        bitmap.eraseColor(android.graphics.Color.WHITE)
                        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                        val imageView = ImageView(UiUtil.ctx)
                        imageView.setImageBitmap(bitmap)
                        pageContainer.addView(imageView, LinearLayout.LayoutParams(width, height))
                    }
                }
            }
        }
    }

    override fun buildActionItemList(): List<ActionItem> {
        return arrayListOf(
            ActionItem.create("Share", R.drawable.icon_gray_share) { sharePdfFile() }
        )
    }

    fun sharePdfFile() {
        AppUtil.sharePdfFile(filename)
    }
}
