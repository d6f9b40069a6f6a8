/*
 * Binds Messaging and Installation to Google-backed singletons, each built on first request
 * because createdAtStart is false.
 */
package com.calberio.messaging.google.koin

import com.calberio.installation.Installation
import com.calberio.messaging.Messaging
import com.calberio.messaging.google.GoogleInstallation
import com.calberio.messaging.google.GoogleMessaging
import org.koin.dsl.module

val messagingModule = module(createdAtStart = false) {
    single<Messaging> { GoogleMessaging() }
    single<Installation> { GoogleInstallation() }
}
