package com.velrivo.money

/**
 * One entry of a HorizontalImageView: an id the caller matches against, and a drawable.
 */
class ImageItem {
    var id: Int = 0
    var imageId: Int = 0
}
