/*
 * Koin definition of the map fragment that the map screens place in their layouts (the place
 * search, the TOD detail, the thematic map): a new SupportMapFragment on each request, under the
 * qualifier those screens ask for.
 */
package com.calberio.maps.koin

import androidx.fragment.app.Fragment
import com.calberio.maps.SupportMapFragment
import org.koin.core.qualifier.named
import org.koin.dsl.module

val mapFragmentModule = module {
    factory<Fragment>(named("SupportMapFragmentStringQualifier")) { SupportMapFragment.newInstance() }
}
