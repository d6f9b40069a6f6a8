/*
 * Reads a String? value from a fragment's arguments bundle when invoked, using customKey as the
 * key or, when that is null, the name of the property.
 */
package com.`is`.android.views.roadmapv2

import androidx.fragment.app.Fragment
import kotlin.reflect.KProperty
import kotlin.reflect.typeOf

class FragmentArgumentReader(
    private val reference: Any,
    private val customKey: String?,
    private val property: KProperty<*>
) : () -> String? {
    override fun invoke(): String? {
        val arguments = if (typeOf<String?>().isMarkedNullable) {
            (reference as Fragment).arguments
        } else {
            (reference as Fragment).arguments
                ?: throw IllegalStateException("No arguments given to the fragment")
        }
        // For a property named tripId and no custom key, this returns arguments["tripId"] as
        // String?. Missing arguments or a missing key give null, and a reference that is not a
        // Fragment makes the cast throw.
        return arguments?.get(customKey ?: property.name) as String?
    }
}
