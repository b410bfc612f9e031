package com.velrivo.money

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * The current user's photos and other assets: their local folder, their ids (file names) and
 * their remote address under AWS_S3_USER_ASSET_URL_PREFIX.
 */
class AssetUtil {
    companion object {
        /**
         * "<documents>/Assets/<user id>", so each user's assets stay apart.
         */
        val currentUserAssetFolder: String
            @JvmName("currentUserAssetFolderPath")
            get() = String.format("%s/Assets/%s", AppUtil.getDocumentPath(), User.currentUserId)

        fun getCurrentUserAssetFolder(): String {
            return currentUserAssetFolder
        }

        /**
         * The asset id of a file name or URL: its last path segment without a query, so the same
         * URL always names the same file.
         */
        fun assetIdWithUrl(url: String): String {
            return url.substringBefore('?').substringAfterLast('/')
        }

        /**
         * Copies a new asset file into the folder and removes the one it replaces.
         */
        fun copyToCurrentUserAssetFolder(file: File, assetId: String, previousAssetId: String) {
            val folder = currentUserAssetFolder
            AppUtil.ensureFolder(folder)
            file.copyTo(File(folder, assetId), true)
            if (previousAssetId.isNotEmpty() && previousAssetId != assetId) {
                File(folder, previousAssetId).delete()
            }
        }

        /**
         * The remote address of one of the user's assets.
         */
        fun userAssetUrl(assetId: String): String {
            return String.format("%s/%s/%s", AWS_S3_USER_ASSET_URL_PREFIX, User.currentUserId, assetId)
        }

        fun assetNameListInUserAssetFolder(): List<String> {
            return File(currentUserAssetFolder).listFiles()?.filter { it.isFile }?.map { it.name }?.sorted() ?: listOf()
        }

        /**
         * JPEG bytes of the image, scaled so neither side exceeds maxDimension, at the highest
         * quality (in steps of 10) that fits maxBytes; the lowest step when none fits.
         */
        fun compressedBitmap(image: Bitmap, maxBytes: Int, maxDimension: Int): ByteArray {
            val largestSide = maxOf(image.width, image.height)
            val scaled = if (largestSide > maxDimension) {
                val scale = maxDimension.toDouble() / largestSide
                Bitmap.createScaledBitmap(image, (image.width * scale).toInt(), (image.height * scale).toInt(), true)
            } else image
            var quality = 100
            var bytes: ByteArray
            do {
                val stream = ByteArrayOutputStream()
                scaled.compress(Bitmap.CompressFormat.JPEG, quality, stream)
                bytes = stream.toByteArray()
                quality -= 10
            } while (bytes.size > maxBytes && quality >= 10)
            return bytes
        }
    }
}
