/*
 * A table cell type with no members of its own; it only inherits BaseTableViewCell.
 */
package com.velrivo.money

class CellEmpty : BaseTableViewCell()
