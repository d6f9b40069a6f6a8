/*
 * The account creation flow of the network: its steps in order, and the screen class of each
 * step (null ends the flow). Shared by the registration screens, so all of them follow one flow.
 */
package com.calberio.authentication.ui.register

import kotlin.reflect.KClass

interface RegistrationFlowDelegate {
    val steps: List<RegistrationStep>

    fun resolveFragmentForStep(step: RegistrationStep): KClass<*>?
}
