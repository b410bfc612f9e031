/*
 * Holds one virtual-trading order, written out by toDictionary and rebuilt by the companion's
 * fromDictionary, with a quote kept beside it that is never stored. The JvmName renames let the
 * explicit getX/setX functions below exist next to the Kotlin properties. The text properties look
 * up display labels in the companion maps. roundHashCode chains both conversions to compare orders
 * without float noise.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import java.util.Date

/**
 * An order of the virtual-trading portfolio. Filled orders become StockTransactions (the order
 * type's value is the transaction type's); the others stay unfilled and reserve buying power.
 */
class StockOrder {
    /**
     * Id given by the server; empty for a new order
     */
    var stockOrderId: String = stringEmpty
    var userId: String = stringEmpty

    /**
     * Renaming the generated accessor avoids a JVM signature clash with the hand-written
     * getSymbol/setSymbol below; the other renamed properties work the same way.
     */
    @get:JvmName("symbolValue") @set:JvmName("symbolValue")
    var symbol: String = stringEmpty

    /**
     * Quote of the symbol, loaded for the order form and the position list
     */
    @get:JvmName("stockQuoteValue") @set:JvmName("stockQuoteValue")
    var stockQuote: StockQuote = StockQuote()

    @get:JvmName("orderTypeValue") @set:JvmName("orderTypeValue")
    var orderType: OrderType = OrderType.Buy

    var orderPriceType: OrderPriceType = OrderPriceType.Market
    var expirationType: OrderExpirationType = OrderExpirationType.GoodTillCanceled

    @get:JvmName("orderStatusValue") @set:JvmName("orderStatusValue")
    var orderStatus: StockOrderStatus = StockOrderStatus.Submitted

    @get:JvmName("quantityValue") @set:JvmName("quantityValue")
    var quantity: Double = 0.0

    /**
     * Execution price (0 until filled)
     */
    @get:JvmName("priceValue") @set:JvmName("priceValue")
    var price: Double = 0.0

    var limitPrice: Double = 0.0
    var stopPrice: Double = 0.0

    @get:JvmName("transactionDateValue") @set:JvmName("transactionDateValue")
    var transactionDate: Date = dateEmpty

    /**
     * Java-style accessors over the renamed properties; orderType, orderStatus and price get only
     * a getter here, though Kotlin code can still assign them directly.
     */
    fun getSymbol(): String = symbol
    fun setSymbol(value: String) { symbol = value }
    fun getStockQuote(): StockQuote = stockQuote
    fun setStockQuote(value: StockQuote) { stockQuote = value }
    fun getOrderType(): OrderType = orderType
    fun getOrderStatus(): StockOrderStatus = orderStatus
    fun getQuantity(): Double = quantity
    fun setQuantity(value: Double) { quantity = value }
    fun getPrice(): Double = price
    fun getTransactionDate(): Date = transactionDate
    fun setTransactionDate(value: Date) { transactionDate = value }

    /**
     * Empty for any type missing from orderTypeMapping.
     */
    val orderTypeText: String
        get() = orderTypeMapping[orderType] ?: stringEmpty

    /**
     * Empty for any price type missing from orderPriceTypeMapping.
     */
    val orderPriceTypeText: String
        get() = orderPriceTypeMapping[orderPriceType] ?: stringEmpty

    /**
     * Hash of the stored fields with the numbers rounded to four decimals, so an edit form can
     * tell a real change from float noise.
     */
    fun roundHashCode(): String {
        // The dictionary round trip makes a fresh copy without stockQuote, so the rounding below
        // leaves this order's fields unchanged.
        val order = fromDictionary(toDictionary())
        // Rounds to four decimals, half up: 1.23456 * 10000 = 12345.6, Math.round gives 12346, and
        // dividing by 10000.0 gives 1.2346.
        order.quantity = Math.round(order.quantity * 10000) / 10000.0
        order.price = Math.round(order.price * 10000) / 10000.0
        order.limitPrice = Math.round(order.limitPrice * 10000) / 10000.0
        order.stopPrice = Math.round(order.stopPrice * 10000) / 10000.0
        // Equal rounded fields encode to the same JSON and therefore the same hash; any other
        // stored field still changes it.
        return TextUtil.md5(Util.jsonEncode(order.toDictionary()))
    }

