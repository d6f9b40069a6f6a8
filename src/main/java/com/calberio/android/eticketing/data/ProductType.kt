/*
 * The kind of a ticketing product: a pass, a travel support (card), or any other ticket.
 */
package com.calberio.android.eticketing.data

enum class ProductType {
    PASS,
    SUPPORT,
    OTHER
}
