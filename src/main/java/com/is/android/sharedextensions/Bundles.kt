/*
 * Builds a Bundle from key-value pairs; the value's type picks the Bundle setter (see androidx
 * bundleOf), and an unsupported type throws IllegalArgumentException.
 */
package com.`is`.android.sharedextensions

import android.os.Bundle

fun bundleOf(vararg pairs: Pair<String, Any?>): Bundle = androidx.core.os.bundleOf(*pairs)
