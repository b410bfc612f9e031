/*
 * Wraps a parsed HTML page and answers XPath queries on it through Xsoup, returning matches as
 * HtmlElement lists, single elements, text or attribute values. A document is made with
 * documentWithText, which sets the lateinit document that every query reads. Paths containing "and
 * position" are routed to the position variants. Those split the path with splitPositionPath into
 * a parent path and a child path, query the parent first, then run the child path inside the
 * matches. Query errors are logged and turned into null, an empty list or stringEmpty rather than
 * thrown.
 */
package com.velrivo.money

import android.util.Log
import org.jsoup.Jsoup
import org.jsoup.nodes.Element
import org.jsoup.nodes.Node
import us.codecraft.xsoup.Xsoup

class HtmlDocument {
    companion object {
        fun documentWithText(html: String): HtmlDocument {
            val htmlDocument = HtmlDocument()

            val trimHtml = html.trim()

            // A lone <tr> or <th> fragment is wrapped in a table because HTML parsing drops those
            // tags outside a table. For example, "<tr><td>1</td></tr>" becomes
            // "<table><tr><td>1</td></tr></table>".
            val realHtml = if ((trimHtml.startsWith("<tr") &&
                        trimHtml.endsWith("</tr>"))
                ||(trimHtml.startsWith("<th") &&
                        trimHtml.endsWith("</th>"))) {
                "<table>$trimHtml</table>"
            } else {
                trimHtml
            }

            htmlDocument.document = Jsoup.parse(realHtml)

            return htmlDocument
        }
    }

    /**
     * Set only by documentWithText; reading it on an instance made with the bare constructor
     * throws.
     */
    lateinit var document : org.jsoup.nodes.Document

    val stringValue: String
        get() {
            // child(0) is the root element, so this is all the text of the page.
            return document.child(0).text()
        }


    fun elementList(path: String): MutableList<HtmlElement>? {
        if (path.contains("and position")) {
            return elementListWithPosition(path)
        }
        try {
            val elements = Xsoup.compile(path).evaluate(document).elements
            return HtmlElement.toHtmlElementList(elements as MutableList<Node>)
        } catch (error: Exception) {
            Log.i(" ---------------- ", error.toString())
            return null
        }
    }

    fun element(path: String): HtmlElement? {
        if (path.contains("and position")) {
            return elementWithPosition(path)
        }
        val list = elementList(path)
        if (list != null && list.isNotEmpty()) {
            return HtmlElement.toHtmlElement(list.first().element)
        }
        return null
    }

    fun elementText(path: String): String {
        if (path.contains("and position")) {
            return elementTextWithPosition(path)
        }
        try {
            // Appending /allText() makes Xsoup return the text of the matched node and all its
            // descendants instead of the node itself.
            return Xsoup.compile("$path/allText()").evaluate(document).get()
        } catch (error: Exception) {
            Log.i(" ---------------- ", error.toString())
            return stringEmpty
        }
    }

    fun elementAttributeText(path: String, attributeName: String): String {
        try {
            return Xsoup.compile("$path/@$attributeName").evaluate(document).get()
        } catch (error: Exception) {
            Log.i(" ---------------- ", error.toString())
            return stringEmpty
        }
    }

    fun splitPositionPath(path: String): List<String> {
        val docString : String
        var divideString = ""
        val endToCompare = " and position()"
        val len = endToCompare.length
        val index = path.indexOf(endToCompare)
        docString = path.substring(0, index) + "]"
        val startIndex = index + len + 3
        divideString += path.substring(startIndex)
        return arrayListOf(docString, divideString)
    }

    fun elementWithPosition(path: String): HtmlElement? {
        val elePath = splitPositionPath(path)
        if (elePath.size == 2) {
            val docString = elePath[0]
            val divideString = elePath[1]
            val list = elementList(docString) ?: return null
            val childEvaluator = Xsoup.compile(divideString)
            // Only the position()=1 form is handled; any other position gives null. With an empty
            // child path the first parent match is returned, otherwise the first child match found
            // under the parent matches in order.
            if (path.contains("and position()=1")) {
//                first
                if (divideString.isEmpty() && list.isNotEmpty()) {
                    return list.first()
                }
                if (divideString.isNotEmpty()) {
                    for (element in list) {
                        val elements = childEvaluator.evaluate(element.element as Element).elements
                        elements?.firstOrNull()?.let { return HtmlElement(it) }
                    }
                }
            }
        }
        return null
    }

