/*
 * Keeps one tagged usage event in the BI store on the device; the BI worker sends the stored
 * events to the server later, in batches. The tags arrive as text, keyed by tag name.
 */
package com.calberio.bicollector.usecases

import com.calberio.repository.bicollector.BIRepository

class SendTagsBIUseCase(private val repository: BIRepository) {
    suspend operator fun invoke(event: String, type: String?, tags: Map<String, String>) {
        repository.saveEvent(event, type, tags)
    }
}
