/*
 * The transit passes of the subscriptions screens: the network's passes with the ones the user
 * holds (fetched again whenever the signed-in user changes; the loading states are left out), the
 * passes of one category found by its name and level, switching one pass on or off for the user,
 * and saving the user's passes to the account when leaving the screen (then read again, so that
 * the screens listing them show the saved ones).
 */
package com.calberio.route.domain.subscriptions

import com.calberio.core.utilities.result.Result
import com.calberio.feature.interop.auth.GetUserUseCase
import com.calberio.feature.interop.auth.SaveUserPasses
import com.calberio.feature.interop.route.subscriptions.FetchTransitPasses
import com.calberio.model.route.transitpass.TransitPassSet
import com.calberio.model.route.transitpass.TransitPasses
import com.calberio.repository.route.TransitPassRepository
import com.calberio.sdk.feature.auth.UserRepository
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import org.mobilenativefoundation.store.store5.StoreReadRequest
import org.mobilenativefoundation.store.store5.StoreReadResponse
import org.mobilenativefoundation.store.store5.impl.extensions.fresh

class FetchTransitPassesImpl(
    private val transitPassRepository: TransitPassRepository,
    private val getUserUseCase: GetUserUseCase,
) : FetchTransitPasses {
    @OptIn(ExperimentalCoroutinesApi::class)
    override fun invoke(): Flow<StoreReadResponse<Result<TransitPasses>>> =
        getUserUseCase()
            .map { it?.id }
            .distinctUntilChanged()
            .flatMapLatest { transitPassRepository.passes.stream(StoreReadRequest.cached(Unit, refresh = true)) }
            .filter { it !is StoreReadResponse.Loading }
}

/** The category [name] at [level] in the user's passes, as a flow; none while the passes are not known. */
class FetchSublevelTransitPasses(private val fetchTransitPasses: FetchTransitPasses) {
    operator fun invoke(name: String, level: Int): Flow<TransitPassSet> =
        fetchTransitPasses().mapNotNull { response ->
            val passes = (response as? StoreReadResponse.Data)?.value as? Result.Success ?: return@mapNotNull null
            passes.data.publicTransit?.find(name, level) ?: passes.data.msp?.find(name, level)
        }

    private fun TransitPassSet.find(name: String, level: Int): TransitPassSet? {
        if (this.name == name && this.level == level) return this
        return categories.firstNotNullOfOrNull { it.find(name, level) }
    }
}

class ToggleSubscriptionState(private val userRepository: UserRepository) {
    suspend operator fun invoke(passId: String, enabled: Boolean): Result<Unit> =
        userRepository.toggleTransitPass(passId, enabled)
}

class SaveSubscriptions(
    private val saveUserPasses: SaveUserPasses,
    private val getUserUseCase: GetUserUseCase,
    private val transitPassRepository: TransitPassRepository,
) {
    sealed interface SaveStatus

    /** Nothing to send: nobody is signed in, so the choices stay on the device. */
    data object NoChanges : SaveStatus

    data object Success : SaveStatus

    data object Failed : SaveStatus

    /** [initialState]: the ids of the passes the screen started with. */
    suspend operator fun invoke(initialState: Set<String>): SaveStatus {
        getUserUseCase().firstOrNull() ?: return NoChanges
        return when (saveUserPasses()) {
            is Result.Success -> Success.also { transitPassRepository.passes.fresh(Unit) }
            is Result.Error -> Failed
        }
    }
}
