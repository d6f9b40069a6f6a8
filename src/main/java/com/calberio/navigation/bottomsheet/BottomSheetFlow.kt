/*
 * A flow of screens shown in a bottom sheet, started from its first screen (a class name, so that
 * the feature that owns it needs no compile-time link) with its arguments; later screens are
 * pushed by the flow itself.
 */
package com.calberio.navigation.bottomsheet

import android.os.Bundle

data class BottomSheetFlow(
    val firstScreen: String,
    val arguments: Bundle? = null
)
