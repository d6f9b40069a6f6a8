/*
 * A row of the ticketing profile cards list: a profile that can be chosen
 * (TicketingProfileChooseItem) or a placeholder shown while the profiles load
 * (TicketingProfileLoadingItem).
 */
package com.calberio.android.eticketing.data.profile

abstract class TicketingProfileItem
