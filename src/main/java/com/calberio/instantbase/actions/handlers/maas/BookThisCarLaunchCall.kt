/*
 * Captures the arguments of a car-booking call as fields, then forwards them in order to
 * BookThisCarLauncher.bookCar when invoked and returns its result.
 */
package com.calberio.instantbase.actions.handlers.maas

import androidx.lifecycle.MutableLiveData

import com.calberio.instantbase.actions.NavigationBundle
import com.calberio.model.core.data.action.Action

import kotlinx.coroutines.CoroutineScope

class BookThisCarLaunchCall(
    @JvmField val action: BookThisCarAction,
    @JvmField val input: Action.Maas.BookThisCar,
    @JvmField val scope: CoroutineScope,
    @JvmField val extras: NavigationBundle,
    @JvmField val topic: String,
    @JvmField val data: MutableLiveData<*>
) : Function0<Any?> {

    override fun invoke(): Any? {
        return BookThisCarLauncher.bookCar(
            action,
            input,
            scope,
            extras,
            topic,
            data
        )
    }
}
