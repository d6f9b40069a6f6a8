/*
 * A text-to-speech engine as the voice guidance uses it: set up (init), whether it can speak now
 * (isAvailable) or may once set up (isEnabled), say a text, and release the engine.
 */
package com.`is`.android.nornetor.domain.feedback

interface SpeechService {

    enum class State { NOT_INITIALIZED, INITIALIZING, INITIALIZATION_SUCCESS, INITIALIZATION_FAILED }

    val state: State
    val isEnabled: Boolean
    val isAvailable: Boolean

    fun init()
    fun say(text: String)
    fun release()
}
