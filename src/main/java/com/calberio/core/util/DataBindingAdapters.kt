/*
 * Binding adapters that let layout XML drive view state: visibility, text, colors, tints, images,
 * corner clipping, and formatted durations and distances. Data binding picks an adapter by
 * attribute name. Where several share a name, such as src, textColor, text or backgroundTint, it
 * picks by the bound value's type, so each overload handles one input type. Every adapter is a
 * stateless static function that only touches the view it receives. Color strings are parsed with
 * a black fallback, and resource ids are resolved through the view's context.
 */
package com.calberio.core.util

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.ImageViewCompat
import androidx.databinding.BindingAdapter
import com.calberio.core.util.date.CoreFormatTools
import com.calberio.core.util.views.ViewOutlineProvider
import com.calberio.design.R
import com.calberio.model.core.data.type.ColorResource
import com.calberio.model.core.data.type.StringResource
import com.calberio.sdk.tools.Formats
import com.`is`.android.sharedextensions.capitalized
import com.`is`.android.sharedextensions.getCompatColorList
import com.`is`.android.sharedextensions.getCompatDrawable
import com.`is`.android.sharedextensions.linkifyHtml
import com.`is`.android.sharedextensions.visibleOrGone
import kotlin.jvm.JvmStatic

object DataBindingAdapters {

    @BindingAdapter("show")
    @JvmStatic
    fun showHide(
        view: View,
        show: Boolean
    ) {
        view.visibility = if (show) View.VISIBLE else View.GONE
    }

    @BindingAdapter("showWithAnimation")
    @JvmStatic
    fun showWithAnimation(
        view: View,
        show: Boolean
    ) {
        // Same outcome as show (visible or gone), but the shared extension is asked to animate the
        // change.
        view.visibleOrGone(show, true)
    }

    @BindingAdapter("understrike")
    @JvmStatic
    fun underStrike(view: TextView, text: String) {
        // The text is wrapped in a u tag and parsed as HTML, so it shows underlined; any markup
        // already inside the text is rendered too.
        view.text = Html.fromHtml("<u>$text</u>", Html.FROM_HTML_MODE_COMPACT)
    }

    @BindingAdapter("src")
    @JvmStatic
    fun bindSrc(img: ImageView, drawableInt: Int?) {
        // A null id is passed on as is to getCompatDrawable, which decides what drawable, if any,
        // is set.
        img.setImageDrawable(img.context.getCompatDrawable(drawableInt))
    }

    @BindingAdapter("itemTextRes")
    @JvmStatic
    fun bindItemTextRes(text: TextView, resId: Int?) {
        // A null id leaves the current text untouched instead of clearing it.
        resId?.let { text.text = text.context.getText(it) }
    }

    @BindingAdapter("itemTextString")
    @JvmStatic
    fun bindItemTextString(text: TextView, textString: String?) {
        // Null returns early, so the previous text stays; an empty string still clears the view.
        textString ?: return
        text.text = textString
    }

    @BindingAdapter("itemTextColor")
    @JvmStatic
    fun bindItemTextColor(text: TextView, colorResId: Int?) {
        colorResId?.let { text.setTextColor(ContextCompat.getColor(text.context, it)) }
    }

    @BindingAdapter("animate")
    @JvmStatic
    fun bindItemAnimation(view: ImageView, animate: Boolean) {
        if (animate) {
            // Posting defers the start to a later turn of the message loop, after the current
            // binding pass has had a chance to set the drawable; the drawable is expected to be an
            // AnimationDrawable.
            view.post(Runnable {
                (view.drawable as AnimationDrawable).start()
            })
        }
    }

    @BindingAdapter("is_backgroundTint")
    @JvmStatic
    fun bindBackgroundTint(view: View, @ColorRes colorRes: Int) {
        // Zero is the no-resource value, so a zero binding leaves the existing background tint in
        // place.
        if(colorRes != 0) {
            ViewCompat.setBackgroundTintList(view,
                view.context.getCompatColorList(colorRes))
        }
    }

    @BindingAdapter("textColor")
    @JvmStatic
    fun bindTextColor(view: TextView, color: String?) {
        val colorInt: Int =
            try {
                // Any exception from parsing, for a null or malformed string, falls back to black,
                // so a bad value never leaves the old color showing.
                Color.parseColor(color)
            }catch (e: Exception) { Color.BLACK }

        view.setTextColor(colorInt)
    }

    @BindingAdapter("textColor")
    @JvmStatic
    fun bindTextColor(view: TextView, resource: ColorResource?) {
        // A null resource, or a null color from it, skips the call and keeps the current color.
        resource?.getColor(view.context)?.let {
            view.setTextColor(it)
        }
    }

    @BindingAdapter("text")
    @JvmStatic
    fun bindText(view: TextView, text: StringResource?) {
        text?.let {
            // The link movement method makes the links produced by linkifyHtml clickable; the
            // buffer type comes from the resource itself.
            view.movementMethod = LinkMovementMethod.getInstance()
            view.setText(text.getString(view.context).toString().linkifyHtml(),
                text.bufferType)
        }
    }

