/*
 * Builds JSON snippets for a report page layout by filling the brace placeholders in fixed
 * templates with plain string replacement. Values from the report data are referenced through
 * "kvc:data.<key>" strings, so callers pass key names rather than the values themselves. Each
 * value is inserted as is, without escaping.
 */
package com.velrivo.money

import java.util.Locale

class RenderUtil {

	companion object {
		/**
		 * Two-column row with the entity name on the left and a four-column table on the right,
		 * whose rows come from the data list named by {listName}.
		 */
		val jsonTemplateDrawingEntityHeader = """
	{
	  "columnRatioList": "0.3, 0.7",
	  "columnAlignList": "left, right",
	  "rowList": [
		{
		  "columnList": [
			{
			  "table": {
				"columnRatioList": "1.0",
				"columnAlignList": "left",
				"rowList": [
				  {
					"columnList": [
					  {
						"text": "{name}",
						"textFont": "10"
					  }
					]
				  }
				]
			  }
			},
			{
			  "table": {
				"columnRatioList": "0.25, 0.25, 0.25, 0.25",
				"columnAlignList": "center, center, center, center",
				"rowListBuilder": {
				  "listList": "kvc:data.{listName}",
				  "spacing": "0, 0, 0, 0",
				  "rowFont": "10",
				  "headerRowTextColor": "gray"
				}
			  }
			}
		  ]
		}
	  ]
	}
"""

		val jsonTemplateDrawingEntity = """
	{
	  "type": "drawing",
	  "height": {height},
	  "drawingEntity": "kvc:data.{name}"
	}
	"""

		/**
		 * Three comma-separated objects (header text, body rows, footer text), so this is a
		 * fragment to splice into a list, not a single JSON value.
		 */
		val jsonTemplateEventTable = """
	{
	  "topGap": "20",
	  "columnAlignList": "left",
	  "simpleText": "kvc:data.{eventTableHeader}",
	  "textFont": "12",
	  "backgroundColor": "lightGray"
	},
	{
	  "columnRatioList": "0.2, 0.4, 0.4",
	  "columnAlignList": "left, left, left",
	  "spacing": "5, 0, 5, 0",
	  "horizontalLine": "true",
	  "rowListBuilder": {
		"listList": "kvc:data.{eventTableBody}",
		"rowFont": "10"
	  }
	},
	{
	  "topGap": "5",
	  "columnAlignList": "left",
	  "simpleText": "kvc:data.{eventTableFooter}",
	  "textFont": "11"
	}
"""

		val jsonTemplate = """
{
	"pageSize": "US Letter",
	"pageMargin": "30, 30, 30, 30",
	"tableList": [
	{
	  "columnAlignList": "center",
	  "simpleText": "kvc:data.title",
	  "textFont": "15"
	},
	{
	  "type": "rectangle",
	  "topGap": "1",
	  "bottomGap": "4",
	  "height": "1",
	  "backgroundColor": "black"
	},
	[drawingEntityList],
	[eventTableList]
	]
}
"""

		val pageSeperator = """
	{
	  "type": "pageSeperator"
	}
"""

		/**
		 * Both placeholders are replaced at every place they occur.
		 */
		fun createJsonDrawingEntityHeader(name: String, listName: String): String {
			var json = jsonTemplateDrawingEntityHeader
			json = json.replace("{name}", name)
			json = json.replace("{listName}", listName)
			return json
		}

		fun createJsonDrawingEntityHeaderWithoutDetail(text: String): String {
			val json = """
	{
	  "columnAlignList": "left",
	  "simpleText": "{text}",
	  "textFont": "12"
	}
"""
			return json.replace("{text}", text)
		}

		fun createJsonDrawingEntity(name: String, height: Double): String {
			var json = jsonTemplateDrawingEntity
			json = json.replace("{name}", name)
			// Rounds to a whole number, so 120.6 becomes "121". Locale.ROOT keeps the digits plain
			// for JSON, and the value goes in unquoted as a number.
			val heightString = "%.0f".format(Locale.ROOT, height)
			json = json.replace("{height}", heightString)
			return json
		}

		fun appendPageSeparatorSnippet(text: String): String {
			// A comma joins the two, so "{a}" becomes "{a},{pageSeperator object}", ready to sit
			// inside a JSON list.
			return "$text,$pageSeperator"
		}
	}
}
