/*
 * Holds a document layout's settings as plain string fields, covering page, text, header,
 * watermark, company and document details, and converts them to and from JSON objects.
 * toDictionary writes every field and turns the header and watermark images into asset URLs.
 * toNonEmptyDictionary writes only non-empty fields and keeps those two images as bare asset ids.
 * optionToJson encodes that non-empty form, and jsonToOption decodes it through fromDictionary and
 * then rebuilds the image URLs from the ids. Together the pair makes a round trip, which clone
 * uses to copy an instance.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject

class DocumentLayoutOption {

    /**
     * Every setting is a String, including sizes, margins, the landscape flag and heights; this
     * class never parses them into numbers or booleans, it only copies and serializes the text.
     */
    var pageSize: String = stringEmpty
    var pageMargin: String = stringEmpty
    var pageLandscape: String = stringEmpty

    var textFontName: String = stringEmpty
    var textFontScale: String = stringEmpty
    var styleColor: String = stringEmpty

    /**
     * May hold a path or URL whose file name gives the asset id; both serializers reduce it with
     * assetId before writing, and jsonToOption sets it back to a URL built from that id.
     */
    var headerImage: String = stringEmpty
    var headerImageInsetMargin: String = stringEmpty
    var headerImageGradient: String = stringEmpty
    var headerImageHeight: String = stringEmpty

    /**
     * Handled like headerImage, but its id is turned into a URL by the watermark helper instead of
     * the header one.
     */
    var watermarkImage: String = stringEmpty
    var watermarkImageHeight: String = stringEmpty

    var companyLogo: String = stringEmpty
    var companyName: String = stringEmpty
    var companyAddress: String = stringEmpty
    var companyEin: String = stringEmpty
    var companyVat: String = stringEmpty
    var companyEmail: String = stringEmpty
    var companyContact: String = stringEmpty
    var companyPhone: String = stringEmpty
    var companyMobile: String = stringEmpty
    var companyFax: String = stringEmpty
    var companyWebsite: String = stringEmpty
    var companyExtra: String = stringEmpty

    var documentType: String = stringEmpty
    var documentPurchaseOrderNumber: String = stringEmpty
    var documentPaidImage: String = stringEmpty
    var due: String = stringEmpty
    var terms: String = stringEmpty
    var shipping: String = stringEmpty
    var currency: String = stringEmpty
    var line: String = stringEmpty
    var code: String = stringEmpty
    var quantity: String = stringEmpty
    var discount: String = stringEmpty
    var tax: String = stringEmpty
    var payment: String = stringEmpty
    var comment: String = stringEmpty

    var note: String = stringEmpty

    var tos: String = stringEmpty
    var declaration: String = stringEmpty
    var disclaimer: String = stringEmpty


    /**
     * Copies through JSON rather than field by field, so each read builds a new instance.
     * optionToJson drops empty fields and reduces both images to ids, and jsonToOption rebuilds
     * them as asset URLs. The copy therefore holds image URLs made from the ids, not the original
     * strings. Each dropped field is refilled with whatever Util.dictionaryString returns for a
     * missing key.
     */
    val clone: DocumentLayoutOption
        get() {
            return jsonToOption(optionToJson(this))
        }


    /**
     * Writes every field, empty or not, under the same keys fromDictionary reads. Each image field
     * goes through assetId and then the matching LayoutOptionUtil URL helper, so a header value of
     * "img/header/wave.png" is written as the header URL for id "wave".
     */
    fun toDictionary(): JsonObject {

        val obj = JsonObject()

        obj.put("pageSize", pageSize)
        obj.put("pageMargin", pageMargin)
        obj.put("pageLandscape", pageLandscape)

        obj.put("textFontName", textFontName)
        obj.put("textFontScale", textFontScale)
        obj.put("styleColor", styleColor)

        // The id is taken first, so this works the same whether the field holds a path, a URL or a
        // name with an extension.
        obj.put("headerImage", LayoutOptionUtil.headerAssetImageUrl(assetId(headerImage)))
        obj.put("headerImageInsetMargin", headerImageInsetMargin)
        obj.put("headerImageGradient", headerImageGradient)
        obj.put("headerImageHeight", headerImageHeight)

        obj.put("watermarkImage", LayoutOptionUtil.watermarkAssetImageUrl(assetId(watermarkImage)))
        obj.put("watermarkImageHeight", watermarkImageHeight)

        obj.put("companyLogo", companyLogo)
        obj.put("companyName", companyName)
        obj.put("companyAddress", companyAddress)
        obj.put("companyEin", companyEin)
        obj.put("companyVat", companyVat)
        obj.put("companyEmail", companyEmail)
        obj.put("companyContact", companyContact)
        obj.put("companyPhone", companyPhone)
        obj.put("companyMobile", companyMobile)
        obj.put("companyFax", companyFax)
        obj.put("companyWebsite", companyWebsite)
        obj.put("companyExtra", companyExtra)

        obj.put("documentType", documentType)
        obj.put("documentPurchaseOrderNumber", documentPurchaseOrderNumber)
        obj.put("documentPaidImage", documentPaidImage)
        obj.put("due", due)
        obj.put("terms", terms)
        obj.put("shipping", shipping)
        obj.put("currency", currency)
        obj.put("line", line)
        obj.put("code", code)
        obj.put("quantity", quantity)
        obj.put("discount", discount)
        obj.put("tax", tax)
        obj.put("comment", comment)
        obj.put("payment", payment)

        obj.put("note", note)

        obj.put("tos", tos)
        obj.put("declaration", declaration)
        obj.put("disclaimer", disclaimer)

        return obj
    }

    /**
     * Writes only fields whose length is above zero, so a missing key here stands for an empty
     * field. headerImage and watermarkImage are stored as bare asset ids rather than URLs. This is
     * the form optionToJson encodes and jsonToOption expects, because jsonToOption converts those
     * ids back into URLs.
     */
    fun toNonEmptyDictionary(): JsonObject {

        val obj = JsonObject()

        if (pageSize.length > 0) {
            obj.put("pageSize", pageSize)
        }
        if (pageMargin.length > 0) {
            obj.put("pageMargin", pageMargin)
        }
        if (pageLandscape.length > 0) {
            obj.put("pageLandscape", pageLandscape)
        }

        if (textFontName.length > 0) {
            obj.put("textFontName", textFontName)
        }
        if (textFontScale.length > 0) {
            obj.put("textFontScale", textFontScale)
        }
        if (styleColor.length > 0) {
            obj.put("styleColor", styleColor)
        }

        // The value stored is the id, so a header of "img/header/wave.png" becomes "wave".
        if (headerImage.length > 0) {
            obj.put("headerImage", assetId(headerImage))
        }
        if (headerImageInsetMargin.length > 0) {
            obj.put("headerImageInsetMargin", headerImageInsetMargin)
        }
        if (headerImageGradient.length > 0) {
            obj.put("headerImageGradient", headerImageGradient)
        }
        if (headerImageHeight.length > 0) {
            obj.put("headerImageHeight", headerImageHeight)
        }

        if (watermarkImage.length > 0) {
            obj.put("watermarkImage", assetId(watermarkImage))
        }
        if (watermarkImageHeight.length > 0) {
            obj.put("watermarkImageHeight", watermarkImageHeight)
        }

        if (companyLogo.length > 0) {
            obj.put("companyLogo", companyLogo)
        }
        if (companyName.length > 0) {
            obj.put("companyName", companyName)
        }
        if (companyAddress.length > 0) {
            obj.put("companyAddress", companyAddress)
        }
        if (companyEin.length > 0) {
            obj.put("companyEin", companyEin)
        }
        if (companyVat.length > 0) {
            obj.put("companyVat", companyVat)
        }
        if (companyEmail.length > 0) {
            obj.put("companyEmail", companyEmail)
        }
        if (companyContact.length > 0) {
            obj.put("companyContact", companyContact)
        }
        if (companyPhone.length > 0) {
            obj.put("companyPhone", companyPhone)
        }
        if (companyMobile.length > 0) {
            obj.put("companyMobile", companyMobile)
        }
        if (companyFax.length > 0) {
            obj.put("companyFax", companyFax)
        }
        if (companyWebsite.length > 0) {
            obj.put("companyWebsite", companyWebsite)
        }
        if (companyExtra.length > 0) {
            obj.put("companyExtra", companyExtra)
        }

        if (documentType.length > 0) {
            obj.put("documentType", documentType)
        }
        if (documentPurchaseOrderNumber.length > 0) {
            obj.put("documentPurchaseOrderNumber", documentPurchaseOrderNumber)
        }
        if (documentPaidImage.length > 0) {
            obj.put("documentPaidImage", documentPaidImage)
        }
        if (due.length > 0) {
            obj.put("due", due)
        }
        if (terms.length > 0) {
            obj.put("terms", terms)
        }
        if (shipping.length > 0) {
            obj.put("shipping", shipping)
        }
        if (currency.length > 0) {
            obj.put("currency", currency)
        }
        if (line.length > 0) {
            obj.put("line", line)
        }
        if (code.length > 0) {
            obj.put("code", code)
        }
        if (quantity.length > 0) {
            obj.put("quantity", quantity)
        }
        if (discount.length > 0) {
            obj.put("discount", discount)
        }
        if (tax.length > 0) {
            obj.put("tax", tax)
        }
        if (comment.length > 0) {
            obj.put("comment", comment)
        }
        if (payment.length > 0) {
            obj.put("payment", payment)
        }

        if (note.length > 0) {
            obj.put("note", note)
        }

        if (tos.length > 0) {
            obj.put("tos", tos)
        }
        if (declaration.length > 0) {
            obj.put("declaration", declaration)
        }
        if (disclaimer.length > 0) {
            obj.put("disclaimer", disclaimer)
        }

        return obj
    }



    companion object {

        // File name after the last "/", without its extension
        fun assetId(text: String): String {
            // lastIndexOf returns -1 when there is no slash, so the +1 starts the substring at 0
            // and keeps the whole text. The group in the pattern is greedy and runs up to the last
            // dot. For "a/b/logo.v2.png" the substring is "logo.v2.png" and the group covers
            // "logo.v2".
            return TextUtil.extractString(text.substring(text.lastIndexOf("/")+1), "(.*)\\.")
        }

        /**
         * Reads each field under the key the serializers write, taking every value from
         * Util.dictionaryString. It does no image conversion, so the two image fields keep
         * whatever form the map holds, whether id or URL.
         */
        fun fromDictionary(dictionary: Map<String, Any?>): DocumentLayoutOption {

            val item = DocumentLayoutOption()

            item.pageSize = Util.dictionaryString(dictionary, "pageSize")
            item.pageMargin = Util.dictionaryString(dictionary, "pageMargin")
            item.pageLandscape = Util.dictionaryString(dictionary, "pageLandscape")

            item.textFontName = Util.dictionaryString(dictionary, "textFontName")
            item.textFontScale = Util.dictionaryString(dictionary, "textFontScale")
            item.styleColor = Util.dictionaryString(dictionary, "styleColor")

            item.headerImage = Util.dictionaryString(dictionary, "headerImage")
            item.headerImageInsetMargin = Util.dictionaryString(dictionary, "headerImageInsetMargin")
            item.headerImageGradient = Util.dictionaryString(dictionary, "headerImageGradient")
            item.headerImageHeight = Util.dictionaryString(dictionary, "headerImageHeight")

            item.watermarkImage = Util.dictionaryString(dictionary, "watermarkImage")
            item.watermarkImageHeight = Util.dictionaryString(dictionary, "watermarkImageHeight")

            item.companyLogo = Util.dictionaryString(dictionary, "companyLogo")
            item.companyName = Util.dictionaryString(dictionary, "companyName")
            item.companyAddress = Util.dictionaryString(dictionary, "companyAddress")
            item.companyEin = Util.dictionaryString(dictionary, "companyEin")
            item.companyVat = Util.dictionaryString(dictionary, "companyVat")
            item.companyEmail = Util.dictionaryString(dictionary, "companyEmail")
            item.companyContact = Util.dictionaryString(dictionary, "companyContact")
            item.companyPhone = Util.dictionaryString(dictionary, "companyPhone")
            item.companyMobile = Util.dictionaryString(dictionary, "companyMobile")
            item.companyFax = Util.dictionaryString(dictionary, "companyFax")
            item.companyWebsite = Util.dictionaryString(dictionary, "companyWebsite")
            item.companyExtra = Util.dictionaryString(dictionary, "companyExtra")

            item.documentType = Util.dictionaryString(dictionary, "documentType")
            item.documentPurchaseOrderNumber = Util.dictionaryString(dictionary, "documentPurchaseOrderNumber")
            item.documentPaidImage = Util.dictionaryString(dictionary, "documentPaidImage")
            item.due = Util.dictionaryString(dictionary, "due")
            item.terms = Util.dictionaryString(dictionary, "terms")
            item.shipping = Util.dictionaryString(dictionary, "shipping")
            item.currency = Util.dictionaryString(dictionary, "currency")
            item.line = Util.dictionaryString(dictionary, "line")
            item.code = Util.dictionaryString(dictionary, "code")
            item.quantity = Util.dictionaryString(dictionary, "quantity")
            item.discount = Util.dictionaryString(dictionary, "discount")
            item.tax = Util.dictionaryString(dictionary, "tax")
            item.comment = Util.dictionaryString(dictionary, "comment")
            item.payment = Util.dictionaryString(dictionary, "payment")

            item.note = Util.dictionaryString(dictionary, "note")

            item.tos = Util.dictionaryString(dictionary, "tos")
            item.declaration = Util.dictionaryString(dictionary, "declaration")
            item.disclaimer = Util.dictionaryString(dictionary, "disclaimer")

            return item
        }

        /**
         * Expects the JSON that optionToJson produces, where the images are bare ids. Unlike
         * fromDictionary, it then turns those ids into asset URLs. Output of toDictionary already
         * holds URLs, so feeding it here would pass URLs, not ids, to the URL helpers.
         */
        fun jsonToOption(json: String): DocumentLayoutOption {

            val dictionary = Util.jsonDecode(json)

            val option: DocumentLayoutOption = fromDictionary(dictionary)

            // Runs on every decoded option, including one whose image key was absent from the
            // JSON.
            option.headerImage = LayoutOptionUtil.headerAssetImageUrl(option.headerImage)
            option.watermarkImage = LayoutOptionUtil.watermarkAssetImageUrl(option.watermarkImage)

            return option
        }

        /**
         * Uses the non-empty form, so the JSON omits empty fields and stores the images as ids
         * ready for jsonToOption.
         */
        fun optionToJson(documentLayoutOption: DocumentLayoutOption): String {
            return Util.jsonEncode(documentLayoutOption.toNonEmptyDictionary())
        }
    }

}
