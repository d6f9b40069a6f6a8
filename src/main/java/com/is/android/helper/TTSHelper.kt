/*
 * Turns stop and departure data into localized sentences and speaks them through Android's
 * TextToSpeech engine. The engine is built lazily on the first readString call. Its asynchronous
 * init callback sets the language and the state field, then replays any texts held in
 * readingQueue. Meanwhile readString schedules a delayed retry for the text that triggered
 * creation. The read methods build text from string and plural resources and insert a pause
 * marker; readString splits on that marker and speaks each part as its own utterance, followed by
 * silence. shutUp stops speech and, when asked, releases the engine so the next read rebuilds it.
 */
package com.`is`.android.helper

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.text.TextUtils
import com.calberio.core.R
import com.calberio.core.util.FormatTools
import com.calberio.log.Timber
import com.`is`.android.domain.schedules.nextdepartures.NextDepartures
import com.`is`.android.domain.schedules.nextdepartures.v3.SchedulesStopArea
import java.util.Locale

class TTSHelper(context: Context) {
    companion object {
        /**
         * Applied with setSpeechRate right after construction; 1.0 is the engine's normal pace, so
         * speech is slightly slower.
         */
        private const val TTS_SPEECH_RATE = 0.8f

        /**
         * Used as a regex by readString to split text into separately spoken parts, so it must not
         * occur in ordinary spoken text.
         */
        private const val TTS_PAUSE_PATTERN = "#SILENCE#"
    }

    /**
     * Null until init builds it; set back to null by shutUp(true) or a failed constructor.
     * readString tests it to decide whether to create an engine.
     */
    private var mTTS: TextToSpeech? = null
    /**
     * Created in init and replayed then cleared by the init callback only on success.
     */
    private var readingQueue: MutableList<String>? = null
    /**
     * Written by init and its callback; the delayed retry in readString polls it.
     */
    private var state = State.NOT_INITIALIZED
    /**
     * Called from onDone, so it fires once per finished utterance, not once per readString call.
     */
    private var listener: TSSReadingListener? = null
    private val context = context

    enum class State {
        NOT_INITIALIZED, INITIALIZING, INITIALIZATION_SUCCESS, INITIALIZATION_FAILED
    }

    fun setListener(listener: TSSReadingListener) {
        this.listener = listener
    }

