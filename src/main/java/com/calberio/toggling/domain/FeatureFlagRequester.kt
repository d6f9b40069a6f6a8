/*
 * Answers whether a feature flag is on. A flag is a boolean resource (pref_search_map_search ...):
 * its value in the app's resources is the default, and the developer settings can override it in
 * the shared preferences under the resource's name.
 */
package com.calberio.toggling.domain

import android.content.Context
import androidx.annotation.BoolRes
import com.`is`.android.sharedextensions.hasFeatureFlag

interface FeatureFlagRequester {
    fun hasFeatureFlag(@BoolRes flag: Int, context: Context): Boolean
}

class DefaultFeatureFlagRequester : FeatureFlagRequester {
    override fun hasFeatureFlag(@BoolRes flag: Int, context: Context): Boolean = context.hasFeatureFlag(flag)
}
