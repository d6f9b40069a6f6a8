/*
 * Button metrics of the design system; primaryHeight is the dimension resource of a primary
 * action's minimum height (see Modifier.primaryAction).
 */
package com.calberio.design.compose.util

import androidx.annotation.DimenRes
import androidx.compose.runtime.Immutable
import com.calberio.design.R

@Immutable
data class Buttons(
    @DimenRes val primaryHeight: Int = R.dimen.primary_button_height,
)
