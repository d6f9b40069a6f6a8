/*
 * Installation identity read from Firebase Installations; getId suspends until its task
 * completes and rethrows its failure.
 */
package com.calberio.messaging.google

import com.calberio.installation.Installation
import com.google.firebase.installations.FirebaseInstallations
import kotlinx.coroutines.tasks.await

class GoogleInstallation(
    private val delegate: FirebaseInstallations = FirebaseInstallations.getInstance(),
) : Installation {
    override suspend fun getId(): String = delegate.getId().await()
}