    /**
     * The fields stored for an order; stockQuote is left out and fromDictionary starts it blank.
     */
    fun toDictionary(): JsonObject {
        val dictionary = JsonObject()
        dictionary["stockOrderId"] = stockOrderId
        dictionary["userId"] = userId
        dictionary["symbol"] = symbol
        dictionary["orderType"] = orderType.value
        dictionary["orderPriceType"] = orderPriceType.value
        dictionary["expirationType"] = expirationType.value
        dictionary["orderStatus"] = orderStatus.value
        dictionary["quantity"] = quantity
        dictionary["price"] = price
        dictionary["limitPrice"] = limitPrice
        dictionary["stopPrice"] = stopPrice
        // Stored as a timestamp number; fromDictionary reads it back with Util.dateFromTimestamp.
        dictionary["transactionDate"] = Util.timestamp(transactionDate)
        return dictionary
    }

    companion object {
        val orderTypeMapping: Map<OrderType, String> = mapOf(
            OrderType.Buy to "Buy",
            OrderType.Sell to "Sell",
            OrderType.SellShort to "Sell Short"
        )

        /**
         * The two trailing-stop kinds are told apart only by their "$" and "%" suffixes.
         */
        val orderPriceTypeMapping: Map<OrderPriceType, String> = mapOf(
            OrderPriceType.Market to "Market",
            OrderPriceType.Limit to "Limit",
            OrderPriceType.StopMarket to "Stop",
            OrderPriceType.StopLimit to "Stop Limit",
            OrderPriceType.TrailingStop to "Trailing Stop $",
            OrderPriceType.TrailingStopPercent to "Trailing Stop %"
        )

        /**
         * Only GoodTillCanceled has a label, so orderExpirationTypeMapping gives no entry for any
         * other expiration type.
         */
        val orderExpirationTypeMapping: Map<OrderExpirationType, String> = mapOf(
            OrderExpirationType.GoodTillCanceled to "Good Till Canceled"
        )

        /**
         * The quote is not stored; it starts blank and is loaded for the symbol.
         */
        fun fromDictionary(dictionary: Map<String, Any?>): StockOrder {
            val order = StockOrder()
            order.stockOrderId = Util.dictionaryString(dictionary, "stockOrderId")
            order.userId = Util.dictionaryString(dictionary, "userId")
            order.symbol = Util.dictionaryString(dictionary, "symbol")
            order.orderType = OrderType.fromInt(Util.dictionaryInt(dictionary, "orderType"))
            order.orderPriceType = OrderPriceType.fromInt(Util.dictionaryInt(dictionary, "orderPriceType"))
            order.expirationType = OrderExpirationType.fromInt(Util.dictionaryInt(dictionary, "expirationType"))
            // A status code that matches no StockOrderStatus falls back to Submitted, so an
            // unreadable order counts as still waiting.
            order.orderStatus = StockOrderStatus.fromInt(Util.dictionaryInt(dictionary, "orderStatus"))
            order.quantity = Util.dictionaryDouble(dictionary, "quantity")
            order.price = Util.dictionaryDouble(dictionary, "price")
            order.limitPrice = Util.dictionaryDouble(dictionary, "limitPrice")
            order.stopPrice = Util.dictionaryDouble(dictionary, "stopPrice")
            // Reverses the Util.timestamp conversion that toDictionary applies.
            order.transactionDate = Util.dateFromTimestamp(Util.dictionaryLong(dictionary, "transactionDate"))
            return order
        }
    }
}
