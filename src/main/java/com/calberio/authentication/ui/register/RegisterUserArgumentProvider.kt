/*
 * Supplies a fragment's RegisterUser argument when invoked, looking it up under customKey or else
 * the property name.
 */
package com.calberio.authentication.ui.register

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.calberio.model.authentication.data.RegisterUser
import kotlin.reflect.KProperty
import kotlin.reflect.typeOf

/**
 * Reads the [RegisterUser] argument of a fragment, using [customKey] or the property name as key
 */
class RegisterUserArgumentProvider(
    private val reference: Any,
    private val customKey: String?,
    private val property: KProperty<*>
) : () -> RegisterUser? {

    override operator fun invoke(): RegisterUser? {
        // RegisterUser? is nullable, so this check is always true and missing arguments give null
        // instead of the exception.
        val arguments: Bundle? = if (typeOf<RegisterUser?>().isMarkedNullable) {
            (reference as Fragment).arguments
        } else {
            (reference as Fragment).arguments
                ?: throw IllegalStateException("No arguments given to the fragment")
        }
        // A value of another type under the key throws ClassCastException.
        return (arguments?.get(customKey ?: property.name)) as RegisterUser?
    }
}
