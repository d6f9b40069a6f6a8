/*
 * The placeholder row of the ticketing profile cards list, shown while the profiles load.
 */
package com.calberio.android.eticketing.data.profile

object TicketingProfileLoadingItem : TicketingProfileItem()
