/*
 * Marks a feature's deep-link interceptor. Each feature module registers its interceptor as a
 * single bound to this type (menu, schedules, journey settings, home), so the program can gather
 * them all from Koin; the type carries no members of its own.
 */
package com.calberio.core.feature.deeplink

interface DeepLinkInterceptorInterface
