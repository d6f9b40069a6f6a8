/*
 * How a disruption is drawn and ranked, from its category and criticity: its icon (getDrawable and
 * drawable), its colour (colorRes, null for unknown levels) and its priority (higher is worse),
 * all read from the disruption helper's tables.
 */
package com.calberio.instantbase.model.disruptions

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.calberio.core.data.view.DisruptionCategory
import com.calberio.core.data.view.DisruptionCriticity
import com.calberio.core.data.view.DisruptionHelper

@DrawableRes
fun Disruption.getDrawable(): Int = DisruptionHelper.getDrawableRes(category, criticity)

val Disruption.drawable: Int
    @JvmName("drawableResource") @DrawableRes get() = getDrawable()

val Disruption.colorRes: Int?
    @ColorRes get() = DisruptionHelper.getColorRes(
        DisruptionCategory.valueOfOrNull(category),
        DisruptionCriticity.valueOfOrNull(criticity)
    )

val Disruption.priority: Int
    get() = DisruptionHelper.getPriority(category, criticity)
