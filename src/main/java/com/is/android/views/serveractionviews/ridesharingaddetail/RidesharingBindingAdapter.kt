/*
 * Data-binding adapters for ride-share rows. One writes a Date with the pattern HH'h'mm. The other
 * tints a price label with the brand color and writes the cost either as the free string or
 * through the euro_price_text string.
 */
package com.`is`.android.views.serveractionviews.ridesharingaddetail

import android.content.res.ColorStateList
import android.widget.TextView
import androidx.databinding.BindingAdapter
import com.calberio.design.R
import com.`is`.android.sharedextensions.parseColor
import com.`is`.android.sharedextensions.toString
import java.text.DecimalFormat
import java.util.Date
import kotlin.math.ceil

object RidesharingBindingAdapter {
    @JvmStatic
    @BindingAdapter("ridesharing_date")

    fun date(view: TextView, date: Date) {
        view.text = date.toString("HH'h'mm")
    }
    @JvmStatic
    @BindingAdapter("ridesharing_price", "ridesharing_brand_color", requireAll = true)
    fun ridesharingPrice(view: TextView, cost: Double, color: String) {
        // -1 is the opaque-white color int, and it stays the tint when parsing throws.
        var tint = -1
        try {
            tint = color.parseColor(R.color.networkPrimaryColor)
        } catch (e: IllegalArgumentException) {
            // an unparsable color keeps the default tint
        }
        view.backgroundTintList = ColorStateList.valueOf(tint)
        if (cost == 0.0) {
            view.text = view.resources.getString(com.calberio.core.R.string.free)
        } else {
            // Whole costs drop the decimals and other costs keep two, so 12.0 shows as 12 and 12.5
            // as 12.50.
            val num = if (cost == ceil(cost)) {
                DecimalFormat("######")
            } else {
                DecimalFormat("#####0.00")
            }
            num.isDecimalSeparatorAlwaysShown = false
            val priceString = String.format(view.resources.getString(com.calberio.core.R.string.euro_price_text), num.format(cost))
            view.text = priceString
        }
    }
}
