/*
 * The bike and walk profiles of the trip planner preferences are the journey profiles of the
 * model (SLOW, NORMAL, FAST, VTT, VAE): one enum, named here for the user preference classes.
 */
package com.calberio.instantbase.model.user

typealias Profile = com.calberio.model.core.data.journey.Profile
