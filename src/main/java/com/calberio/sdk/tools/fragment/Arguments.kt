/*
 * Reads a fragment argument through a delegate: `val id by argument<String>("id")` reads the
 * argument "id" (the property's name when no key is given) the first time it is used. A missing
 * argument reads as null; a non-null property then throws IllegalStateException.
 */
package com.calberio.sdk.tools.fragment

import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty

inline fun <reified T> Fragment.argument(key: String? = null): ReadOnlyProperty<Fragment, T> =
    ReadOnlyProperty { fragment, property ->
        val name = key ?: property.name
        @Suppress("DEPRECATION")
        val value = fragment.arguments?.get(name)
        if (value == null && null !is T) {
            throw IllegalStateException("Argument $name is missing")
        }
        value as T
    }
