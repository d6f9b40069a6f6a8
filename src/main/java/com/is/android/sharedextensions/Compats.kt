/*
 * Extension functions on Context, Activity, Fragment, Resources and Drawable that fetch colors,
 * color state lists, drawables and strings. Most of them delegate to ContextCompat or to the theme
 * lookup in MaterialColors. The Fragment variants go through the fragment's context and return 0
 * or null when there is no context. Nullable resource ids short-circuit to null instead of
 * throwing.
 */
package com.`is`.android.sharedextensions

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import com.google.android.material.color.MaterialColors

/**
 * Uses the theme attribute when the theme defines it and otherwise the color resource. The
 * fallback color is looked up even when the attribute resolves.
 */
fun Context.getThemeColor(
    @AttrRes attrResId: Int,
    @ColorRes fallbackColorResId: Int,
) =
    MaterialColors.getColor(this, attrResId, getCompatColor(fallbackColorResId))

fun Activity.getCompatColor(
    @ColorRes colorResId: Int,
): Int = ContextCompat.getColor(this, colorResId)

/**
 * Returns 0, a fully transparent color, when the fragment has no context.
 */
fun Fragment.getCompatColor(
    @ColorRes colorResId: Int,
) = context?.let { context ->
    ContextCompat.getColor(context, colorResId)
} ?: 0

fun Context.getCompatColor(
    @ColorRes colorResId: Int,
): Int = ContextCompat.getColor(this, colorResId)


/**
 * Returns black when the theme does not define the attribute.
 */
fun Context.getThemeColor(
    attrResId: Int,
): Int = MaterialColors.getColor(this, attrResId, Color.BLACK)

fun Context.getThemeColorStateList(
    attribute: Int,
) = ColorStateList.valueOf(MaterialColors.getColor(this, attribute, Color.BLACK))

fun Context.getCompatColorList(
    @ColorRes colorResId: Int,
): ColorStateList = ColorStateList.valueOf(ContextCompat.getColor(this, colorResId))

/**
 * Only the disabled state gets its own color. ColorStateList uses the first state spec that
 * matches, so an enabled view matches the first entry and a disabled view matches the negated
 * state_enabled entry.
 */
fun Context.getCompatColorList(
    @ColorInt colorInt: Int,
    @ColorInt disabledColorInt: Int? = null,
): ColorStateList {
    val states = arrayOf(
        intArrayOf(android.R.attr.state_enabled),
        intArrayOf(-android.R.attr.state_enabled),
        intArrayOf(android.R.attr.state_pressed),
        intArrayOf(android.R.attr.state_focused),
        intArrayOf(android.R.attr.state_empty),
    )

    val typedValue = TypedValue()

    this.theme.resolveAttribute(com.google.android.material.R.attr.colorOnSurface, typedValue, true)
    // With no explicit disabled color, the theme's colorOnSurface is used at alpha 30 out of 255,
    // which is about 12% opacity.
    val disabledColor = disabledColorInt ?: ColorUtils.setAlphaComponent(typedValue.data, 30)

    val colors = intArrayOf(
        colorInt,
        disabledColor,
        colorInt,
        colorInt,
        colorInt,
        colorInt,
    )

    return ColorStateList(states, colors)
}

/**
 * Returns the resource the attribute references, read from TypedValue.resourceId. It is 0 when the
 * attribute is missing or holds an inline value rather than a reference.
 */
fun Context.resolveAttribute(@AttrRes attrRes: Int): Int {
    val value = TypedValue()

    this.theme.resolveAttribute(attrRes, value, true)
    return value.resourceId
}

/**
 * This only suits attributes that reference a color resource, because the resolved id is passed to
 * ContextCompat.getColor.
 */
fun Context.resolveAttributeIntoColorStateList(@AttrRes attrResId: Int): ColorStateList =
    ColorStateList.valueOf(ContextCompat.getColor(this, resolveAttribute(attrResId)))

fun Activity.getCompatDrawable(@DrawableRes res: Int?): Drawable? =
    res?.let { res -> ContextCompat.getDrawable(this, res) }

/**
 * The takeIf guard ensures res is non-null before the !! runs. The result is null when either the
 * context or the id is missing.
 */
fun Fragment.getCompatDrawable(@DrawableRes res: Int?): Drawable? =
    context?.takeIf { res != null }?.let { context -> ContextCompat.getDrawable(context, res!!) }

fun Context.getCompatDrawable(@DrawableRes res: Int?): Drawable? =
    res?.let { res -> ContextCompat.getDrawable(this, res) }

/**
 * Returns null, instead of throwing NotFoundException, for a null id or for an id with no matching
 * string.
 */
fun Resources.getSafeString(@StringRes res: Int?): String? = try {
    res?.let { id -> getString(id) }
} catch (e: Resources.NotFoundException) {
    null
}

fun Drawable.setTint(tint: ColorStateList) = DrawableCompat.setTintList(this, tint)
fun Context.getSafeString(@StringRes res: Int?): String? {
    return resources.getSafeString(res)
}

fun Fragment.getSafeString(@StringRes res: Int?): String? = context?.getSafeString(res)
fun Activity.getSafeString(@StringRes res: Int?): String? = (this as Context).getSafeString(res)
