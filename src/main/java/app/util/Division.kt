/*
 * Divides two doubles through BigDecimal so that the one-decimal result comes from decimal rather
 * than binary arithmetic.
 */
package app.util

import java.math.BigDecimal
import java.math.RoundingMode

fun divideAndRound(dividend: Double, divisor: Double): Double {
  // Keeps one decimal, truncating toward zero: 10/3 gives 3.3; a zero divisor throws
  // ArithmeticException.
  return BigDecimal.valueOf(dividend).divide(BigDecimal.valueOf(divisor), 1, RoundingMode.DOWN).setScale(1, RoundingMode.DOWN).toDouble()
}
