/*
 * Legacy manager of the line disruptions, built once in the app's Koin module from the application context and
 * handed to the line-disruption screens and Contents. The disruptions themselves are now read through the
 * disruption repository; the manager only keeps the context it was built with.
 */
package com.`is`.android.domain.disruptions

import android.content.Context

class LinesDisruptionManager(val context: Context)
