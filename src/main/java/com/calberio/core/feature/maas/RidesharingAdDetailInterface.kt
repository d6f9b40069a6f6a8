/*
 * The ride-share ads a list shows: load reads them into list, getHeaderView gives the view to put
 * above the list (how many ads were found) once they are read.
 */
package com.calberio.core.feature.maas

import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.LiveData
import com.calberio.model.core.data.serveractionsviews.ridesharingaddetail.RidesharingAdItem
import com.calberio.sdk.result.Event
import kotlinx.coroutines.CoroutineScope

interface RidesharingAdDetailInterface {
    val list: LiveData<List<RidesharingAdItem>>

    fun load(scope: CoroutineScope)

    fun getHeaderView(inflater: LayoutInflater, scope: CoroutineScope): LiveData<Event<View>>
}
