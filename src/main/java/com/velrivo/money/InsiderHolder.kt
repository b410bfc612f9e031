package com.velrivo.money

import java.util.Date

/**
 * A company insider and the shares held directly at the latest report.
 */
class InsiderHolder {
    var name: String = stringEmpty
    var relation: String = stringEmpty
    var positionDirect: Double = 0.0
    var positionDirectDate: Date = dateEmpty
}