    fun elementTextWithPosition(path: String): String {
        val elePath = splitPositionPath(path)
        if (elePath.size == 2) {
            val docString = elePath[0]
            val divideString = elePath[1]
            val list = elementList(docString) ?: return stringEmpty
            if (path.contains("and position()=1")) {
//                first
                if (list.isNotEmpty()) {
                    val element = list.first()
                    if (divideString.isEmpty()) {
                        return element.stringValue
                    }
                    return Xsoup.compile("$divideString/allText()")
                        .evaluate(element.element as Element).get()
                }
            }
        }
        return stringEmpty
    }

    fun elementListWithPosition(path: String): MutableList<HtmlElement>? {
        val elePath = splitPositionPath(path)
        if (elePath.size == 2) {
            try {
                val docString = elePath[0]
                val divideString = elePath[1]
                val list = elementList(docString) ?: return null
                val childEvaluator = Xsoup.compile(divideString)
                if (path.contains("and position()=1")) {
//                first
                    if(divideString.isEmpty()) {
                        if (list.isNotEmpty()) {
                            return arrayListOf(list.first())
                        }
                    } else {
                        for (element in list) {
                            val elements = childEvaluator.evaluate(element.element as Element).elements
                            if (elements != null && elements.isNotEmpty()) {
                                return HtmlElement.toHtmlElementList(elements as MutableList<Node>)
                            }
                        }
                    }
                } else {
                    // Without position()=1, a child path collects its matches under every parent
                    // match in order. An empty child path yields the parent matches minus the
                    // first, or null when there are fewer than two.
                    if (divideString.isNotEmpty()) {
                        val result = mutableListOf<HtmlElement>()
                        for (element in list) {
                            val elements = childEvaluator.evaluate(element.element as Element).elements
                            if (elements != null && elements.isNotEmpty()) {
                                val item = HtmlElement.toHtmlElementList(elements as MutableList<Node>) ?: return null
                                result.addAll(item)
                            }
                        }
                        return result
                    } else {
                        if (list.isNotEmpty() && list.size > 1) {
                            list.removeFirst()
                            return list
                        }
                    }
                }
            } catch (error: Exception) {
                Log.i(" ---------------- ", error.toString())
                return null
            }
        }
        return null
    }

    /**
     * Returns the nodes the child path finds inside each match of path, flattened in the order of
     * the parents.
     */
    fun elementInnerListWith(path: String, childPath: String): MutableList<HtmlElement> {
        try {
            val elements = Xsoup.compile(path).evaluate(document).elements
            val childEvaluator = Xsoup.compile(childPath)
            val result = mutableListOf<HtmlElement>()
            elements.forEach{
                val childLs = childEvaluator.evaluate(it)
                childLs.elements.forEach {
                    val htmlElement = HtmlElement(it)
                    result.add(htmlElement)
                }
            }
            return result
        } catch (error: Exception) {
            Log.i(" ---------------- ", error.toString())
            return mutableListOf()
        }
    }


    /**
     * Unlike elementInnerListWith, this returns the matches of path themselves, keeping only those
     * inside which childPath finds at least one node. For example, path //tr with childPath td
     * keeps only the rows that have cells.
     */
    fun elementListWith(path: String, childPath: String): MutableList<HtmlElement> {
        try {
            val elements = Xsoup.compile(path).evaluate(document).elements
            val childEvaluator = Xsoup.compile(childPath)
            val result = mutableListOf<HtmlElement>()
            elements.forEach{
                val childLs = childEvaluator.evaluate(it)
                if (childLs.elements.count() > 0) {
                    result.add(HtmlElement(it))
                }
            }
            return result
        } catch (error: Exception) {
            Log.i(" ---------------- ", error.toString())
            return mutableListOf()
        }
    }


}
