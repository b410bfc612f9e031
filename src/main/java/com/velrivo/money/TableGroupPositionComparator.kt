/*
 * Sorts table groups in ascending order of their position value.
 */
package com.velrivo.money

class TableGroupPositionComparator : Comparator<TableGroup>
{
    override fun compare(
        one: TableGroup,
        other: TableGroup
    ): Int
    {
        return compareValues(one.position, other.position)
    }
}
