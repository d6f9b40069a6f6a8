/*
 * Opens the editing of a favourite place, given its favourite id, for a result: the caller is told
 * when the user comes back, so that it shows the favourites again.
 */
package com.calberio.feature.interop.favorites

import androidx.activity.result.contract.ActivityResultContract

abstract class EditFavoritesDestinationContract : ActivityResultContract<String, Unit>()
