/*
 * Defines a suspending use case called like a function, yielding a nullable Poi; only context is
 * required, other arguments default.
 */
package com.calberio.feature.interop.search

import android.content.Context
import android.os.Bundle
import com.calberio.model.core.data.place.Poi

public interface GetPoiUseCase {
    @Throws(ClassNotFoundException::class)
    public suspend operator fun invoke(
        context: Context,
        searchMode: SearchMode = SearchMode.SEARCH,
        otherPoi: Poi? = null,
        extraBundle: Bundle? = null,
        type: PoiType? = null,
    ): Poi?
}
