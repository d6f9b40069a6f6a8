/*
 * The menu feature's deep-link interceptor. menuModule registers one shared instance, also bound
 * to DeepLinkInterceptorInterface, so that it is listed with the other features' interceptors.
 */
package com.calberio.menu.menu

import com.calberio.core.feature.deeplink.DeepLinkInterceptorInterface

class MenuDeepLinkInterceptorInterface : DeepLinkInterceptorInterface
