package com.calberio.route

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.calberio.features.Route
import com.calberio.maps.model.LatLng
import com.calberio.menu.MenuTestApp
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.core.data.place.Poi
import com.calberio.route.ui.RouteFragment
import com.google.android.material.tabs.TabLayout
import com.`is`.android.views.MainCalbeRio
import com.ncapdevi.fragnav.NavigationFragment
import org.koin.core.context.GlobalContext

/** The app started past its start flow, its network loaded, and the route search opened as the app opens it. */
object RouteTestApp {

    /** A stop area of the stub data set, as the place search gives it. */
    fun stop(id: String, name: String, lat: Double, lon: Double) =
        Poi(name = name, latLng = LatLng(lat, lon), id = id, type = "STOP_AREA")

    val gare = stop("SA01", "Gare Centrale", 45.7600, 4.8400)
    val stade = stop("SA10", "Stade Municipal", 45.7700, 4.8560)

    fun launch(): MainCalbeRio = MenuTestApp.launch("SCHEDULES").also {
        MenuTestApp.until { GlobalContext.get().get<AppNetworkManager>().network.layouts.itinerary.size > 1 }
    }

    /** Searches from [from] to [to] through Route.startRoute, from the screen shown; the route screen once its tabs are set. */
    fun search(app: MainCalbeRio, from: Poi, to: Poi): RouteFragment {
        Route.startRoute(app.navController.getCurrentFragment() as NavigationFragment, from, to)
        MenuTestApp.until {
            (app.navController.getCurrentFragment() as? RouteFragment)?.view
                ?.findViewById<ViewPager2>(R.id.viewPager)?.adapter != null
        }
        return app.navController.getCurrentFragment() as RouteFragment
    }

    fun tabs(route: RouteFragment): TabLayout = route.requireView().findViewById(R.id.tabLayout)

    /** The visible texts of the result page of tab [position], once [done] holds for them. */
    fun page(route: RouteFragment, position: Int, done: (List<String>) -> Boolean): List<String> {
        val pager = route.requireView().findViewById<ViewPager2>(R.id.viewPager)
        fun texts(): List<String> = route.childFragmentManager.fragments
            .firstOrNull { it.tag == "f${pager.adapter!!.getItemId(position)}" }?.view
            ?.let { MenuTestApp.texts(it) }.orEmpty()
        MenuTestApp.until { done(texts()) }
        return texts()
    }

    /** The result cards of [page]'s list (rows that are route cards). */
    fun cards(route: RouteFragment): List<View> {
        val list = route.childFragmentManager.fragments.mapNotNull { it.view?.findViewById<RecyclerView>(R.id.resultList) }
        return list.flatMap { rv -> (0 until rv.childCount).map(rv::getChildAt) }.filter { it.findViewById<View>(R.id.resultRoot) != null }
    }
}
