package com.velrivo.money

import org.jsoup.nodes.Element
import org.jsoup.nodes.Node

/**
 * An element of a scraped page (HtmlDocument), kept as its jsoup node for further XPath queries.
 */
class HtmlElement(element: Element) {
    /**
     * The jsoup node; always an Element
     */
    val element: Node = element

    /**
     * Text of the element and its children, whitespace normalised.
     */
    val stringValue: String
        get() = (element as Element).text()

    companion object {
        /**
         * The element nodes of the list, in order; other nodes (text, comments) are skipped.
         */
        fun toHtmlElementList(nodes: MutableList<Node>): MutableList<HtmlElement>? {
            val list = mutableListOf<HtmlElement>()
            for (node in nodes) {
                toHtmlElement(node)?.let { list.add(it) }
            }
            return list
        }

        /**
         * Null unless the node is an element.
         */
        fun toHtmlElement(node: Node): HtmlElement? {
            return (node as? Element)?.let { HtmlElement(it) }
        }
    }
}
