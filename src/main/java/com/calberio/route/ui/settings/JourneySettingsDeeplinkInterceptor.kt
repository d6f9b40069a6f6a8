/*
 * The journey settings' deep-link interceptor, registered with the other features' interceptors
 * under DeepLinkInterceptorInterface.
 */
package com.calberio.route.ui.settings

import com.calberio.core.feature.deeplink.DeepLinkInterceptorInterface

class JourneySettingsDeeplinkInterceptor : DeepLinkInterceptorInterface
