/*
 * Data-binding adapters that turn around-me item data into view state: mode and type labels,
 * operator branding, line badges and colours, availability counts, distances and user pictures.
 * Binding classes call each static function when its custom attributes are set in a layout, and
 * adapters that list several attributes receive them together. Count adapters first hide their
 * view and show it again only for a real value, so a reused view never keeps an old count. Colours
 * from the server arrive as hex strings without '#' and are parsed with fallbacks rather than
 * failing. Remote images load asynchronously through Coil's imageLoader.
 */
package com.calberio.homearoundme.ui.aroundme.adapter

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.ViewCompat
import androidx.databinding.BindingAdapter
import coil.dispose
import coil.imageLoader
import coil.request.ImageRequest
import coil.transform.CircleCropTransformation
import com.google.android.material.button.MaterialButton
import com.calberio.core.data.transport.getDrawableCircle
import com.calberio.core.data.transport.getModeName
import com.calberio.core.util.LineIconLoader
import com.calberio.homearoundme.R
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.transport.Modes
import com.`is`.android.sharedextensions.capitalized
import com.`is`.android.sharedextensions.dp2px
import com.`is`.android.sharedextensions.getCompatColor
import com.`is`.android.sharedextensions.getCompatColorList
import com.`is`.android.sharedextensions.parseColor

@Suppress("unused")
object AroundMeDataBindingAdapters {

    @BindingAdapter(
        value = [
            "aroundMe_modeName"
        ],
        requireAll = false
    )
    @JvmStatic
    fun TextView.modeName(mode: Modes) {
        // Uses the mode's string resource when getModeName returns one. Otherwise it falls back to
        // the enum constant's toString.
        val string = mode.getModeName()
            ?.let { context.getString(it) }
            ?: mode.toString()

        text = string.capitalized()
    }

    @JvmStatic
    @BindingAdapter(
        value = [
            "aroundMe_typeName"
        ],
        requireAll = false
    )
    fun TextView.typeName(@StringRes typeNameRes: Int) {
        text = context.getString(typeNameRes).capitalized()
    }

    @JvmStatic
    @BindingAdapter(
        value = [
            "aroundMe_titleBrandName",
            "aroundMe_titleName"
        ],
        requireAll = false
    )
    fun TextView.setBrandNameOrOperatorNameOrDataName(
        brand: AppNetwork.Operator? = null,
        name: String
    ) {
        // An operator name takes precedence over the plain name whenever a brand is bound.
        text = brand?.name ?: name
    }

    /**
     * Not a binding adapter, just a direct call into setIconFromIconColorAndOperator for use from
     * code.
     */
    fun ImageView.applyColorAndBranding(
        @DrawableRes iconRes: Int,
        @ColorRes colorRes: Int,
        brand: AppNetwork.Operator? = null
    ) {
        setIconFromIconColorAndOperator(iconRes, colorRes, brand)
    }

    @JvmStatic
    @BindingAdapter(
        value = [
            "aroundMe_dataIcon",
            "aroundMe_dataIconColor",
            "aroundMe_dataIconBrandInfo"
        ],
        requireAll = false
    )
    fun ImageView.setIconFromIconColorAndOperator(
        @DrawableRes iconRes: Int,
        @ColorRes colorRes: Int,
        brand: AppNetwork.Operator? = null
    ) {
        // fb is the coloured circle icon, used when there is no logo and as the error image if the
        // logo fails to load.
        val fb = context.getDrawableCircle(iconRes, context.getCompatColor(colorRes))
        // A logo request left from an earlier bind is cancelled, so it cannot replace this icon.
        dispose()
        // The condition is true when the brand or its logoUrl is null, and also when the view
        // currently has no drawable, because the let returns drawable?.apply. Example: a logo URL
        // on an empty view enqueues the request and shows fb until the logo arrives. A logo URL on
        // a view that already has a drawable keeps that drawable.
        if (brand
                ?.logoUrl
                ?.let { url ->
                    context.imageLoader.enqueue(
                        ImageRequest.Builder(context)
                            .data(url)
                            .target(this)
                            .apply {
                                error(fb)
                            }
                            .build()
                    )
                    // Clears any tint on the drawable currently shown, so a previous tint does not
                    // colour it.
                    drawable?.apply {
                        DrawableCompat.setTintList(this, null)
                    }
                } == null
        ) {
            setImageDrawable(fb)
        }
    }

    @JvmStatic
    @BindingAdapter(
        value = [
            "aroundMe_isAvailable",
            "aroundMe_availableParks"
        ],
        requireAll = true
    )
    /**
     * Both attributes are required. The plural form follows availableParks, so 1 and 5 can select
     * different wordings.
     */
    fun TextView.availableParks(
        isAvailable: Boolean,
        availableParks: Int
    ) {
        // Hidden first, so an unavailable item never shows a stale count.
        visibility = View.GONE

        if (isAvailable) {
            visibility = View.VISIBLE
            text = context.resources.getQuantityString(
                R.plurals.around_me_capacity_stand,
                availableParks,
                availableParks
            )
            setTextColor(context.getCompatColorList(com.calberio.design.R.color.real_time_green))
        }
    }

