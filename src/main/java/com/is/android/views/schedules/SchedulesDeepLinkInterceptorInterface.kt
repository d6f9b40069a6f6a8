/*
 * The schedules feature's deep-link interceptor. scheduleModule registers one shared instance,
 * also bound to DeepLinkInterceptorInterface, so that it is listed with the other features'
 * interceptors.
 */
package com.`is`.android.views.schedules

import com.calberio.core.feature.deeplink.DeepLinkInterceptorInterface

class SchedulesDeepLinkInterceptorInterface : DeepLinkInterceptorInterface
