/*
 * Maps a disruption's category and criticity to an icon, a color, a category label, accessibility
 * text and a sort priority. The enum-typed methods return null for combinations they do not cover.
 * The String-typed methods parse or compare raw names and fall back to the medium-disruption icon
 * or priority 6. Category NONE is checked before criticity everywhere it appears, so it wins
 * whatever the criticity is.
 */
package com.calberio.core.data.view

import android.content.Context

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.calberio.core.R
import com.calberio.design.R as DesignR

class DisruptionHelper {
    companion object {

        @DrawableRes
        fun getDrawableResNullable(
            category: DisruptionCategory?,
            criticity: DisruptionCriticity?
        ): Int? {
            return when {
                // Tested first so NONE gives the valid icon even when criticity is null or
                // unrecognised.
                category == DisruptionCategory.NONE -> DesignR.drawable.ic_valid
                // The other icons need both values, so INFO with a null criticity reaches else and
                // returns null.
                category == DisruptionCategory.INFO && criticity == DisruptionCriticity.MINOR -> R.drawable.ic_minor_trafic_info
                category == DisruptionCategory.WORK && criticity == DisruptionCriticity.MINOR -> R.drawable.ic_minor_construction
                category == DisruptionCategory.TRAFFIC && criticity == DisruptionCriticity.MINOR -> R.drawable.ic_minor_disruption

                category == DisruptionCategory.INFO && criticity == DisruptionCriticity.MEDIUM -> R.drawable.ic_medium_trafic_info
                category == DisruptionCategory.WORK && criticity == DisruptionCriticity.MEDIUM -> R.drawable.ic_medium_construction
                category == DisruptionCategory.TRAFFIC && criticity == DisruptionCriticity.MEDIUM -> R.drawable.ic_medium_disruption

                category == DisruptionCategory.INFO && criticity == DisruptionCriticity.CRITICAL -> R.drawable.ic_critical_trafic_info
                category == DisruptionCategory.WORK && criticity == DisruptionCriticity.CRITICAL -> R.drawable.ic_critical_construction
                category == DisruptionCategory.TRAFFIC && criticity == DisruptionCriticity.CRITICAL -> R.drawable.ic_critical_disruption
                else -> null
            }
        }

        @DrawableRes
        fun getDrawableRes(category: String?, criticity: String?): Int {
            // The `!!` throws on null and valueOf throws on unknown names; runCatching turns both
            // into null. For example, ("FOO", "MINOR") matches no branch and yields
            // ic_medium_disruption.
            return getDrawableResNullable(
                kotlin.runCatching { DisruptionCategory.valueOf(category!!) }.getOrNull(),
                kotlin.runCatching { DisruptionCriticity.valueOf(criticity!!) }.getOrNull()
            ) ?: R.drawable.ic_medium_disruption
        }

        @ColorRes
        fun getColorRes(
            category: DisruptionCategory?,
            criticity: DisruptionCriticity?
        ): Int? {
            return when {
                category == DisruptionCategory.NONE -> R.color.disruption_none
                // Once category is not NONE, only criticity matters, so a null category with MINOR
                // still gets the minor color, unlike the icon lookup.
                criticity == DisruptionCriticity.MINOR -> R.color.disruption_minor
                criticity == DisruptionCriticity.MEDIUM -> R.color.disruption_medium
                criticity == DisruptionCriticity.CRITICAL -> R.color.disruption_critical
                else -> null
            }
        }

        /**
         * Ranks by criticity first, then TRAFFIC over WORK over INFO within a level, using
         * case-sensitive string comparison. Unknown or null pairs get 6, the same rank as
         * TRAFFIC/MEDIUM, which matches the fallback icon of getDrawableRes.
         */
        fun getPriority(category: String?, criticity: String?): Int {
            return when {
                category == "NONE" -> 0
                category == "INFO" && criticity == "MINOR" -> 1
                category == "WORK" && criticity == "MINOR" -> 2
                category == "TRAFFIC" && criticity == "MINOR" -> 3
                category == "INFO" && criticity == "MEDIUM" -> 4
                category == "WORK" && criticity == "MEDIUM" -> 5
                category == "TRAFFIC" && criticity == "MEDIUM" -> 6
                category == "INFO" && criticity == "CRITICAL" -> 7
                category == "WORK" && criticity == "CRITICAL" -> 8
                category == "TRAFFIC" && criticity == "CRITICAL" -> 9
                else -> 6
            }
        }

        @StringRes
        fun getNameResNullable(category: DisruptionCategory?): Int? {
            // NONE and null have no label and return null.
            return when (category) {
                DisruptionCategory.WORK -> R.string.schedule_work_disruption
                DisruptionCategory.TRAFFIC -> R.string.schedule_traffic_disruption
                DisruptionCategory.INFO -> R.string.schedule_info_disruption
                else -> null
            }
        }

        fun getContentDescriptionNullable(
            context: Context,
            criticity: String,
            category: String?
        ): String? {
            // criticity is only checked for emptiness; its value does not affect the text. An
            // empty criticity or a null category gives null.
            return if (criticity.isNotEmpty() && category != null) {
                // A category name outside the enum parses to null and gives null. NONE maps to no
                // label, so the result is null.
                getNameResNullable(kotlin.runCatching { DisruptionCategory.valueOf(category) }.getOrNull())?.let {
                    context.getString(
                        R.string.schedule_disruption_description,
                        context.getString(it)
                    )
                }
            } else {
                null
            }
        }

        fun getCriticityContentDescription(context: Context, criticity: String): String? {
            // The branches cover all three criticities plus null, so no else is needed and any
            // unparsed value yields null.
            return when (DisruptionCriticity.valueOfOrNull(criticity)) {
                DisruptionCriticity.MINOR -> context.getString(R.string.disruption_a11y_minor)
                DisruptionCriticity.MEDIUM -> context.getString(R.string.disruption_a11y_medium)
                DisruptionCriticity.CRITICAL -> context.getString(R.string.disruption_a11y_critical)
                null -> null
            }
        }
    }
}
