/*
 * This app installation's identity for the push services: a stable id, read by suspending until
 * the installation service answers.
 */
package com.calberio.installation

interface Installation {
    suspend fun getId(): String
}
