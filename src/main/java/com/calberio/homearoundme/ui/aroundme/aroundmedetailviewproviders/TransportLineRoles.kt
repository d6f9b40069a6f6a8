/*
 * What the detail view providers read of a line of a stop or ride-sharing station: its id, the
 * number shown on its badge (short name), its name, colours and badge image, and whether it is
 * disrupted now, with the mark of its disruption (by category and criticity).
 */
package com.calberio.homearoundme.ui.aroundme.aroundmedetailviewproviders

import androidx.annotation.DrawableRes
import com.calberio.core.data.view.DisruptionHelper
import com.calberio.feature.interop.homearoundme.model.Transport

internal val Transport.Line.id: String get() = line.id
internal val Transport.Line.number: String get() = line.sName
internal val Transport.Line.name: String get() = line.lName ?: line.sName
internal val Transport.Line.color: String get() = line.color
internal val Transport.Line.textColor: String? get() = line.textColor
internal val Transport.Line.imageName: String? get() = line.imageName
internal val Transport.Line.imageTimestamp: String? get() = line.imageTimestamp

internal fun Transport.Line.hasDisruption(): Boolean = line.disruptions?.currents?.isNotEmpty() == true

internal val Transport.Line.disruptionIconResId: Int?
    @DrawableRes get() = line.disruptions?.takeIf { hasDisruption() }
        ?.let { DisruptionHelper.getDrawableRes(it.category, it.criticity) }
