/*
 * Stand-in for Firebase Installations (com.google.firebase:firebase-installations), which is not
 * served here with the rest of Firebase. Only getInstance and getId: the id is made on the device
 * once per process (a random UUID, as the real service makes its ids locally) and never sent.
 */
package com.google.firebase.installations

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseInstallations private constructor() {

    private val installationId: String by lazy { UUID.randomUUID().toString().replace("-", "").take(22) }

    fun getId(): Task<String> = Tasks.forResult(installationId)

    companion object {
        private val defaultInstance by lazy { FirebaseInstallations() }

        @JvmStatic
        fun getInstance(): FirebaseInstallations = defaultInstance
    }
}
