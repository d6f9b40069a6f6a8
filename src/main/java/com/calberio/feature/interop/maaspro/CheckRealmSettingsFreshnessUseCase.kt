/*
 * Tells whether the MaaS Pro realm settings the app holds are still those of the server. The main
 * activity asks it when the app comes back to the foreground; NeedsReload makes it ask the user to
 * restart the app so that the new settings apply.
 */
package com.calberio.feature.interop.maaspro

interface CheckRealmSettingsFreshnessUseCase {

    enum class State {
        NeedsReload,
        Fine
    }

    suspend operator fun invoke(): State
}
