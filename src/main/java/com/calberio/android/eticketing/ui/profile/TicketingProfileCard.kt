/*
 * A card of the user's profile screen that belongs to ticketing: a holder's profile
 * (DefaultTicketingProfileCard) or the card shown when there is none (EmptyTicketingProfileCard).
 */
package com.calberio.android.eticketing.ui.profile

import com.calberio.model.authentication.data.profile.ProfileCard

abstract class TicketingProfileCard : ProfileCard()
