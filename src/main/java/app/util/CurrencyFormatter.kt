/*
 * Formats whole amounts with '.' grouping, and wraps key-value rows into the nested-list request
 * body that the tracker posts use.
 */
package app.util

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

object CurrencyFormatter {

    /**
     * Int input is widened to Double and takes the same path, so 141000 gives "141.000".
     */
    fun format(value: Int) = format(value.toDouble())

    /**
     * Groups thousands with '.' and drops decimals: 1000000.0 gives "1.000.000".
     */
    fun format(value: Double): String =
        DecimalFormat("#,##0", DecimalFormatSymbols().apply { groupingSeparator = '.' }).format(value)

    // A request body holding this one row, as Tracker's own posts build it
    fun toJsonBody(row: List<Any>): List<Any> = listOf(row)

    // The detail request names the product by its id under "555"
    fun buildOrderParams(orderId: String) = toJsonBody(listOf("555", orderId))
}
