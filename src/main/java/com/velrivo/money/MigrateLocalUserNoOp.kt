/*
 * No-argument function value whose invocation has no effect at all.
 */
package com.velrivo.money

object MigrateLocalUserNoOp : () -> Unit {

    override fun invoke() {
        // Do nothing.
    }
}
