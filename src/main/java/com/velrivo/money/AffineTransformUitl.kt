package com.velrivo.money

import android.graphics.Matrix
import android.graphics.RectF

/**
 * The iOS CGAffineTransform helpers that shapes use to move themselves, on android.graphics.Matrix.
 */
class AffineTransformUitl {
    companion object {
        /** A transform that moves by (tx, ty). */
        fun affineTransformMakeTranslation(tx: Double, ty: Double): Matrix =
            Matrix().apply { setTranslate(tx.toFloat(), ty.toFloat()) }

        /**
         * The rect transformed by the matrix: the smallest rect that holds the transformed
         * corners, as CGRectApplyAffineTransform gives.
         */
        fun rectApplyAffineTransform(rect: CGRect, matrix: Matrix): CGRect {
            val mapped = RectF(RectFFromCGRect(rect))
            matrix.mapRect(mapped)
            return CGRectMake(mapped.left, mapped.top, mapped.width(), mapped.height())
        }
    }
}
