/*
 * One row of a bottom-sheet menu: an optional icon (tinted with iconColor when given), a title
 * from a string resource (or titleText when set), an optional subtitle, and what a tap does.
 * The sheet closes before the interaction runs.
 */
package com.calberio.core.ui.bottomsheetmenu

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class BottomSheetMenuItem @JvmOverloads constructor(
    @DrawableRes val icon: Int? = null,
    /** 0 when titleText gives the title. */
    @StringRes val title: Int = 0,
    @ColorRes val iconColor: Int? = null,
    val subtitle: String? = null,
    val titleText: String? = null,
    val interaction: () -> Unit,
)
