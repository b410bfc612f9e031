// Stands in for ImageLoader of the Stfalcon image viewer (com.stfalcon.imageviewer), which no served
// repository has: a small replacement written from this app's callers.
package com.stfalcon.imageviewer.loader

import android.widget.ImageView

/**
 * Puts one image of the viewer's list into the page's ImageView. Callers pass it as a lambda
 * (`{ view, url -> Picasso.get().load(url).into(view) }`), so the app decides how images load.
 */
fun interface ImageLoader<T> {
    fun loadImage(imageView: ImageView, image: T)
}
