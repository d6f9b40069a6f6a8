/*
 * The ticketing help pages: the travel guide (how to validate and travel with an e-ticket) and the
 * correspondence guide (how to take a connection on a ticket in use).
 */
package com.calberio.android.eticketing.ui.faqs

enum class InfoFragmentType {
    TRAVEL,
    CORRESPONDANCE,
}
