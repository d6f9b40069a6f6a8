/*
 * Data binding adapters for the e-ticketing screens, each a static function bound to one XML
 * attribute that sets the text, image, visibility or enabled state of a view from model values.
 * They format remaining durations, relative validation dates, prices, card details and lock
 * messages, using strings and plurals from resources. Ticket images are loaded through Coil with a
 * rounded-corner transformation. Private helpers build rounded placeholder drawables and the short
 * delay labels used by the lock message adapter.
 */
package com.calberio.android.eticketing.binding

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.text.format.DateUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.RoundedBitmapDrawable
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.core.text.HtmlCompat
import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.RecyclerView
import coil.imageLoader
import coil.request.ImageRequest
import com.calberio.android.eticketing.R
import com.calberio.android.eticketing.data.PriceIncludingTaxes
import com.calberio.android.eticketing.data.payment.PaymentResultStatus
import com.calberio.android.eticketing.data.porfolio.PortfolioItem
import com.calberio.android.eticketing.ui.histories.HistoryItem
import com.calberio.android.eticketing.ui.resumes.FormCard
import com.calberio.sdk.tools.Formats
import com.`is`.android.sharedextensions.toBitmap
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.jvm.JvmStatic

object BindingAdapters {

    @BindingAdapter("itemDecoration")
    @JvmStatic
    fun addItemDecoration(view: RecyclerView, decoration: RecyclerView.ItemDecoration?) {
        // A null decoration leaves the RecyclerView untouched; a non-null one is added alongside
        // any decorations already present.
        decoration?.let { view.addItemDecoration(it) }
    }

    @BindingAdapter("validationInfo")
    @JvmStatic
    fun bindValidationInfo(textView: TextView, v: HistoryItem.Validation) {
        // nb is both the plural selector and the number formatted into the string. Transfers use
        // the correspondence wording and other validations use the ticket wording.
        if (v.isTranfer) textView.text = textView.resources.getQuantityString(R.plurals.mticket_validated_correspondences, v.nb, v.nb)
        else textView.text = textView.resources.getQuantityString(R.plurals.mticket_validated_tickets, v.nb, v.nb)
    }

    /**
     * On affiche le nom du produit ou alors les 4 derniers caractères de la preuve si ongoing_display_qr_code_value est à true
     */
    @BindingAdapter("productName")
    @JvmStatic
    fun bindProductName(textView: TextView, v: HistoryItem.Validation) {
        val isDisplayQRCode = textView.resources.getBoolean(R.bool.ongoing_display_qr_code_value)
        // takeLast(4) returns the whole proof when it is shorter than four characters.
        textView.text = if (isDisplayQRCode) textView.resources.getString(R.string.qr_no, v.proof.takeLast(4)) else v.name
    }

    @BindingAdapter("remainingTime")
    @JvmStatic
    fun bindRemainingTime(view: TextView, remainingTime: Long) {
        // remainingTime is treated as seconds. For example, 93_784 gives hours 26, so days 1 and
        // remainingHours 2, and 93_784 % 3_600 = 184, so minutes 3 and seconds 4.
        val hours = (remainingTime / (60 * 60)).toInt()
        val days = hours / 24
        val remainingHours = hours % 24
        val totalSecondsRemaining = (remainingTime % (60 * 60)).toInt()
        val minutes = totalSecondsRemaining / 60
        val remaindingSeconds = totalSecondsRemaining % 60

        val formattedText = StringBuilder()

        // From one day upward, the text is the day plural plus the hour plural when hours are
        // nonzero, and minutes and seconds are dropped.
        if (days > 0) {
            formattedText.append(view.resources.getQuantityString(R.plurals.mticket_remaining_days, days, days))
            if (remainingHours > 0) {
                formattedText.append(" ")
                formattedText.append(view.resources.getQuantityString(R.plurals.mticket_remaining_hours, remainingHours, remainingHours))
            }
        } else {
            // Under one day the output is a clock: 3_725 seconds gives "01:02:05", while 125 gives
            // "02:05" because a zero hours field is omitted.
            if (remainingHours > 0) {
                formattedText.append(String.format(Locale.getDefault(), "%02d", remainingHours))
                formattedText.append(":")
            }
            formattedText.append(String.format(Locale.getDefault(), "%02d", minutes))
            formattedText.append(":")
            formattedText.append(String.format(Locale.getDefault(), "%02d", remaindingSeconds))
        }

        view.text = formattedText.toString()
    }

