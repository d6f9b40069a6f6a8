/*
 * Edits a favourite place in the place search: the search opens to add a favourite, with the id of
 * the one edited, so that the place picked replaces that favourite's place. Whatever the user
 * does, coming back is the result.
 */
package com.`is`.android.views.favorites.favoritedestinations

import android.content.Context
import android.content.Intent
import com.calberio.feature.interop.favorites.EditFavoritesDestinationContract
import com.calberio.features.Search
import com.calberio.features.getActivityWithName

class DefaultEditFavoriteDestinationContract : EditFavoritesDestinationContract() {
    override fun createIntent(context: Context, input: String): Intent =
        Intent(context, getActivityWithName(Search.SEARCH_ACTIVITY))
            .putExtra("intent-search-mode", Search.SearchMode.ADD_FAVORITE.name)
            .putExtra("intent-add-to-favorites", true)
            .putExtra("intent-add-to-favorites-id", input)

    override fun parseResult(resultCode: Int, intent: Intent?) = Unit
}
