/*
 * Speaks text through Android's TextToSpeech engine and tracks whether that engine is ready in a
 * state field, which init and the engine's init listener change. Construction starts init, and the
 * listener reports success only when the device's default locale can be set as the speech
 * language. say speaks at once when an engine is held. When none is held, say creates one and
 * posts a delayed retry that speaks once the state shows success. A speak error makes say shut the
 * engine down and create a new one; release stops speech, shuts the engine down and drops it, so
 * the next say starts over.
 */
package com.`is`.android.nornetor.domain.feedback.tts

import android.content.Context
import android.os.Handler
import android.speech.tts.TextToSpeech
import com.calberio.log.Timber
import com.`is`.android.nornetor.domain.feedback.SpeechService
import java.util.Locale

/**
 * <code>AndroidNativeTTSService</code> implements the
 * {@link SpeechService} interface by making use of the native
 *
 * <see>TextToSpeech</see>
 * Android Native Text To Speech Engine.
 *
 * @param context Android Context
 */
class AndroidNativeTTSService(private val context: Context) : SpeechService {
    private var textToSpeech: TextToSpeech? = null

    /**
     * Starts as NOT_INITIALIZED, becomes INITIALIZING when init creates an engine, and otherwise
     * changes only inside the init listener, never from say or release.
     */
    override var state = SpeechService.State.NOT_INITIALIZED
        private set

    /**
     * isEnabled is true in every state except INITIALIZATION_FAILED, so it is already true before
     * init finishes; isAvailable needs a finished, successful init.
     */
    override val isEnabled get() = state != SpeechService.State.INITIALIZATION_FAILED
    override val isAvailable get() = state == SpeechService.State.INITIALIZATION_SUCCESS

    init {
        init()
    }

    override fun init() {
        val previousState = state
        try {
            state = SpeechService.State.INITIALIZING
            // The listener reads textToSpeech, which this assignment sets, to apply the language
            // once the engine reports its status.
            textToSpeech = TextToSpeech(context) {
                if (it == TextToSpeech.SUCCESS) {
                    val result: Int? = textToSpeech?.setLanguage(Locale.getDefault())
                    // Any other result counts as success, including null when no engine is held.
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Timber.w(Exception("This Language is not supported = " + Locale.getDefault()))
                        state = SpeechService.State.INITIALIZATION_FAILED
                    } else {
                        Timber.d(
                            """AndroidNativeTTSService: 
                            | Text-To-Speech engine is initialized = ${Locale.getDefault()}
                            | Result is = $result"""
                        )
                        state = SpeechService.State.INITIALIZATION_SUCCESS
                    }
                } else {
                    state = SpeechService.State.INITIALIZATION_FAILED
                }
            }
        } catch (e: Exception) {
            // A constructor failure leaves no engine and restores the earlier state, so the next
            // say tries init again.
            Timber.e(e)
            textToSpeech = null
            state = previousState
        }
    }

    override fun say(text: String) {
        try {
            if (textToSpeech == null) {
                init()
                // After 6000 ms the retry checks the state. While it is INITIALIZING, it checks
                // again every 1000 ms. On INITIALIZATION_SUCCESS it calls say again, which now
                // finds the engine and speaks. In any other state the text is dropped.
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        try {
                            if (state == SpeechService.State.INITIALIZING) {
                                // text to speech service is not initialized yet, check again in 1 second
                                Handler().postDelayed(this, 1000)
                                return
                            }
                            if (state == SpeechService.State.INITIALIZATION_SUCCESS) {
                                say(text)
                            }
                        } catch (e: Exception) {
                            Timber.e(e)
                        }
                    }
                }, 6000)
                return
            }
            // QUEUE_ADD puts the text after any speech already playing, and the text also serves
            // as the utterance id.
            val result = textToSpeech?.speak(
                text,
                TextToSpeech.QUEUE_ADD,
                null,
                text
            )
            if (result == TextToSpeech.ERROR) {
                // The engine is replaced, but this text is not spoken again.
                release()
                init()
            }
            Timber.d("AndroidNativeTTSService: %s", "text to speech = $text")
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    override fun release() {
        // Speech is stopped only while it is playing, before shutdown frees the engine.
        if (textToSpeech != null && textToSpeech?.isSpeaking == true) {
            textToSpeech?.stop()
        }
        textToSpeech?.shutdown()
        textToSpeech = null
    }
}
