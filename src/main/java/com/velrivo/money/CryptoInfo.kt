package com.velrivo.money

/**
 * Project links of a crypto asset, shown on its detail screen.
 */
class CryptoInfo {
    var assetWebsiteUrl: String = stringEmpty
    var imageUrl: String = stringEmpty
}