    @JvmStatic
    @BindingAdapter("backgroundTint")
    fun AppCompatImageView.backgroundTint(
        @ColorRes idColorList: Int
    ) {
        // Tints the existing background drawable in place, without replacing it.
        DrawableCompat
            .setTintList(
                background, context.getCompatColorList(idColorList)
            )
    }

    @JvmStatic
    @BindingAdapter("aroundMe_textColor")
    fun TextView.textColor(@ColorRes idColorList: Int) {
        // Resource id 0 means no colour, so the current text colour is kept.
        if (idColorList != 0) {
            setTextColor(context.getCompatColorList(idColorList))
        }
    }

    @JvmStatic
    @BindingAdapter("aroundMe_capacity")
    fun TextView.capacity(capacity: Int? = -1) {
        visibility = View.GONE

        // null and -1 both mean unknown and keep the view hidden. Any other value shows, for
        // example "Capacity: 12", with the label taken from resources.
        if (capacity != null && capacity != -1) {
            visibility = View.VISIBLE
            text = "${context.getString(com.calberio.core.R.string.capacity)}: $capacity"
        }
    }

    @JvmStatic
    @BindingAdapter("aroundMe_bikes")
    fun TextView.bikes(capacity: Int = -1) {
        visibility = View.GONE

        // -1 marks a missing count and leaves the view hidden. 0 is shown through the plural
        // resource.
        if (capacity == -1) return

        visibility = View.VISIBLE
        setTextColor(context.getCompatColor(com.calberio.design.R.color.black))
        text = context.resources.getQuantityString(R.plurals.around_me_capacity_bike, capacity, capacity)
    }

    @JvmStatic
    @BindingAdapter("aroundMe_kickscooters")
    fun TextView.kickscooters(capacity: Int = -1) {
        visibility = View.GONE

        // Same -1 rule as bikes, using the kick-scooter plural.
        if (capacity == -1) return

        visibility = View.VISIBLE
        setTextColor(context.getCompatColor(com.calberio.design.R.color.black))
        text = context.resources.getQuantityString(R.plurals.around_me_capacity_kickscooter, capacity, capacity)
    }

    @JvmStatic
    @BindingAdapter("aroundMe_stands")
    fun TextView.stands(capacity: Int = -1) {
        visibility = View.GONE

        // Same -1 rule as bikes, using the stand plural.
        if (capacity == -1) return

        visibility = View.VISIBLE
        setTextColor(context.getCompatColor(com.calberio.design.R.color.black))
        text = context.resources.getQuantityString(R.plurals.around_me_capacity_stand, capacity, capacity)
    }

    @JvmStatic
    @BindingAdapter("aroundMe_stopName")
    fun TextView.stopName(name: String) {
        text = name
    }

    @JvmStatic
    @BindingAdapter(
        value = [
            "aroundMe_lineColor",
            "aroundMe_lineTextColor"
        ],
        requireAll = false
    )
    fun AppCompatTextView.lineColor(
        color: String?,
        textColor: String?
    ) {
        // The cornered line background is set before tinting, so the tint applies to that shape.
        setBackgroundResource(com.`is`.android.R.drawable.line_card_view_cornered)
        DrawableCompat.setTintList(background, serverColorToColorStateList(color))

        val colorInt = try {
            // The server sends hex without '#'. "FF0000" becomes red, while a null or malformed
            // value throws IllegalArgumentException and falls back to white.
            Color.parseColor("#$textColor")
        } catch (e: IllegalArgumentException) {
            Color.WHITE
        }

        setTextColor(
            ColorStateList.valueOf(colorInt)
        )
    }

    @JvmStatic
    @BindingAdapter("aroundMe_lineIconDrawable")
    fun AppCompatImageView.lineColor(icon: Drawable?) {
        // A null icon leaves the current image in place.
        icon?.let { setImageDrawable(it) }
    }

    @BindingAdapter("aroundMe_lineIconDrawable")
    @JvmStatic
    fun AppCompatImageButton.lineIconDrawable(icon: Drawable?) {
        icon?.let { setImageDrawable(it) }
    }

    /**
     * requireAll defaults to true, so this adapter runs only when all six attributes are bound.
     */
    @BindingAdapter(
        value = [
            "aroundMe_lineNumber",
            "aroundMe_lineColor",
            "aroundMe_lineTextColor",
            "aroundMe_lineId",
            "aroundMe_lineImageTimestamp",
            "aroundMe_lineImageName"
        ]
    )
    @JvmStatic
    fun AppCompatImageView.lineIcon(
        number: String,
        color: String,
        textColor: String?,
        id: String,
        imageTimestamp: String?,
        imageName: String?
    ) {
        // Hands drawing of the line badge to the shared LineIconLoader singleton, which targets
        // this view. Both colour strings go through the shared parseColor extension with the black
        // colour resource as its argument.
        LineIconLoader.getInstance().loadLineDrawable(
            context,
            id,
            imageTimestamp,
            imageName,
            color.parseColor(com.calberio.design.R.color.black),
            textColor.parseColor(com.calberio.design.R.color.black),
            number,
            this
        )
    }

