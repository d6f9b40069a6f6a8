/*
 * Receives the geofence alerts of the guidance (the PendingIntent GuidingGeofencingHelper registers
 * its geofences with) and hands them, with their extras, to the guiding service, which decodes them.
 */
package com.`is`.android.views.guiding.geofencing

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class GuidingGeofenceBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        GuidingService.startServiceForGeofenceTransition(context, intent.extras)
    }
}
