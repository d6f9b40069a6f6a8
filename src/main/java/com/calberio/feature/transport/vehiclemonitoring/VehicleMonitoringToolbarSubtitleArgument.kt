/*
 * Resolves a String argument for VehicleMonitoringFragment by looking up customKey, or the
 * property name when customKey is null, in the fragment's arguments bundle and casting the result
 * to String.
 */
package com.calberio.feature.transport.vehiclemonitoring

import androidx.fragment.app.Fragment
import kotlin.reflect.KProperty
import kotlin.reflect.typeOf

internal class VehicleMonitoringToolbarSubtitleArgument internal constructor(
    internal val reference: Any?,
    internal val customKey: String?,
    internal val property: KProperty<*>,
) :
    Function0<String> {
    override fun invoke(): String {
        val arguments =
            if (typeOf<String>().isMarkedNullable) (this.reference as Fragment).arguments else
                (this.reference as Fragment).arguments
                    ?: error("No arguments given to the fragment")
        // A missing bundle has already raised an error above; a missing or non-String value under
        // the key fails here at the cast.
        return arguments?.get(this.customKey ?: this.property.name) as String
    }
}
