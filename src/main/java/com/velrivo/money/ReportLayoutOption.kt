/*
 * Holds report layout settings, all as strings, and converts them to and from JSON. Header and
 * watermark images are kept in memory in the form returned by LayoutOptionUtil. When written out
 * they are cut down to an asset id by assetId. jsonToOption reads a JSON text into a new option,
 * and optionToJson writes one back. clone chains the two.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject

class ReportLayoutOption {
	var pageSize = stringEmpty
	var pageMargin = stringEmpty
	var pageLandscape = stringEmpty
	var textFontName = stringEmpty
	var textFontScale = stringEmpty
	var styleColor = stringEmpty
	var headerImage = stringEmpty
	var headerImageInsetMargin = stringEmpty
	var headerImageGradient = stringEmpty
	var headerImageHeight = stringEmpty
	var watermarkImage = stringEmpty
	var watermarkImageHeight = stringEmpty
	var chart = stringEmpty

	/**
	 * Unlike optionToJson, this writes every key, including empty ones, and returns a JsonObject
	 * rather than text.
	 */
	fun toDictionary(): JsonObject {
		val map = JsonObject()
		map["pageSize"] = this.pageSize
		map["pageMargin"] = this.pageMargin
		map["pageLandscape"] = this.pageLandscape
		map["textFontName"] = this.textFontName
		map["textFontScale"] = this.textFontScale
		map["styleColor"] = this.styleColor
		map["headerImage"] = assetId(this.headerImage)
		map["headerImageInsetMargin"] = this.headerImageInsetMargin
		map["headerImageGradient"] = this.headerImageGradient
		map["headerImageHeight"] = this.headerImageHeight
		map["watermarkImage"] = assetId(this.watermarkImage)
		map["watermarkImageHeight"] = this.watermarkImageHeight
		map["chart"] = this.chart
		return map
	}

	companion object {
		// File name after the last "/", without its extension
		fun assetId(text: String): String {
			// With no "/", lastIndexOf gives -1, so substring(0) keeps the whole text. For
			// "img/top.png" it keeps "top.png".
			val fileName = text.substring(text.lastIndexOf("/") + 1)
			return TextUtil.extractString(fileName, "(.*)\\.")
		}

		fun jsonToOption(json: String): ReportLayoutOption {
			val result = ReportLayoutOption()

			// Each key is read through Util.dictionaryString, and the two image keys are then
			// passed through LayoutOptionUtil's URL helpers.
			val map = Util.jsonDecode(json)
			result.pageSize = Util.dictionaryString(map, "pageSize")
			result.pageMargin = Util.dictionaryString(map, "pageMargin")
			result.pageLandscape = Util.dictionaryString(map, "pageLandscape")
			result.textFontName = Util.dictionaryString(map, "textFontName")
			result.textFontScale = Util.dictionaryString(map, "textFontScale")
			result.styleColor = Util.dictionaryString(map, "styleColor")
			result.headerImage = LayoutOptionUtil.headerAssetImageUrl(Util.dictionaryString(map, "headerImage"))
			result.headerImageInsetMargin = Util.dictionaryString(map, "headerImageInsetMargin")
			result.headerImageGradient = Util.dictionaryString(map, "headerImageGradient")
			result.headerImageHeight = Util.dictionaryString(map, "headerImageHeight")
			result.watermarkImage = LayoutOptionUtil.watermarkAssetImageUrl(Util.dictionaryString(map, "watermarkImage"))
			result.watermarkImageHeight = Util.dictionaryString(map, "watermarkImageHeight")
			result.chart = Util.dictionaryString(map, "chart")

			return result
		}

		/**
		 * Only non-empty fields are written, so empty settings leave their keys out of the JSON
		 * entirely. The two image fields are stored as asset ids, not as the in-memory form.
		 */
		fun optionToJson(reportLayoutOption: ReportLayoutOption): String {
			val json = mutableMapOf<String, Any?>()

			if (reportLayoutOption.pageSize.isNotEmpty()) {
				json["pageSize"] = reportLayoutOption.pageSize
			}
			if (reportLayoutOption.pageMargin.isNotEmpty()) {
				json["pageMargin"] = reportLayoutOption.pageMargin
			}
			if (reportLayoutOption.pageLandscape.isNotEmpty()) {
				json["pageLandscape"] = reportLayoutOption.pageLandscape
			}
			if (reportLayoutOption.textFontName.isNotEmpty()) {
				json["textFontName"] = reportLayoutOption.textFontName
			}
			if (reportLayoutOption.textFontScale.isNotEmpty()) {
				json["textFontScale"] = reportLayoutOption.textFontScale
			}
			if (reportLayoutOption.styleColor.isNotEmpty()) {
				json["styleColor"] = reportLayoutOption.styleColor
			}
			if (reportLayoutOption.headerImage.isNotEmpty()) {
				json["headerImage"] = assetId(reportLayoutOption.headerImage)
			}
			if (reportLayoutOption.headerImageInsetMargin.isNotEmpty()) {
				json["headerImageInsetMargin"] = reportLayoutOption.headerImageInsetMargin
			}
			if (reportLayoutOption.headerImageGradient.isNotEmpty()) {
				json["headerImageGradient"] = reportLayoutOption.headerImageGradient
			}
			if (reportLayoutOption.headerImageHeight.isNotEmpty()) {
				json["headerImageHeight"] = reportLayoutOption.headerImageHeight
			}
			if (reportLayoutOption.watermarkImage.isNotEmpty()) {
				json["watermarkImage"] = assetId(reportLayoutOption.watermarkImage)
			}
			if (reportLayoutOption.watermarkImageHeight.isNotEmpty()) {
				json["watermarkImageHeight"] = reportLayoutOption.watermarkImageHeight
			}
			if (reportLayoutOption.chart.isNotEmpty()) {
				json["chart"] = reportLayoutOption.chart
			}

			return Util.jsonEncode(json)
		}
	}

	val clone: ReportLayoutOption
		get() {
			// The copy is a new object built by a JSON round trip. Image fields are cut down by
			// assetId and then rebuilt by the LayoutOptionUtil helpers, and empty fields are
			// omitted from the intermediate JSON.
			return jsonToOption(optionToJson(this))
		}
}