    @BindingAdapter(
        value = [
            "aroundMe_lineNumber",
            "aroundMe_lineColor",
            "aroundMe_lineTextColor",
            "aroundMe_lineId",
            "aroundMe_lineImageTimestamp",
            "aroundMe_lineImageName"
        ]
    )
    @JvmStatic
    fun AppCompatImageButton.lineIcon(
        number: String,
        color: String,
        textColor: String?,
        id: String,
        imageTimestamp: String?,
        imageName: String?
    ) {
        // Same loading as the image-view variant, targeting an image button.
        LineIconLoader.getInstance().loadLineDrawable(
            context,
            id,
            imageTimestamp,
            imageName,
            color.parseColor(com.calberio.design.R.color.black),
            textColor.parseColor(com.calberio.design.R.color.black),
            number,
            this
        )
    }

    @JvmStatic
    @BindingAdapter(
        value = [
            "aroundMe_lineButtonColor",
            "aroundMe_lineButtonTextColor"
        ],
        requireAll = false
    )
    fun MaterialButton.lineButtonColor(
        color: String?,
        textColor: String?
    ) {
        // Tints the button's own background with the server colour. Text colour follows the same
        // white fallback as lineColor.
        DrawableCompat.setTintList(background, serverColorToColorStateList(color))

        val colorInt = try {
            Color.parseColor("#$textColor")
        } catch (e: IllegalArgumentException) {
            Color.WHITE
        }

        setTextColor(
            ColorStateList.valueOf(colorInt)
        )
    }

    @JvmStatic
    @BindingAdapter("aroundMe_lineButtonIcon")
    fun AppCompatImageButton.lineButtonIcon(@DrawableRes icon: Int) {
        setImageResource(icon)

        // The background is tinted plain white, and elevation is set to 2 dp converted to pixels.
        DrawableCompat.setTintList(background, ColorStateList.valueOf(Color.WHITE))

        ViewCompat.setElevation(this, context.dp2px(2).toFloat())
    }

    @JvmStatic
    @BindingAdapter("aroundMe_userImage")
    fun ImageView.loadImage(imageUrl: String?) {
        // A null or empty URL leaves the view unchanged. Otherwise the image is loaded and
        // circle-cropped.
        if (!imageUrl.isNullOrEmpty()) {
            context.imageLoader.enqueue(
                ImageRequest.Builder(context)
                    .data(imageUrl)
                    .target(this)
                    .apply {
                        transformations(CircleCropTransformation())
                    }
                    .build()
            )
        }
    }

    /**
     * Converts a server hex colour to a single-colour state list.
     */
    private fun serverColorToColorStateList(color: String?): ColorStateList {
        val colorInt = try {
            // Only the exact uppercase "FFFFFF" is swapped for gray. "ffffff" still parses to
            // white.
            if (color == "FFFFFF") {
                Color.GRAY
            } else {
                Color.parseColor("#$color")
            }
        } catch (e: IllegalArgumentException) {
            // null becomes "#null", which fails to parse, so null and malformed values both give
            // black. For example, "00FF00" gives green.
            Color.BLACK
        }

        return ColorStateList.valueOf(colorInt)
    }


    @JvmStatic
    @BindingAdapter(
        value = [
            "aroundMe_distance"
        ]
    )
    fun TextView.distance(distance: Int = 0) {
        // Always metres, unformatted: 120 gives "120 m".
        text = "$distance m"
    }

    @JvmStatic
    @BindingAdapter(
        value = [
            "aroundMe_secureStand"
        ]
    )
    fun TextView.secureStand(secureStand: Int = 0) {
        visibility = View.GONE
        // Only -1 hides the view. The default 0 still shows the zero plural form.
        if (secureStand != -1) {
            val text = context.resources.getQuantityString(
                com.calberio.core.R.plurals.secure_bikes_secured_count,
                secureStand,
                secureStand
            )

            this.text = text
            this.visibility = View.VISIBLE
        }
    }

    @JvmStatic
    @BindingAdapter(
        value = [
            "aroundMe_coveredStand"
        ]
    )
    fun TextView.coveredStand(coveredStand: Int = 0) {
        visibility = View.GONE
        // Same -1 rule as secureStand, using the covered-count plural.
        if (coveredStand != -1) {
            val text = context.resources.getQuantityString(
                com.calberio.core.R.plurals.secure_bikes_covered_count,
                coveredStand,
                coveredStand
            )

            this.text = text
            this.visibility = View.VISIBLE
        }
    }
}
