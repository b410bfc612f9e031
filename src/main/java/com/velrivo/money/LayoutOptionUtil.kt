/*
 * Supplies the choices and display labels for layout options: template, page size, font, font
 * scale, page margin, header and watermark image heights, style colours and popular images. Each
 * option reads AppSetting under a key from LayoutOptionKt as a text list and as a dictionary that
 * maps display text to stored value. If the setting yields nothing, a single built-in default is
 * returned instead. The DisplayText and fontNameText methods look up a stored value in reverse to
 * get its label, falling back to the value itself, or to a percentage for font scale. The image
 * list methods turn asset ids into PNG URLs.
 */
package com.velrivo.money

class LayoutOptionUtil {
    companion object {
        /**
         * An empty asset id gives stringEmpty rather than a URL. Any other id gives the base URL
         * followed by /header/ and then the id with a .png suffix.
         */
        fun headerAssetImageUrl(assetId: String): String {
            val baseURL = "https://assets.example/assets/app"
            return if (assetId.isEmpty()) {
                stringEmpty
            } else {
                String.format("%s/header/%s.png", baseURL, assetId)
            }
        }

        /**
         * Works like headerAssetImageUrl, but puts the file under the watermark folder.
         */
        fun watermarkAssetImageUrl(assetId: String): String {
            val baseURL = "https://assets.example/assets/app"
            return if (assetId.isEmpty()) {
                stringEmpty
            } else {
                String.format("%s/watermark/%s.png", baseURL, assetId)
            }
        }

        fun templateTextList(): List<String> {
            // If the setting list is empty, a one-entry default list is returned, so callers never
            // get an empty template list.
            val list = AppSetting.textListByAppSettingId(SETTING_KEY_TEMPLATE_TEXT_LIST)
            return list.ifEmpty {
                mutableListOf("001")
            }
        }

        fun templateDictionary(): Map<String, String> {
            // Keys are display texts and values are stored ids. The default maps the template id
            // to itself.
            val dict = AppSetting.textIdMappingByAppSettingId(
                SETTING_KEY_TEMPLATE_TEXT_LIST
            )
            return dict.ifEmpty {
                mutableMapOf("001" to "001")
            }
        }


        fun pageSizeTextList(): List<String> {
            val list = AppSetting.textListByAppSettingId(SETTING_KEY_PAGE_SIZE_TEXT_LIST)
            return list.ifEmpty {
                mutableListOf("US Letter")
            }
        }


        fun pageSizeDictionary(): Map<String, String> {
            val dict = AppSetting.textIdMappingByAppSettingId(SETTING_KEY_PAGE_SIZE_TEXT_LIST)
            return dict.ifEmpty {
                mutableMapOf("US Letter" to "US Letter")
            }
        }


        fun fontNameTextList(): List<String> {
            val list = AppSetting.textListByAppSettingId(SETTING_KEY_FONT_NAME_TEXT_LIST)
            return list.ifEmpty {
                mutableListOf("RobotoCondensed-Regular")
            }
        }


        /**
         * The default maps the font name to itself, so the stored value and its label are the same
         * string.
         */
        fun fontNameDictionary(): Map<String, String> {
            val dict = AppSetting.textIdMappingByAppSettingId(SETTING_KEY_FONT_NAME_TEXT_LIST)
            return dict.ifEmpty {
                mutableMapOf("RobotoCondensed-Regular" to "RobotoCondensed-Regular")
            }
        }


        /**
         * Reverse lookup: returns the first key in map iteration order whose value matches. An
         * unknown font name is returned unchanged.
         */
        fun fontNameText(fontName: String): String {
            fontNameDictionary().forEach { (key, value) ->
                if (value == fontName) return key
            }
            return fontName
        }


        fun textFontScaleDisplayTextList(): List<String> {
            val list = AppSetting.textListByAppSettingId(SETTING_KEY_FONT_SCALE_TEXT_LIST)
            return list.ifEmpty {
                mutableListOf("Default")
            }
        }


        fun textFontScaleDisplayDictionary(): Map<String, String> {
            val dict = AppSetting.textIdMappingByAppSettingId(SETTING_KEY_FONT_SCALE_TEXT_LIST)
            return dict.ifEmpty {
                // The stored value is a decimal multiplier, so Default stands for a scale of 1.0.
                mutableMapOf("Default" to "1.0")
            }
        }


        fun textFontScaleDisplayText(textFontScale: String): String {
            textFontScaleDisplayDictionary().forEach { (key, value) ->
                if (value == textFontScale) return key
            }
            // The percentage is formatted in the default locale with two decimals, so "1.25"
            // becomes 125.00%.
            return String.format("%.2f%%", textFontScale.toDouble() * 100)
        }


        fun pageMarginDisplayTextList(): List<String> {
            val list = AppSetting.textListByAppSettingId(SETTING_KEY_PAGE_MARGIN_TEXT_LIST)
            return list.ifEmpty {
                mutableListOf("Default")
            }
        }


        fun pageMarginDisplayDictionary(): Map<String, String> {
            val dict = AppSetting.textIdMappingByAppSettingId(SETTING_KEY_PAGE_MARGIN_TEXT_LIST)
            return dict.ifEmpty {
                // The stored margin is one comma-separated string, and lookups compare it exactly,
                // spaces included.
                mutableMapOf("Default" to "40, 40, 45, 40")
            }
        }

        /**
         * An unmatched margin string is shown as the raw stored text.
         */
        fun pageMarginDisplayText(pageMargin: String): String {
            pageMarginDisplayDictionary().forEach { (key, value) ->
                if (value == pageMargin) return key
            }
            return pageMargin
        }


        fun headerFooterImageHeightDisplayTextList(): List<String> {
            val list = AppSetting.textListByAppSettingId(
                SETTING_KEY_HEADER_IMAGE_HEIGHT_TEXT_LIST
            )
            return list.ifEmpty {
                mutableListOf("Default")
            }
        }


        fun headerFooterImageHeightDisplayDictionary(): Map<String, String> {
            val dict = AppSetting.textIdMappingByAppSettingId(
                SETTING_KEY_HEADER_IMAGE_HEIGHT_TEXT_LIST
            )
            return dict.ifEmpty {
                mutableMapOf("Default" to "50")
            }
        }


        /**
         * Reverse lookup like pageMarginDisplayText: the label for a known height, otherwise the
         * height text itself.
         */
        fun headerFooterImageHeightDisplayText(headerImageHeight: String): String {
            headerFooterImageHeightDisplayDictionary().forEach { (key, value) ->
                if (value == headerImageHeight) return key
            }
            return headerImageHeight
        }


        fun watermarkImageHeightDisplayTextList(): List<String> {
            val list = AppSetting.textListByAppSettingId(
                SETTING_KEY_WATERMARK_IMAGE_HEIGHT_TEXT_LIST
            )
            return list.ifEmpty {
                mutableListOf("Default")
            }
        }


        fun watermarkImageHeightDisplayDictionary(): Map<String, String> {
            val dict = AppSetting.textIdMappingByAppSettingId(
                SETTING_KEY_WATERMARK_IMAGE_HEIGHT_TEXT_LIST
            )
            return dict.ifEmpty {
                mutableMapOf("Default" to "400")
            }
        }


        /**
         * The label for a known watermark height, otherwise the stored text unchanged.
         */
        fun watermarkImageHeightDisplayText(watermarkImageHeight: String): String {
            watermarkImageHeightDisplayDictionary().forEach { (key, value) ->
                if (value == watermarkImageHeight) return key
            }
            return watermarkImageHeight
        }


        fun styleColorList(): List<Int> {
            val colorList = mutableListOf<Int>()
            // The setting is read raw. Any List value is cast unchecked to List<String>, and any
            // other type gives an empty colour list.
            val colorTextList = if (AppSetting.setting[SETTING_KEY_STYLE_COLOR_TEXT_LIST] is List<*>) {
                AppSetting.setting[SETTING_KEY_STYLE_COLOR_TEXT_LIST] as List<String>
            } else {
                mutableListOf()
            }
            colorTextList.forEach {
                // Each string is turned into a colour Int by TemplateUtil.parseColor, and the
                // order is kept.
                colorList.add(TemplateUtil.parseColor(it))
            }
            return colorList
        }

        fun headerImageUrlList(): List<String> {
            val imageUrlList = mutableListOf<String>()
            // The result starts with an empty entry ahead of the asset URLs, so index 0 is not an
            // image.
            imageUrlList.add(stringEmpty)
            val assetIdList = if (AppSetting.setting[SETTING_KEY_HEADER_POPULAR_LIST] is List<*>) {
                (AppSetting.setting[SETTING_KEY_HEADER_POPULAR_LIST] as List<String>).toMutableList()
            } else {
                // When the setting is not a list, the early return gives a fully empty list,
                // without the leading empty entry.
                return mutableListOf()
            }
            assetIdList.forEach {
                // An empty asset id in the setting becomes another empty string entry.
                imageUrlList.add(headerAssetImageUrl(it))
            }
            return imageUrlList
        }

        fun watermarkImageUrlList(): List<String> {
            val imageUrlList = mutableListOf<String>()
            // Uses the same shape as headerImageUrlList: an empty entry first, then one watermark
            // URL per asset id.
            imageUrlList.add(stringEmpty)
            val assetIdList =
                if (AppSetting.setting[SETTING_KEY_WATERMARK_POPULAR_LIST] is List<*>) {
                    (AppSetting.setting[SETTING_KEY_WATERMARK_POPULAR_LIST] as List<String>).toMutableList()
                } else {
                    // A missing or non-list setting gives an empty list, with no leading empty
                    // entry.
                    return mutableListOf()
                }
            assetIdList.forEach {
                imageUrlList.add(watermarkAssetImageUrl(it))
            }
            return imageUrlList
        }

    }
}
