/*
 * Base of the legacy screens' map fragments: the app's map in a frame of its own, handed over once
 * it is ready to onMapReady (which subclasses extend) and then to the MapViewCreatedListener the
 * screen gave, which learns in onMapCreated that it can draw. Until then mapView is null.
 */
package com.`is`.android.views.base.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.calberio.maps.MapKit
import com.calberio.maps.SupportMapFragment
import com.`is`.android.R

abstract class GenericLegacyMapFragment : Fragment() {

    /** Told once the map of this fragment is ready. */
    interface MapViewCreatedListener {
        fun onMapCreated(googleMap: MapKit)
    }

    /** The map, null until it is ready and again once the view is gone. */
    var mapView: MapKit? = null
        private set

    var mapViewCreatedListener: MapViewCreatedListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = R.id.map }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val map = SupportMapFragment()
        childFragmentManager.beginTransaction().replace(view.id, map).commitNow()
        map.getMapAsync { ready ->
            mapView = ready
            onMapReady(ready)
            mapViewCreatedListener?.onMapCreated(ready)
        }
    }

    /** The map is ready: subclasses set it up here. */
    protected open fun onMapReady(map: MapKit) = Unit

    override fun onDestroyView() {
        mapView = null
        super.onDestroyView()
    }
}
