/*
 * The ride-share ads of the list when no MaaS search form hands its own: those offered around the
 * user (GetRidesharingAdsUseCase). load reads them (a failed read gives no ads); the header above
 * the list tells how many were found, once they are read.
 */
package com.`is`.android.views.serveractionviews.ridesharingaddetail

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import com.calberio.core.feature.maas.RidesharingAdDetailInterface
import com.calberio.core.utilities.result.getOrNull
import com.calberio.model.core.data.serveractionsviews.ridesharingaddetail.RidesharingAdItem
import com.calberio.sdk.result.Event
import com.`is`.android.R
import com.`is`.android.domain.usecases.GetRidesharingAdsUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class RidesharingAdDetailDefault : RidesharingAdDetailInterface, KoinComponent {

    private val getRidesharingAdsUseCase: GetRidesharingAdsUseCase by inject()

    private val _list = MutableLiveData<List<RidesharingAdItem>>()
    override val list: LiveData<List<RidesharingAdItem>> = _list

    override fun load(scope: CoroutineScope) {
        scope.launch { _list.value = getRidesharingAdsUseCase().getOrNull().orEmpty() }
    }

    override fun getHeaderView(inflater: LayoutInflater, scope: CoroutineScope): LiveData<Event<View>> =
        _list.map { ads ->
            val header = inflater.inflate(R.layout.actionviews_list_header, null, false)
            header.findViewById<TextView>(R.id.header_title).text =
                inflater.context.resources.getQuantityString(R.plurals.actionviews_ads_found, ads.size, ads.size)
            header.findViewById<TextView>(R.id.header_subtitle).visibility = View.GONE
            Event(header)
        }
}