    @BindingAdapter("text", "textSeparator", requireAll = false)
    @JvmStatic
    fun bindText(
        view: TextView,
        stringIds: Collection<Int>,
        separator: CharSequence? = ", "
    ) {
        // Each id is resolved to a string, then joined; for example, ids for "Bus" and "Tram" with
        // ", " give "Bus, Tram".
        view.text = stringIds.joinToString(separator = separator ?: ", ") { view.context.getString(it) }
    }

    @BindingAdapter("textCapitalized")
    @JvmStatic
    fun bindTextCapitalized(view: TextView, text: StringResource?) {
        // Null anywhere in the chain sets null text, which clears the view.
        view.text = text?.getString(view.context)?.toString()?.capitalized()
    }

    @BindingAdapter("backgroundTint")
    @JvmStatic
    fun bindBackgroundTint(view: View, color: String?) {
        val colorInt: Int =
            try {
                Color.parseColor(color)
            }catch (e: Exception) { Color.BLACK }

        // Same parse and black fallback as the string textColor adapter, applied as a single-color
        // tint for every state.
        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(colorInt))
    }

    @BindingAdapter("backgroundTint")
    @JvmStatic
    fun bindBackgroundTint(view: View, color: ColorResource) {
        // Non-null overload: the color is always resolved from the context and applied for all
        // states.
        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(color.getColor(view.context)))
    }

    @BindingAdapter("tint")
    @JvmStatic
    fun bindTint(view: ImageView, color: String?) {
        val colorInt: Int =
            try {
                Color.parseColor(color)
            }catch (e: Exception) { Color.BLACK }

        val tintColors = ColorStateList.valueOf(colorInt)
        // Image tint here, not background tint; a bad string still yields black.
        ImageViewCompat.setImageTintList(view, tintColors)
    }

    @BindingAdapter("percentRealTimeTextColor")
    @JvmStatic
    fun percentRealTimeTextColor(view: TextView, percent: Int?) {
        val color =
            ContextCompat.getColor(
                view.context,
                when {
                    // Thresholds are checked top down: 50 gives green, 30 orange, 10 or 0 red, and
                    // a negative value falls through to black.
                    percent == null -> R.color.black
                    percent > 45 -> R.color.real_time_green
                    percent > 20 -> R.color.real_time_orange
                    percent in 0..20 -> R.color.real_time_red
                    else -> R.color.black
                },
            )
        view.setTextColor(color)
    }

    @BindingAdapter("percentRealTimeTintColor")
    @JvmStatic
    fun percentRealTimeTintColor(view: ImageView, percent: Int?) {
        val colorResId =
            ContextCompat.getColor(
                view.context,
                when {
                    // Same color mapping as percentRealTimeTextColor, applied to the image instead
                    // of the text.
                    percent == null -> R.color.black
                    percent > 45 -> R.color.real_time_green
                    percent > 20 -> R.color.real_time_orange
                    percent in 0..20 -> R.color.real_time_red
                    else -> R.color.black
                },
            )

        // The value is a resolved color int despite its name, and it is applied as a color filter
        // over the image.
        view.setColorFilter(colorResId)
    }

    @BindingAdapter("src")
    @JvmStatic
    fun setImageUri(view: ImageView, imageUri: String?) {
        // Null clears the image; otherwise the string is parsed into a Uri first.
        if (imageUri == null) {
            view.setImageURI(null)
        } else {
            view.setImageURI(Uri.parse(imageUri))
        }
    }

    @BindingAdapter("src")
    @JvmStatic
    fun setImageUri(view: ImageView, imageUri: Uri) {
        view.setImageURI(imageUri)
    }

    @BindingAdapter("src")
    @JvmStatic
    fun setImageDrawable(view: ImageView, drawable: Drawable?) {
        view.setImageDrawable(drawable)
    }

    @BindingAdapter("src")
    @JvmStatic
    fun setImageResource(imageView: ImageView, resource: Int) {
        imageView.setImageResource(resource)
    }

    @BindingAdapter("itemStringResourceOrHide")
    @JvmStatic
    fun setStringResourceOrHide(view: TextView, resId: Int?) {
        // Null hides the view; a non-null id sets the text and makes the view visible again.
        if (resId == null) {
            view.visibility = View.GONE
            return
        }

        view.text = view.resources.getString(resId)
        view.visibility = View.VISIBLE
    }

    @BindingAdapter("durationToMinuteAndHours")
    @JvmStatic
    fun formatDurationToDisplay(view: TextView, timeInSec: Int?) {
        // Null seconds show an empty string; otherwise the value is widened to Long and formatted
        // down to hour depth.
        view.text =
            if (timeInSec == null) ""
            else
                CoreFormatTools.formatDurationToDisplay(
                    timeInSec.toLong(),
                    view.resources,
                    CoreFormatTools.DurationDepth.Hour,
                )
    }

    @BindingAdapter("corner")
    @JvmStatic
    fun radius(view: View, radius: Float) {
        // Clipping must be on for the outline to actually cut the view's content to rounded
        // corners.
        view.clipToOutline = true
        // The radius is truncated, so 8.7 becomes 8 pixels.
        view.outlineProvider = ViewOutlineProvider.corneredBounds(radius.toInt())
    }

    @BindingAdapter("detailInfo_distance")
    @JvmStatic
    fun distance(view: TextView, distance: Int = 0) {
        // The bound value is handed to the SDK formatter together with the context for localized
        // units.
        view.text = Formats.formatDistance(distance.toDouble(), view.context)
    }
}
