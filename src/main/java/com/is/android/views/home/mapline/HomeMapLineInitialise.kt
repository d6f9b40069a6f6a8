/*
 * What the map-line view model prepares from its Context when it is made: the app's settings that
 * its loads depend on (the server address and the network id), kept in the preferences when none
 * is stored yet, off the main thread.
 */
package com.`is`.android.views.home.mapline

import android.content.Context
import com.`is`.android.Parameters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun HomeMapLineViewModel.initialise(context: Context) = withContext(Dispatchers.IO) {
    Parameters.init(context)
}
