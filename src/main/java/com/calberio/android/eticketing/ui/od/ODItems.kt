/*
 * The trips an origin-destination product offers: its origins, and for each origin the
 * destinations that can be reached from it.
 */
package com.calberio.android.eticketing.ui.od

internal data class ODItems(
    val productID: String,
    val pairs: List<ODItemPair>,
) {
    val origins: List<ODItemElement> get() = pairs.map { it.origin }.distinct()

    val hasMoreThanSingleOD: Boolean get() = pairs.size > 1

    fun destinationsFrom(origin: ODItemElement): List<ODItemElement> =
        pairs.filter { it.origin.id == origin.id }.map { it.destination }.distinct()
}

/** The pair as the basket keeps it (ids and names), null for a product without a trip. */
fun ODItemPair?.toODBasketPair(): com.calberio.android.eticketing.ui.resumes.ODBasketPair? =
    this?.let { com.calberio.android.eticketing.ui.resumes.ODBasketPair(it.origin.id, it.origin.name, it.destination.id, it.destination.name) }
