/*
 * Exposes transit passes as a Store keyed by Unit, so it holds a single shared entry.
 */
package com.calberio.repository.route

import com.calberio.core.utilities.result.Result
import com.calberio.model.route.transitpass.TransitPasses
import org.mobilenativefoundation.store.store5.Store

interface TransitPassRepository {
    val passes: Store<Unit, Result<TransitPasses>>
}
