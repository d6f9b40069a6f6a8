/*
 * The wallet's deep-link interceptor. The e-ticketing module registers one shared instance, also
 * bound to DeepLinkInterceptorInterface, so that it is listed with the other features'
 * interceptors.
 */
package com.calberio.android.eticketing.ui.home

import com.calberio.core.feature.deeplink.DeepLinkInterceptorInterface

class EticketingDeepLinkInterceptorInterface : DeepLinkInterceptorInterface
