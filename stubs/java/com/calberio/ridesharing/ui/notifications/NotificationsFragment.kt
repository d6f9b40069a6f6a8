/*
 * Stand-in for the ride-sharing feature's notifications list (com.calberio.ridesharing, a module of
 * the product that is not in this tree and cannot be had): the carpooling menu and the side menu's
 * legacy notifications entry reach it by class name and only make it with its no-argument
 * constructor, so it is a plain, blank screen.
 */
package com.calberio.ridesharing.ui.notifications

import androidx.fragment.app.Fragment

class NotificationsFragment : Fragment()
