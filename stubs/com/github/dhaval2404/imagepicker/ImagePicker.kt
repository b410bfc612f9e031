// Stands in for ImagePicker of dhaval2404 (com.github.dhaval2404.imagepicker), which no served
// repository has: a small working replacement written from this app's callers
// (EntityEditViewController, PostCreateViewController).
package com.github.dhaval2404.imagepicker

import android.content.Intent
import androidx.fragment.app.Fragment

/**
 * Entry point: `ImagePicker.with(fragment)...createIntent { launcher.launch(it) }`. The intent
 * opens ImagePickerActivity, whose result carries the chosen image as a file: Uri in `data`.
 */
class ImagePicker {

    /**
     * Collects the limits for the chosen image, then createIntent hands over the intent that
     * starts the pick.
     */
    class Builder internal constructor(private val fragment: Fragment) {
        private var maxSizeKb = 0
        private var maxWidth = 0
        private var maxHeight = 0

        /**
         * Asks for cropping. This replacement has no crop screen: the chosen image is kept whole,
         * the crop a user gets who confirms without moving the frame.
         */
        fun crop(): Builder {
            return this
        }

        /** The saved image is re-encoded until its file is at most maxSize KB. */
        fun compress(maxSize: Int): Builder {
            maxSizeKb = maxSize
            return this
        }

        /** The saved image is scaled down to fit within width x height pixels. */
        fun maxResultSize(width: Int, height: Int): Builder {
            maxWidth = width
            maxHeight = height
            return this
        }

        /** Makes the intent for ImagePickerActivity with these limits and passes it to onResult. */
        fun createIntent(onResult: (Intent) -> Unit) {
            val intent = Intent(fragment.requireContext(), ImagePickerActivity::class.java)
            intent.putExtra(ImagePickerActivity.EXTRA_MAX_SIZE_KB, maxSizeKb)
            intent.putExtra(ImagePickerActivity.EXTRA_MAX_WIDTH, maxWidth)
            intent.putExtra(ImagePickerActivity.EXTRA_MAX_HEIGHT, maxHeight)
            onResult(intent)
        }
    }

    companion object {

        /** A builder whose intent is started from fragment. */
        @JvmStatic
        fun with(fragment: Fragment): Builder {
            return Builder(fragment)
        }
    }
}