    /**
     * Does nothing when an engine exists. The constructor returns at once, and the status callback
     * runs later, after mTTS has been assigned, which is why the callback can use mTTS.
     */
    private fun init() {
        if (mTTS == null) {
            readingQueue = ArrayList()
            state = State.INITIALIZING

            try {
                mTTS = TextToSpeech(context, { status ->
                    val currentState: State
                    if (status == TextToSpeech.SUCCESS) {
                        // Only LANG_MISSING_DATA and LANG_NOT_SUPPORTED count as failure below;
                        // any other result, such as a country-level match, counts as success.
                        val result = mTTS?.setLanguage(Locale.getDefault())
                        mTTS?.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
                            override fun onStart(utteranceId: String?) {
                            }

                            override fun onDone(utteranceId: String?) {
                                listener?.onFinishedReading()
                            }

                            override fun onError(utteranceId: String?) {
                            }
                        })

                        if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {
                            Timber.d(String.format("TTSHelper: %s", "Text-To-Speech engine is initialized = " + Locale.getDefault()))
                            currentState = State.INITIALIZATION_SUCCESS

                        } else {
                            Timber.w(Exception("This Language is not supported = " + Locale.getDefault()))
                            currentState = State.INITIALIZATION_FAILED
                        }
                    } else {
                        currentState = State.INITIALIZATION_FAILED
                    }

                    // State is set before the replay so the retry polling in readString sees the
                    // final outcome.
                    state = currentState

                    if (currentState == State.INITIALIZATION_SUCCESS) {
                        // Each replayed text goes through readString, which now takes the engine
                        // branch because mTTS is set.
                        readingQueue?.let {
                            for (text in it) {
                                readString(text)
                            }
                        }

                        readingQueue?.clear()
                    }
                })
                // Runs right after construction, possibly before the status callback has fired.
                mTTS?.setSpeechRate(TTS_SPEECH_RATE)

            } catch (exception: Exception) {
                Timber.w(exception)
                // Clearing the engine lets a later readString attempt construction again.
                mTTS = null
                state = State.INITIALIZATION_FAILED
            }
        }
    }

    fun readNextDepartureWithTime(context: Context,
                                  stopAreaName: String,
                                  stopAreaToName: String?,
                                  waitingTime: Int?) {

        // waitingTime is in seconds and truncated to whole minutes; null or under 60 gives 0. For
        // example, 150 gives 2.
        var waitingTimeInMinutes = 0
        if (waitingTime != null && waitingTime >= 60) {
            waitingTimeInMinutes = waitingTime / 60
        }
        val formatNextDepartureFormat = FormatTools.formatNextDepartureFormat(waitingTimeInMinutes, context.getString(R.string.suffix_unit_hour))
        // A null destination is read as an empty string.
        val textToRead = String.format("%s", context.getString(R.string.aroundme_v3_tts_next_departure, stopAreaName, stopAreaToName ?: "", formatNextDepartureFormat))
        readString(textToRead)
    }

    fun readNextDepartures(stopAreaName: String, nextDeparturesList: List<NextDepartures>?, distance: Int) {
        // Uses the variant that includes the distance only when distance is positive; 0 or
        // negative uses the name-only text.
        val stopAreaName = if (distance > 0) {
            context.getString(R.string.aroundme_v3_tts_stop_point, stopAreaName, distance)
        } else {
            context.getString(R.string.aroundme_v3_tts_stop_point_simple, stopAreaName)
        }

        var nextDeparturesTextToRead = ""
        // For each group, only the first two departures are read. Each wait time is converted from
        // seconds to whole minutes: 125 s gives 2 min, and 3700 s gives 61 min, which
        // getHourAndMinutes reads as 1 hour plus 1 minute. Sentences are appended with a leading
        // space.
        if (nextDeparturesList != null && nextDeparturesList.isNotEmpty()) {
            for (nextDeparturesItem in nextDeparturesList) {
                val nextdepartures = nextDeparturesItem.nextdepartures
                if (nextdepartures != null && nextdepartures.isNotEmpty()) {

                    val firstDeparture = nextDeparturesItem.nextdepartures[0]
                    var waitingTime = 0
                    if (firstDeparture.departurewait >= 60) {
                        waitingTime = firstDeparture.departurewait / 60
                    }
                    val formatNextDepartureFormat = getHourAndMinutes(context, waitingTime)

                    var formatSecondNextDepartureFormat = ""
                    if (nextDeparturesItem.nextdepartures.size > 1) {
                        val secondDeparture = nextDeparturesItem.nextdepartures[1]
                        var secondWaitingTime = 0
                        if (secondDeparture.departurewait >= 60) {
                            secondWaitingTime = secondDeparture.departurewait / 60
                        }

                        formatSecondNextDepartureFormat = getHourAndMinutes(context, secondWaitingTime)
                    }

                    // Empty only when the group has a single departure, which selects the
                    // one-departure sentence.
                    if (TextUtils.isEmpty(formatSecondNextDepartureFormat)) {
                        nextDeparturesTextToRead = String.format("%s %s", nextDeparturesTextToRead, context.getString(R.string.aroundme_v3_tts_next_departure, firstDeparture.linettsname, firstDeparture.destinationdisplay, formatNextDepartureFormat))
                    } else {
                        nextDeparturesTextToRead = String.format("%s %s", nextDeparturesTextToRead, context.getString(R.string.aroundme_v3_tts_second_next_departure, firstDeparture.linettsname, firstDeparture.destinationdisplay, formatNextDepartureFormat, formatSecondNextDepartureFormat))
                    }
                }
            }
        }

        // Stop name and departures are two readString calls; the departures text is passed even
        // when empty.
        readString(stopAreaName)
        readString(nextDeparturesTextToRead)
    }

    /**
     * Reads the stop area name followed by the next departures of [schedulesStopArea].
     * @param schedulesStopArea The stop area for which next departures should be read
     * @param stopAreaName The name of the stop area
     */
    fun readNextDeparture(schedulesStopArea: SchedulesStopArea, stopAreaName: String) {
        val nextDepartureText = getNextDepartureString(schedulesStopArea, stopAreaName, TTS_PAUSE_PATTERN)
        readString(nextDepartureText)
    }

    /**
     * Builds the text to read for the stop area name and the next departures of [schedulesStopArea],
     * grouped by line and destination.
     * @param schedulesStopArea The stop area for which next departures should be read
     * @param stopAreaName The name of the stop area
     * @param pausePattern Pause pattern
     */
    @JvmOverloads
    fun getNextDepartureString(schedulesStopArea: SchedulesStopArea, stopAreaName: String, pausePattern: String = TTS_PAUSE_PATTERN): String {
        val textToRead = StringBuilder()
        val noNextDeparturesText = context.getString(R.string.aroundme_v3_tts_stop_point_simple, stopAreaName)
        // Output always begins with the stop name and one pause marker, even when there are no
        // lines.
        textToRead.append(noNextDeparturesText).append(" ").append(pausePattern)
        val lines = schedulesStopArea.lines
        // Insertion order keeps lines and destinations in the order they first appear. Keying by
        // linettsname merges lines that share a spoken name.
        val linesMap = LinkedHashMap<String, MutableMap<String, MutableList<String>>>(lines?.size ?: 0)
        lines?.forEach { line ->
            line?.directions?.forEach { direction ->
                direction?.times?.forEach { next ->
                    next.completeWithLineDeparture(line.line)
                    val waitingTime = next.departurewait

                    var formatNextDeparture = 0
                    if (waitingTime >= 60) {
                        formatNextDeparture = waitingTime / 60
                    }
                    val lineTtsName = next.linettsname
                    val destination = next.destinationdisplay
                    val formattedWaitTime = getHourAndMinutes(context, formatNextDeparture)

                    // Get-or-create, then store back, so the inner map and list are shared with
                    // the outer map.
                    val directionsMap = linesMap[lineTtsName] ?: LinkedHashMap()
                    linesMap[lineTtsName] = directionsMap

                    val waitTimesList = directionsMap[destination] ?: ArrayList()
                    directionsMap[destination] = waitTimesList

                    waitTimesList.add(formattedWaitTime)
                }
            }
        }
        // Lines are separated by two pause markers and destinations by one, and the wait times for
        // each destination are joined with commas. Example: line A to X at 2 and 5 min gives the
        // stop text, a marker, then the line A phrase and the X phrase with 2 min, 5 min.
        linesMap.entries.forEachIndexed { index, (lineTtsName, directionsMap) ->
            if (index > 0) textToRead.append(pausePattern).append(" ").append(pausePattern)
            textToRead.append(context.getString(R.string.aroundme_v3_tts_next_departure_line, lineTtsName))
            directionsMap.entries.forEachIndexed { i, (destination, waitTimesList) ->
                if (i > 0) textToRead.append(pausePattern)
                textToRead.append(context.getString(R.string.aroundme_v3_tts_next_departure_direction_time, destination, TextUtils.join(", ", waitTimesList.toTypedArray())))
            }
        }
        return textToRead.toString()
    }

    /**
     * Below 60 minutes only the minutes plural is used. Otherwise the hours plural and the minutes
     * plural are joined with no separator: 125 gives 2 hours plus 5 minutes, and 120 still appends
     * a 0 minutes phrase.
     */
    private fun getHourAndMinutes(context: Context, wholeMinutes: Int): String {
        return if (wholeMinutes < 60) {
            context.resources.getQuantityString(R.plurals.aroundme_v3_tts_minutes, wholeMinutes, wholeMinutes)
        } else {
            val hours = wholeMinutes / 60
            val minutes = wholeMinutes % 60
            context.resources.getQuantityString(R.plurals.aroundme_v3_tts_hours, hours, hours) +
                    context.resources.getQuantityString(R.plurals.aroundme_v3_tts_minutes, minutes, minutes)
        }
    }

    /**
     * Without an engine it calls init and polls: after 6 s, INITIALIZING reschedules every 1 s,
     * success re-enters readString, and failure queues the text. Handler() binds to the calling
     * thread's Looper, so callers need a Looper thread.
     */
    fun readString(text: String) {
        try {
            if (mTTS == null) {
                init()

                // Retry once the engine has had time to initialize
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        try {
                            if (state == State.INITIALIZING) {
                                Handler().postDelayed(this, 1000L)
                            } else if (state == State.INITIALIZATION_SUCCESS) {
                                readString(text)
                            } else if (state == State.INITIALIZATION_FAILED) {
                                readingQueue?.add(text)
                            }
                        } catch (exception: Exception) {
                            Timber.e(exception)
                        }
                    }
                }, 6000)

            } else {
                // Until the engine reports success, the text is queued for the init callback to replay.
                if (state != State.INITIALIZATION_SUCCESS) {
                    readingQueue?.add(text)
                    return
                }

                // Each part between pause markers is spoken separately, followed by a short silence
                val regex = Regex(TTS_PAUSE_PATTERN)
                val textToRead = text.split(regex).dropLastWhile { it.isEmpty() }.toTypedArray()

                // Every part is appended behind whatever the engine is already saying.
                var queueMode = TextToSpeech.QUEUE_ADD
                for (index in textToRead.indices) {
                    if (index > 0) {
                        queueMode = TextToSpeech.QUEUE_ADD
                    }

                    val params = Bundle()
                    params.putString(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "")
                    // Trims every character at or below a space from both ends.
                    val result = mTTS?.speak(textToRead[index].trim { it <= ' ' }, queueMode, params, "readString")
                    if (result == TextToSpeech.ERROR) {
                        // On ERROR the engine is shut down and rebuilt; the rest of the loop then
                        // speaks through the new instance, which may not be initialized yet.
                        shutUp(true)
                        init()
                    }

                    // Adds 500 ms of silence after every part, including the last.
                    mTTS?.playSilence(500, TextToSpeech.QUEUE_ADD, null)
                }

                Timber.d("TTSHelper: %s", "text to speech = " + text)
            }

        } catch (exception: Exception) {
            // Any failure keeps the text in the queue so a later successful init can replay it.
            readingQueue?.add(text)
            Timber.e(exception)
        }

    }

    /**
     * Stops only if speech is in progress. The finally block runs the shutdown even if stop
     * throws, and nulling mTTS makes the next readString call init again.
     */
    fun shutUp(shutDown: Boolean = false) {
        try {
            if (mTTS != null && mTTS?.isSpeaking!!) {
                mTTS?.stop()
            }

        } catch (exception: IllegalArgumentException) {
            Timber.e(exception)
        } finally {
            if (shutDown) {
                mTTS?.shutdown()
                mTTS = null
            }
        }
    }

    interface TSSReadingListener {
        fun onFinishedReading()
    }
}
