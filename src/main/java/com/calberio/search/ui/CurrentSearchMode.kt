/*
 * Which place the search screen is asking for at this moment: the launch mode fixes the first
 * one, and a search for both ends moves from the destination to the origin.
 */
package com.calberio.search.ui

enum class CurrentSearchMode {
    ORIGIN,
    DESTINATION,
    VIA,
    SEARCH,
    SEARCH_AROUNDME,
    ADD_FAVORITE
}
