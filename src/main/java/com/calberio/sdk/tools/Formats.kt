/*
 * Turns currency codes, dates, durations, cent amounts, CO2 emissions, card numbers and distances
 * into display strings. Every function is stateless and builds a new formatter on each call. Most
 * of them use Locale.getDefault(), so the output follows the device locale. Cent amounts are
 * divided by 100 as BigDecimal, and whether the remainder is zero decides if decimals are shown.
 */
package com.calberio.sdk.tools

import android.content.Context
import android.text.format.DateFormat
import com.calberio.sdk.R
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Currency
import java.util.Date
import java.util.Locale
import kotlin.math.ceil

object Formats {
    @JvmStatic
    fun formatCurrency(currency: String): String {
        // Currency.getInstance throws IllegalArgumentException for a code that is not ISO 4217;
        // the returned symbol depends on the default locale.
        val currency = Currency.getInstance(currency)
        return currency.symbol
    }

    @JvmStatic
    fun getCurrency(currency: String): String {
        val currency = Currency.getInstance(currency)
        return currency.symbol
    }

    @JvmStatic
    fun formatDateDay(date: Date): String {
        // Uses the default date style and the default locale.
        val requestDateFormat = SimpleDateFormat.getDateInstance()
        return requestDateFormat.format(date)
    }

    @JvmStatic
    fun formatShortDate(date: Date): String {
        // Prints the day as two digits and the month name in the device language.
        val requestDateFormat = SimpleDateFormat("dd MMMM", Locale.getDefault())
        return requestDateFormat.format(date)
    }

    /**
     * format is expected to be one of the java.text.DateFormat style constants, such as SHORT,
     * MEDIUM, LONG or FULL.
     */
    fun formatDate(date: Date, format: Int): String {
        val requestDateFormat =
            SimpleDateFormat.getDateInstance(format, Locale.getDefault())
        return requestDateFormat.format(date)
    }

    @JvmStatic
    fun formatHourMinute(date: Date, context: Context): String {
        // Follows the device's 12- or 24-hour setting.
        return DateFormat.getTimeFormat(context).format(date)
    }

    @JvmStatic
    fun formatMinutesSeconds(minutes: Int, seconds: Int): String {
        // Example: 5 and 7 give "05:07"; values above 99 print in full and are not cut short.
        return String.format(
            Locale.getDefault(),
            "%02d",
            minutes
        ) + ":" + String.format(
            Locale.getDefault(),
            "%02d",
            seconds
        )
    }

    @JvmStatic
    fun formatHoursMinutesSeconds(hours: Int, minutes: Int, seconds: Int): String {
        // Example: 1, 5 and 9 give "01:05:09".
        return String.format(Locale.getDefault(), "%02d", hours) + ":" +
                String.format(
                    Locale.getDefault(),
                    "%02d",
                    minutes
                ) + ":" + String.format(
            Locale.getDefault(),
            "%02d",
            seconds
        )
    }

    /**
     * Format full price
     *
     * @param cost cost in cents
     * @return formatted string
     */
    fun formatPrice(cost: Int): String {
        // The cost passes through the Double's string form, so 1250 becomes "1250.0".
        val costB = BigDecimal(cost.toDouble().toString())
        // divide by 100 to get decimal value
        val priceD = costB.divide(BigDecimal("100"), 3, RoundingMode.UNNECESSARY)
        // Example: 1250 leaves a remainder of 50.0, so pattern "0.00" gives "12.50"; 1200 leaves
        // 0, so pattern "0" gives "12". The decimal separator follows the default locale.
        val remaining = costB.remainder(BigDecimal("100"))
        val formatDecimal =
            if (remaining.compareTo(BigDecimal.ZERO) == 0) {
                DecimalFormat("0")
            } else {
                DecimalFormat("0.00")
            }
        formatDecimal.isDecimalSeparatorAlwaysShown = false
        return formatDecimal.format(priceD)
    }

    /**
     * Format full price
     *
     * @param costInCents cost in cents
     * @param currencyCode ISO4217 currency code
     * @param alwaysShowDecimals always show decimals, even if 0
     * @return formatted string
     */
    fun formatPrice(
        costInCents: Int,
        currencyCode: String = "EUR",
        alwaysShowDecimals: Boolean = false
    ): String {
        val costB = BigDecimal(costInCents.toDouble().toString())
        // divide by 100 to get decimal value
        val priceD = costB.divide(BigDecimal("100"), 3, RoundingMode.UNNECESSARY)
        val remaining = costB.remainder(BigDecimal("100"))
        val priceFormat: NumberFormat = NumberFormat.getCurrencyInstance(Locale.getDefault())
        val currency = Currency.getInstance(currencyCode)
        priceFormat.currency = currency
        // Decimals are only allowed when the amount is not whole or when forced, and their count
        // is the currency's own, for example 2 for EUR and 0 for JPY; so 1250 in EUR shows two
        // decimals and 1200 shows none.
        priceFormat.maximumFractionDigits =
            if (alwaysShowDecimals || remaining.compareTo(BigDecimal.ZERO) != 0) currency.defaultFractionDigits else 0
        return priceFormat.format(priceD.toFloat())
    }

    fun formatCo2(co2: Double): String {
        var bigEmission = BigDecimal(co2.toString())
        // Values of 1000 g or more are converted to kilograms, kept to 3 decimals with HALF_EVEN
        // rounding.
        if (co2 >= 1000) {
            bigEmission = bigEmission.divide(BigDecimal("1000"), 3, RoundingMode.HALF_EVEN)
        }
        // Whole values get no decimals, all others get two: 500.0 gives "500 g", and 1500.0
        // becomes 1.500, which gives "1.50 kg".
        val formatDecimal =
            if (bigEmission.toDouble() == ceil(bigEmission.toDouble())) DecimalFormat("######") else DecimalFormat(
                "#####0.00"
            )
        var emission = formatDecimal.format(bigEmission)
        // The unit is picked from the original gram value, matching the conversion done above.
        emission += if (co2 < 1000) " g" else " kg"
        return emission
    }

    fun String.formatCreditCard(): String {
        // Every "." becomes six asterisks, so "123456.7890" grows to 16 characters and prints as
        // "1234 56** **** 7890"; any other resulting length returns the input unchanged.
        val replaced = replace(".", CREDIT_CARD_MASKED_DIGITS)
        return if (replaced.length == CREDIT_CARD_LENGTH)
            replaced.chunked(CREDIT_CARD_GROUP_DIGITS).joinToString(" ")
        else
            this
    }

    /**
     * From 1000 m upward the distance is shown in km with one decimal (1500 gives "1.5"); below
     * that it is rounded to whole metres. Number formatting uses the default locale.
     */
    fun formatDistance(distance: Double, context: Context): String =
        if (distance >= 1000) context.getString(
            R.string.distance_km,
            String.format("%.1f", distance / 1000.0)
        ) else context.getString(R.string.distance_m, String.format("%.0f", distance))

    /**
     * The mask length, full card length and group size together set the 16-character check and the
     * 4-digit grouping in formatCreditCard.
     */
    private const val CREDIT_CARD_MASKED_DIGITS = "******"
    private const val CREDIT_CARD_LENGTH = 16
    private const val CREDIT_CARD_GROUP_DIGITS = 4
}