    /**
     * With requireAll false the adapter runs when either attribute is set. The transformation
     * scales every image to the ticket_image dimensions before rounding, and the placeholder and
     * error images are the default ticket drawable rounded with the same radius.
     */
    @BindingAdapter(value = ["imgUrl", "cornerRadius"], requireAll = false)
    @JvmStatic
    fun setImageDrawable(img: ImageView, url: String, cornerRadius: Float) {
        val width = img.resources.getDimension(R.dimen.ticket_image_width).toInt()
        val height = img.resources.getDimension(R.dimen.ticket_image_height).toInt()
        val builder = ImageRequest.Builder(img.context).data(url).target(img)
        builder.apply {
            transformations(CoilCornerRadiusTransform(cornerRadius, width, height, img.resources.displayMetrics))
            placeholder(setRoundedCorners(R.drawable.e_ticket_default, img.context, cornerRadius))
            error(setRoundedCorners(R.drawable.e_ticket_default, img.context, cornerRadius))
        }
        img.context.imageLoader.enqueue(builder.build())
    }


    /**
     * Converts the resource drawable into a bitmap so that RoundedBitmapDrawable can clip its
     * corners to cornerRadius.
     */
    private fun setRoundedCorners(
        @DrawableRes id: Int,
        context: Context,
        cornerRadius: Float
    ): RoundedBitmapDrawable = AppCompatResources.getDrawable(context, id)?.toBitmap()
        .let { RoundedBitmapDrawableFactory.create(context.resources, it) }
        .apply { this.cornerRadius = cornerRadius }

    @BindingAdapter("textSelected")
    @JvmStatic
    fun bindTextSelected(textView: TextView, selected: Boolean) {
        textView.setTypeface(if (selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT)
    }

    @BindingAdapter("paymentImage")
    @JvmStatic
    fun bindPaymentImage(view: ImageView, state: PaymentResultStatus) {
        when (state) {
            PaymentResultStatus.PAYMENT_SUCCESS -> view.setImageResource(R.drawable.ic_payment_ok)
            else -> view.setImageResource(R.drawable.ic_payment_error)
        }
    }

    @BindingAdapter("eticket_priceFormat")
    @JvmStatic
    fun formatPrice(
        view: TextView,
        price: PriceIncludingTaxes?,
    ) {
        view.formatPrice(price)
    }

    @BindingAdapter("eticket_totalPriceFormat")
    @JvmStatic
    fun formatTotalPrice(
        view: TextView,
        price: PriceIncludingTaxes?,
    ) {
        view.apply {
            // The view is enabled only for a non-null price with a positive amount; formatPrice is
            // still applied in every case, including null.
            isEnabled = price != null && price.amount > 0
            formatPrice(price)
        }
    }

    @BindingAdapter("eticket_message_icon")
    @JvmStatic
    fun setImageDrawable(
        view: ImageView,
        @DrawableRes icon: Int?,
    ) {
        icon?.let { view.setImageResource(it) }
    }

    @BindingAdapter("eticket_message_text")
    @JvmStatic
    fun setText(
        view: TextView,
        @StringRes textRes: Int,
    ) {
        // A resource id of zero or less stands for no message and clears the text; otherwise the
        // string is parsed as HTML so its markup renders.
        view.text = if (textRes > 0) HtmlCompat.fromHtml(view.context.getString(textRes), HtmlCompat.FROM_HTML_MODE_LEGACY) else null
    }

    @BindingAdapter("eticket_text")
    @JvmStatic
    fun setText(
        view: TextView,
        text: String,
    ) {
        // The raw string is parsed as HTML too, so tags in it are rendered rather than shown
        // literally.
        view.text = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)
    }

