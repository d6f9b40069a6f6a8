/*
 * Keeps the transit passes in memory for the app's lifetime: a stream that starts with no passes
 * and follows every update, and a flag set once passes from the server have been stored, so a
 * reader can tell the empty start from a real answer.
 */
package com.calberio.repository.route

import com.calberio.model.route.transitpass.TransitPasses
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

class LocalTransitPassDataSource {

    private val state = MutableStateFlow(TransitPasses(publicTransit = null, msp = null))

    val passes: Flow<TransitPasses> = state

    @Volatile
    var passesInitializedFromRemote: Boolean = false
        private set

    fun updatePasses(passes: TransitPasses) {
        passesInitializedFromRemote = true
        state.value = passes
    }
}
