// Stands in for the picking screen of dhaval2404 ImagePicker (com.github.dhaval2404.imagepicker),
// which no served repository has: a small working replacement written from this app's callers,
// which read the result's data as a file: Uri (`result.data?.data?.toFile()`).
package com.github.dhaval2404.imagepicker

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * Lets the user choose an image with the system's content picker, then saves it as a JPEG file in
 * the app's cache, scaled to the requested maximum size and compressed to the requested file size,
 * and returns RESULT_OK with that file's Uri as the intent data. A cancelled or unreadable pick
 * returns RESULT_CANCELED.
 */
class ImagePickerActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After a re-creation the system picker is already open; its result still arrives here.
        if (savedInstanceState == null) {
            val pickIntent = Intent(Intent.ACTION_GET_CONTENT)
            pickIntent.type = "image/*"
            pickIntent.addCategory(Intent.CATEGORY_OPENABLE)
            startActivityForResult(pickIntent, REQUEST_PICK_IMAGE)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val pickedUri = data?.data
        val file = when {
            requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && pickedUri != null -> saveImage(pickedUri)
            else -> null
        }
        when {
            file != null -> setResult(RESULT_OK, Intent().setData(Uri.fromFile(file)))
            else -> setResult(RESULT_CANCELED)
        }
        finish()
    }

    /** Decodes the chosen image, applies the limits and writes it to a new cache file; null if it can't be read. */
    private fun saveImage(uri: Uri): File? {
        val maxWidth = intent.getIntExtra(EXTRA_MAX_WIDTH, 0)
        val maxHeight = intent.getIntExtra(EXTRA_MAX_HEIGHT, 0)
        val maxSizeKb = intent.getIntExtra(EXTRA_MAX_SIZE_KB, 0)

        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        val boundsStream = contentResolver.openInputStream(uri) ?: return null
        boundsStream.use { BitmapFactory.decodeStream(it, null, bounds) }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null
        }

        // Decoding at a power-of-two sample first keeps large photos from filling memory.
        var sampleSize = 1
        if (maxWidth > 0 && maxHeight > 0) {
            while (bounds.outWidth / (sampleSize * 2) >= maxWidth && bounds.outHeight / (sampleSize * 2) >= maxHeight) {
                sampleSize *= 2
            }
        }
        val options = BitmapFactory.Options().apply { inSampleSize = sampleSize }
        var bitmap = contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) } ?: return null

        if (maxWidth > 0 && maxHeight > 0 && (bitmap.width > maxWidth || bitmap.height > maxHeight)) {
            val scale = minOf(maxWidth.toDouble() / bitmap.width, maxHeight.toDouble() / bitmap.height)
            val width = maxOf(1, (bitmap.width * scale).toInt())
            val height = maxOf(1, (bitmap.height * scale).toInt())
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true)
        }

        // The quality falls in steps until the file fits; the lowest step is kept even if it does not.
        var quality = 100
        var bytes = encodeJpeg(bitmap, quality)
        while (maxSizeKb > 0 && bytes.size > maxSizeKb * 1024 && quality > MIN_QUALITY) {
            quality -= QUALITY_STEP
            bytes = encodeJpeg(bitmap, quality)
        }

        val folder = File(cacheDir, "image_picker")
        folder.mkdirs()
        val file = File(folder, "IMG_" + System.currentTimeMillis() + ".jpg")
        file.writeBytes(bytes)
        return file
    }

    private fun encodeJpeg(bitmap: Bitmap, quality: Int): ByteArray {
        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream)
        return stream.toByteArray()
    }

    companion object {
        const val EXTRA_MAX_SIZE_KB = "image_picker.max_size_kb"
        const val EXTRA_MAX_WIDTH = "image_picker.max_width"
        const val EXTRA_MAX_HEIGHT = "image_picker.max_height"

        private const val REQUEST_PICK_IMAGE = 1
        private const val MIN_QUALITY = 10
        private const val QUALITY_STEP = 10
    }
}
