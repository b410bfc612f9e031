/*
 * Downloads an image on the IO dispatcher and saves it as a JPEG in the current user's asset
 * folder. The file is named by the asset id derived from the URL. The completion block then runs
 * back in the caller's coroutine context.
 */
package com.velrivo.money

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log

import java.io.FileOutputStream
import java.io.InputStream
import java.net.URL

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private object PhotoDownloadTask {
    suspend fun downloadPhotoToLocalAsset(url: String, completionBlock: ()->Unit) {
        withContext(Dispatchers.IO) {
            saveBitmap(url)
        }
        
        // This runs even when the download or save failed, because saveBitmap catches every
        // exception.
        completionBlock()
    }
    
    // Downloads the image and stores it as JPEG in the current user's asset folder
    private fun saveBitmap(url: String) {
        try {
            val stream: InputStream = URL(url).openConnection().getInputStream()
            val bitmap = stream.use { BitmapFactory.decodeStream(it) }

            val filePath = java.lang.String.format("%s/%s", AssetUtil.currentUserAssetFolder, AssetUtil.assetIdWithUrl(url))
            // The folder is created first so that FileOutputStream can open the path.
            AppUtil.ensureFileFolder(filePath)

            val fos = FileOutputStream(filePath)
            fos.use {
                // A quality of 100 is the highest JPEG quality.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos.flush()
            }
        } catch (e: Exception) {
            // Every failure is logged and swallowed, so the caller never receives an exception.
            Log.i(" ---------------- ", e.toString())
        }
    }
}