    @BindingAdapter("validation_date_format")
    @JvmStatic
    fun dateFormat(
        view: TextView,
        date: Date,
    ) {
        val calendar = Calendar.getInstance()
        calendar.time = date
        val formatDate = Formats.formatDateDay(date)
        view.text =
            when {
                DateUtils.isToday(calendar.timeInMillis) -> "${view.resources.getString(R.string.mTicket_today)} - $formatDate"

                else -> {
                    // Shifting the date forward one day and testing isToday detects yesterday,
                    // because yesterday's date becomes today after the shift. Older dates show
                    // only the formatted day.
                    calendar.add(Calendar.DAY_OF_MONTH, 1)
                    when {
                        DateUtils.isToday(calendar.timeInMillis) -> "${view.resources.getString(R.string.mTicket_yesterday)} - $formatDate"
                        else -> formatDate
                    }
                }
            }
    }

    @BindingAdapter("short_date_format")
    @JvmStatic
    fun shortDateFormat(
        view: TextView,
        date: Date,
    ) {
        view.text = Formats.formatShortDate(date)
    }

    @BindingAdapter("card_mask")
    @JvmStatic
    fun creditCardMask(
        view: TextView,
        card: FormCard,
    ) {
        view.text = card.formatCardNumber(view.context)
    }

    @BindingAdapter("card_expire")
    @JvmStatic
    fun creditCardExpire(
        view: TextView,
        card: FormCard,
    ) {
        view.text =
            view.context.getString(
                R.string.mticket_credit_card_expiration_date,
                card.formatExpirationDate(view.context),
            )
    }

    @BindingAdapter("display_lock")
    @JvmStatic
    fun displayLock(
        view: ImageView,
        contract: PortfolioItem
    ) {
        // The lock icon shows when the contract is locked by use, by support, or both.
        view.visibility =
            if (!contract.isLockedByUse && !contract.isLockedBySupport) View.GONE else View.VISIBLE
    }

    @BindingAdapter("display_lock_message")
    @JvmStatic
    fun displayLockedMessage(
        view: TextView,
        contract: PortfolioItem
    ) {
        view.visibility =
            if (!contract.isLockedBySupport && !contract.isLockedByUse) View.GONE else View.VISIBLE
        // A support lock with a known delay takes priority and shows the delay label. Otherwise a
        // use lock shows the validation quantity plural. A support lock without a delay leaves the
        // text empty but still visible.
        view.text =
            if (contract.isLockedBySupport && contract.delayBeforeChange != null) view.resources.getString(
                R.string.mticket_not_on_this_support,
                formatRemainingTime(view.resources, contract.delayBeforeChange)
            )
            else if (contract.isLockedByUse)
                view.resources.getQuantityString(
                    R.plurals.mTicket_available_tickets_cell_locked_messagevalue,
                    contract.validationQuantity.get(),
                    contract.validationQuantity.get()
                ) else ""
    }

    /**
     * For example, 125 minutes gives remainHour 2 and remainMinutes 5, producing "2", the hour
     * suffix, then "05". 45 gives "45 " plus the minutes suffix. Zero or a negative value gives "<
     * 1 " plus the minutes suffix.
     */
    private fun formatRemainingTime(
        res: Resources,
        timeInMinutes: Int
    ): String {
        val unitHour = res.getString(com.calberio.core.R.string.suffix_unit_hour)
        val unitMinutes = res.getString(com.calberio.core.R.string.suffix_unit_minutes)
        val remainHour = timeInMinutes / 60
        val remainMinutes = timeInMinutes % 60
        val timeLabel: String
        if (remainHour > 0) {
            timeLabel =
                "$remainHour$unitHour${if (remainMinutes < 10) "0" else ""}$remainMinutes"
        } else if (timeInMinutes > 0) {
            timeLabel = "$timeInMinutes $unitMinutes"
        } else {
            timeLabel = "< 1 $unitMinutes"
        }
        return timeLabel
    }

    @BindingAdapter("enable_contract")
    @JvmStatic
    fun enableContract(view: Button, contract: PortfolioItem) {
        // The enabled state follows isSelectable directly, with no other condition.
        view.isEnabled = contract.isSelectable
    }
}
