/*
 * Completion callback that does nothing when invoked.
 */
package com.velrivo.money

object ChartReferenceLinkMappingCompletion : () -> Unit
{
    override fun invoke()
    {
    }
}
