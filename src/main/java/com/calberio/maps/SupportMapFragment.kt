/*
 * The fragment that shows the app's map. Its view is a PlainMapView; getMapAsync hands the map to
 * the callback once the view exists (at once when it already does), so callers never hold a map
 * before it can be drawn.
 */
package com.calberio.maps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.calberio.maps.plain.PlainMapView

open class SupportMapFragment : Fragment() {

    private var mapView: PlainMapView? = null
    private val pending = mutableListOf<OnMapReadyCallback>()

    /** The map, once the view exists. */
    val map: MapKit?
        get() = mapView?.map

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        PlainMapView(inflater.context).also { mapView = it }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val map = mapView?.map ?: return
        pending.toList().also { pending.clear() }.forEach { it.onMapReady(map) }
    }

    override fun onDestroyView() {
        mapView = null
        super.onDestroyView()
    }

    fun getMapAsync(callback: OnMapReadyCallback) {
        val map = mapView?.map
        if (map != null) callback.onMapReady(map) else pending += callback
    }

    companion object {
        @JvmStatic
        fun newInstance(): SupportMapFragment = SupportMapFragment()
    }
}
