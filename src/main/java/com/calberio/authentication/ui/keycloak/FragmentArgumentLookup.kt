/*
 * Fetches a String argument from a fragment's arguments Bundle, but only when the lookup is
 * invoked.
 */
package com.calberio.authentication.ui.keycloak

import androidx.fragment.app.Fragment
import kotlin.reflect.KProperty
import kotlin.reflect.typeOf

private class FragmentArgumentLookup(
    private val reference: Any,
    private val customKey: String?,
    private val property: KProperty<*>
) : () -> String? {
    override fun invoke(): String? {
        val fragment = reference as Fragment
        // A non-nullable argument type requires the fragment to have arguments
        val arguments = if (typeOf<String?>().isMarkedNullable) {
            fragment.arguments
        } else {
            fragment.arguments ?: throw IllegalStateException("No arguments given to the fragment")
        }
        // Uses customKey when given, otherwise the property's name; a missing key gives null, and
        // a non-String value fails the cast.
        return arguments?.get(customKey ?: property.name) as String?
    }
}
