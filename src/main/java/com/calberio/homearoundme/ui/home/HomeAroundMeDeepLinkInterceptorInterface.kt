/*
 * The home feature's deep-link interceptor for the around-me view of the home map. The home module registers one
 * shared instance, also bound to DeepLinkInterceptorInterface, so that it is listed with the other
 * features' interceptors.
 */
package com.calberio.homearoundme.ui.home

import com.calberio.core.feature.deeplink.DeepLinkInterceptorInterface

class HomeAroundMeDeepLinkInterceptorInterface : DeepLinkInterceptorInterface
