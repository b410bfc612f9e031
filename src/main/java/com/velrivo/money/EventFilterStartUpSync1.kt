/*
 * A no-argument block that does nothing when invoked.
 */
package com.velrivo.money

internal object EventFilterStartUpSync1 : () -> Unit
{
    override fun invoke()
    {
    
    }
}
