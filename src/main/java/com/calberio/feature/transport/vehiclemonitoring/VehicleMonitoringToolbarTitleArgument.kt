/*
 * Reads a String argument for VehicleMonitoringFragment: it takes the fragment's arguments bundle,
 * looks up customKey or, when that is null, the property name, and casts the value found to
 * String.
 */
package com.calberio.feature.transport.vehiclemonitoring

import androidx.fragment.app.Fragment
import kotlin.reflect.KProperty
import kotlin.reflect.typeOf

internal class VehicleMonitoringToolbarTitleArgument internal constructor(
    internal val reference: Any?,
    internal val customKey: String?,
    internal val property: KProperty<*>,
) :
    Function0<String> {
    override fun invoke(): String {
        // String is not a nullable type, so the else branch always runs, and a fragment with no
        // arguments bundle fails with an error.
        val arguments =
            if (typeOf<String>().isMarkedNullable) (this.reference as Fragment).arguments else
                (this.reference as Fragment).arguments
                    ?: error("No arguments given to the fragment")
        return arguments?.get(this.customKey ?: this.property.name) as String
    }
}
