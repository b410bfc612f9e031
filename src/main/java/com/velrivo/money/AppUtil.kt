package com.velrivo.money

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.print.PrintManager
import android.text.InputType
import android.util.Log
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream
import java.util.Locale
import java.util.UUID

/**
 * App-level services: start-up state, device and language facts, files and folders, and the
 * intents that share, print or open things outside the app.
 */
class AppUtil {
    companion object {
        /**
         * Set while a picker or another app is in front, so the resume that returns from it
         * does not start a data sync.
         */
        var ignoreDataSyncOnResume = false

        /**
         * Epoch seconds of the last start or return to the foreground.
         */
        var appStartTime: Long = 0
            private set

        /**
         * Whether the ad SDK has finished its mediation set-up.
         */
        var adMediationInitialized = false
            private set

        /**
         * Runs on start and on every return to the foreground: makes sure the document folder
         * exists, since files and assets are written below it.
         */
        fun initApp() {
            ensureFolder(getDocumentPath())
        }

        fun setAppStartTime(timestamp: Long) {
            appStartTime = timestamp
        }

        fun setAdMediationInitialized(initialized: Boolean) {
            adMediationInitialized = initialized
        }

        /**
         * A random id made on first use and kept in the app's preferences, so it stays the same
         * for this installation; the alert server knows the device by it.
         */
        val deviceUuid: String
            get() {
                val preferences = UiUtil.ctx.getSharedPreferences("AppUtil", Context.MODE_PRIVATE)
                var uuid = preferences.getString("deviceUuid", null)
                if (uuid.isNullOrEmpty()) {
                    uuid = UUID.randomUUID().toString().uppercase(Locale.ROOT)
                    preferences.edit().putString("deviceUuid", uuid).apply()
                }
                return uuid
            }

        val osVersion: String
            get() = Build.VERSION.RELEASE ?: stringEmpty

        /**
         * The interface language: the one the user picked (userLanguageCode, e.g. "zh-Hans"),
         * or for "system" the device's, as a code with script and region for Chinese
         * ("zh-Hans-CN", "zh-Hant-TW") and the bare language otherwise ("en").
         */
        val currentLanguageCode: String
            @JvmName("currentLanguageCodeProperty")
            get() {
                val userLanguageCode = Setting.instance.userLanguageCode
                if (userLanguageCode.isNotEmpty() && userLanguageCode != "system") {
                    return userLanguageCode
                }
                return languageCodeOfLocale(Locale.getDefault())
            }

        fun getCurrentLanguageCode(): String {
            return currentLanguageCode
        }

        private fun languageCodeOfLocale(locale: Locale): String {
            if (locale.language != "zh") {
                return locale.language
            }
            val traditional = locale.script == "Hant" || locale.country in listOf("TW", "HK", "MO")
            return if (traditional) {
                "zh-Hant-" + locale.country.ifEmpty { "TW" }
            } else {
                "zh-Hans-" + locale.country.ifEmpty { "CN" }
            }
        }

        /**
         * The interface languages the user can pick: the device's own, then the supported ones
         * (SUPPORTED_LANGUAGE_CODE_LIST) under their own names.
         */
        val supportedUserLanguageList: List<KeyValuePair>
            get() {
                val list = mutableListOf(KeyValuePair("system", "System"))
                for (code in SUPPORTED_LANGUAGE_CODE_LIST.split(",").map { it.trim() }) {
                    val locale = Locale.forLanguageTag(code)
                    list.add(KeyValuePair(code, locale.getDisplayName(locale)))
                }
                return list
            }

        /**
         * The name shown for a stored language code; the first entry for an unknown code.
         */
        fun userLanguageName(code: String): String {
            return KeyValuePair.valueOf(code, supportedUserLanguageList)
        }

        /**
         * Input type of fields that take a signed decimal number.
         */
        val inputTypeDecimal: Int
            @JvmName("inputTypeDecimalProperty")
            get() = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED

        fun getInputTypeDecimal(): Int {
            return inputTypeDecimal
        }

        /**
         * A bundled asset file as text; "" when it is not there.
         */
        fun loadJsonFromAsset(path: String): String {
            return try {
                UiUtil.ctx.assets.open(path).use { it.readBytes().toString(Charsets.UTF_8) }
            } catch (e: Exception) {
                Log.i(" ---------------- ", e.toString())
                stringEmpty
            }
        }

        /**
         * The app's private folder for its own files (reports, exports, assets).
         */
        fun getDocumentPath(): String {
            return UiUtil.ctx.filesDir.absolutePath
        }

        /**
         * Deletes everything inside the folder and keeps the folder itself.
         */
        fun clearFolder(path: String) {
            File(path).listFiles()?.forEach { it.deleteRecursively() }
        }

        fun ensureFolder(path: String) {
            File(path).mkdirs()
        }

        /**
         * Creates the folders above a file that is about to be written.
         */
        fun ensureFileFolder(filePath: String) {
            File(filePath).parentFile?.mkdirs()
        }

        private fun shareFile(path: String, mimeType: String) {
            val context = UiUtil.ctx
            val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", File(path))
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = mimeType
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivity(Intent.createChooser(intent, null))
        }

        fun shareCsvFile(path: String) {
            shareFile(path, "text/csv")
        }

        fun sharePdfFile(path: String) {
            shareFile(path, "application/pdf")
        }

        fun shareUrl(url: String) {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_TEXT, url)
            startActivity(Intent.createChooser(intent, null))
        }

        fun openUrlInIntent(url: String) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }

        /**
         * Sends a PDF to the system print dialog.
         */
        fun printPdfBytes(bytes: ByteArray) {
            val printManager = UiUtil.ctx.getSystemService(Context.PRINT_SERVICE) as PrintManager
            val adapter = object : PrintDocumentAdapter() {
                override fun onLayout(oldAttributes: PrintAttributes?, newAttributes: PrintAttributes?, cancellationSignal: CancellationSignal?, callback: LayoutResultCallback, extras: Bundle?) {
                    if (cancellationSignal?.isCanceled == true) {
                        callback.onLayoutCancelled()
                        return
                    }
                    val info = PrintDocumentInfo.Builder("document.pdf")
                            .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                            .build()
                    callback.onLayoutFinished(info, true)
                }

                override fun onWrite(pages: Array<out PageRange>?, destination: ParcelFileDescriptor, cancellationSignal: CancellationSignal?, callback: WriteResultCallback) {
                    try {
                        FileOutputStream(destination.fileDescriptor).use { it.write(bytes) }
                        callback.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
                    } catch (e: Exception) {
                        callback.onWriteFailed(e.toString())
                    }
                }
            }
            printManager.print("Money", adapter, null)
        }

        /**
         * Opens the companion stock app (STOCK_APP_ID), or its store page when it is not
         * installed.
         */
        fun invokeStockApp() {
            val context = UiUtil.ctx
            val launchIntent = context.packageManager.getLaunchIntentForPackage(STOCK_APP_ID)
            if (launchIntent != null) {
                startActivity(launchIntent)
                return
            }
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$STOCK_APP_ID")))
            } catch (e: ActivityNotFoundException) {
                openUrlInIntent("https://play.google.com/store/apps/details?id=$STOCK_APP_ID")
            }
        }

        private fun startActivity(intent: Intent) {
            if (UiUtil.ctx !is android.app.Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            UiUtil.ctx.startActivity(intent)
        }
    }
}
