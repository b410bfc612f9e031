package com.velrivo.money

import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Upload of the user's photo assets (the files of AssetUtil.currentUserAssetFolder) to the user's
 * folder under AWS_S3_USER_ASSET_URL_PREFIX. Table `assetSync` keeps one row per user and asset;
 * `up` turns 1 once the file is uploaded, so assets added while signed out or offline are sent by
 * the next startUpSyncCurrentUserNonSyncAssets.
 */
class AssetSync {
    companion object {
        const val tableName = "assetSync"

        /**
         * Records a new photo of the current user, drops the row of the photo it replaces and
         * uploads the file while a user is signed in.
         */
        fun upSyncAssetFile(file: File, assetId: String, previousAssetId: String) {
            val userId = User.currentUserId
            SqliteUtil.execSQL("REPLACE INTO `assetSync` (`userId`, `asset`, `up`, `down`) VALUES (?, ?, 0, 1)", userId, assetId)
            if (previousAssetId.isNotEmpty() && previousAssetId != assetId) {
                SqliteUtil.execSQL("DELETE FROM `assetSync` WHERE `userId`=? AND `asset`=?", userId, previousAssetId)
            }
            if (!User.isLogedIn()) {
                return
            }
            CoroutineScope(Dispatchers.IO).launch {
                uploadAsset(userId, assetId, file)
            }
        }

        /**
         * Uploads every asset of the signed-in user that is not uploaded yet, then completes on the
         * main dispatcher. Signed out, nothing is sent.
         */
        fun startUpSyncCurrentUserNonSyncAssets(completionBlock: () -> Unit) {
            if (!User.isLogedIn()) {
                completionBlock()
                return
            }
            val userId = User.currentUserId
            val folder = AssetUtil.currentUserAssetFolder
            val assetList = mutableListOf<String>()
            val cursor = SqliteUtil.execQuery("SELECT `asset` FROM `assetSync` WHERE `userId`=? AND `up`=0", userId)
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    assetList.add(cursor.getString(0))
                }
                cursor.close()
            }
            CoroutineScope(Dispatchers.IO).launch {
                for (assetId in assetList) {
                    val file = File(folder, assetId)
                    if (file.exists()) {
                        uploadAsset(userId, assetId, file)
                    }
                }
                withContext(Dispatchers.Main) {
                    completionBlock()
                }
            }
        }

        /**
         * PUTs the file to the user's asset address and marks its row uploaded when the store took
         * it. A failed upload leaves `up` at 0 for the next try.
         */
        private fun uploadAsset(userId: String, assetId: String, file: File) {
            try {
                val url = String.format("%s/%s/%s", AWS_S3_USER_ASSET_URL_PREFIX, userId, assetId)
                val connection = URL(HttpStock.requestUrl(url)).openConnection() as HttpURLConnection
                val uploaded = try {
                    connection.requestMethod = "PUT"
                    connection.doOutput = true
                    val contentType = if (assetId.lowercase().endsWith(".png")) AWS_S3_ASSET_IMAGE_PNG_CONTENT_TYPE else AWS_S3_ASSET_IMAGE_CONTENT_TYPE
                    connection.setRequestProperty("Content-Type", contentType)
                    connection.outputStream.use { it.write(file.readBytes()) }
                    connection.responseCode in 200..299
                } finally {
                    connection.disconnect()
                }
                if (uploaded) {
                    SqliteUtil.execSQL("UPDATE `assetSync` SET `up`=1 WHERE `userId`=? AND `asset`=?", userId, assetId)
                }
            } catch (e: Exception) {
            }
        }

        /**
         * After a sign-in the assets made while signed out become the user's: their rows and
         * their files move to the signed-in user, still waiting for upload.
         */
        fun changeToCurrentUserFromLocalUser() {
            val userId = User.currentUserId
            SqliteUtil.execSQL("UPDATE `assetSync` SET `userId`=? WHERE `userId`=?", userId, User.defaultUserId)
            val localFolder = File(AppUtil.getDocumentPath(), "Assets/" + User.defaultUserId)
            val userFolder = AssetUtil.currentUserAssetFolder
            localFolder.listFiles()?.filter { it.isFile }?.forEach { file ->
                AppUtil.ensureFolder(userFolder)
                file.copyTo(File(userFolder, file.name), true)
                file.delete()
            }
        }

        fun deleteLocalUserData() {
            deleteUserData(User.defaultUserId)
        }

        /** Drops the user's asset rows and the user's asset files on this device. */
        fun deleteUserData(userId: String) {
            SqliteUtil.execSQL("DELETE FROM `assetSync` WHERE `userId`=?", userId)
            File(AppUtil.getDocumentPath(), "Assets/$userId").deleteRecursively()
        }
    }
}
