/*
 * A source of cards for the user's profile screen: each feature (the account itself, ticketing
 * profiles...) gives its place in the order, loads its card, says which cards are its own, and
 * gives the adapter delegates that draw them (with the screen's navigation for their clicks).
 */
package com.calberio.authentication.ui.profile

import com.calberio.core.utilities.result.Result
import com.calberio.model.authentication.data.profile.ProfileCard
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.ncapdevi.fragnav.NavigationFragment
import kotlin.reflect.KClass

interface ProfileCardDelegate {
    fun order(): Int

    suspend fun getAdapterItems(): Result<ProfileCard>

    fun getFilter(item: ProfileCard): Boolean

    fun getCustomDelegates(fragment: NavigationFragment): List<AdapterDelegate<List<ProfileCard>>>

    val type: KClass<out ProfileCard>
}
