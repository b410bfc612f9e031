package com.velrivo.money

/**
 * What a single-cell section's first item is taken as when a screen hands it to the table: any
 * LayoutView, so the cells and the empty LayoutView that screens put in place of a missing cell
 * (UiUtil.view) both pass the cast.
 */
typealias BaseTableCell = LayoutView
