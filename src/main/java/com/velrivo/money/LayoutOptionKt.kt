/*
 * Keys for AppSetting lookups made by LayoutOptionUtil. The first seven keys hold option text
 * lists and dictionaries. The style colour key holds colour strings, and the two popular keys hold
 * asset id lists that are turned into image URLs.
 */
package com.velrivo.money

val SETTING_KEY_TEMPLATE_TEXT_LIST = "templateTextList"
val SETTING_KEY_PAGE_SIZE_TEXT_LIST = "pageSizeTextList"
val SETTING_KEY_FONT_NAME_TEXT_LIST = "fontNameTextList"
val SETTING_KEY_FONT_SCALE_TEXT_LIST = "fontScaleTextList"
val SETTING_KEY_PAGE_MARGIN_TEXT_LIST = "pageMarginTextList"
val SETTING_KEY_HEADER_IMAGE_HEIGHT_TEXT_LIST = "headerImageHeightTextList"
val SETTING_KEY_WATERMARK_IMAGE_HEIGHT_TEXT_LIST = "watermarkImageHeightTextList"
val SETTING_KEY_STYLE_COLOR_TEXT_LIST = "styleColorList"
val SETTING_KEY_HEADER_POPULAR_LIST = "headerImageUrlList"
val SETTING_KEY_WATERMARK_POPULAR_LIST = "watermarkImageUrlList"
