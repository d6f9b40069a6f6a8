/*
 * Finds where a saved journey (favourite or recent, named by its uuid) opens: the class name of the
 * feature screen to show and its arguments, e.g. the saved roadmap, or the route screen when the
 * journey has to be computed again. None when the journey cannot be opened. The home screen's
 * saved and recent roadmap rows call it; the route feature provides it.
 */
package com.calberio.feature.interop.route

import android.os.Bundle
import com.calberio.core.utilities.option.Option

interface GetJourneyTargetUseCase {
    suspend operator fun invoke(uuid: String): Option<Pair<String, Bundle>>
}
