/*
 * The network's default account creation: the phone to check, then the profile form, which
 * creates the account and ends the flow. Each step's screen is found by its class name, so that a
 * step whose screen is not in the app ends the flow instead of failing.
 */
package com.calberio.authentication.ui.register

import kotlin.reflect.KClass

class DefaultRegistrationFlowDelegate : RegistrationFlowDelegate {

    override val steps: List<RegistrationStep> = listOf(RegistrationStep.VALIDATE, RegistrationStep.PROFILE)

    override fun resolveFragmentForStep(step: RegistrationStep): KClass<*>? = when (step) {
        RegistrationStep.VALIDATE -> screen(PHONE_FRAGMENT)
        RegistrationStep.PROFILE -> screen(PROFILE_FRAGMENT)
        else -> null
    }

    private fun screen(name: String): KClass<*>? =
        runCatching { Class.forName(name, false, javaClass.classLoader).kotlin }.getOrNull()

    private companion object {
        const val PHONE_FRAGMENT = "com.calberio.authentication.ui.register.validate.PhoneFragment"
        const val PROFILE_FRAGMENT = "com.calberio.authentication.ui.register.profile.CreateProfileFragment"
    }
}
