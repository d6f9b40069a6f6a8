/*
 * Whether a journey result shows the name of a step's mode: in a journey of several steps the
 * modes listed for multimodal results hide their name too, in a single-step journey only those of
 * the general list do; a step without a mode shows none.
 */
package com.calberio.core.data.transport

import android.content.Context
import com.calberio.model.core.data.transport.Modes

fun Modes?.shouldShowModeName(context: Context, stepCount: Int): Boolean = when {
    this == null -> false
    stepCount > 1 -> shouldShowModeNameInSearchResultsIfMultimodal(context)
    else -> shouldShowModeNameInSearchResults(context)
}
