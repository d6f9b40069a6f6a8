/*
 * Waiting room of a dynamic ride share that the roadmap just asked for: the user's journey (its
 * id, the kind of ride sharing, dynamic or not, from the intent's extras) waits there for a driver
 * to answer. It says so and names the request until the user leaves.
 */
package com.`is`.android.views.userjourneys.waitingroom

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.`is`.android.R

class WaitingRoomActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val userJourneyId = intent.getStringExtra("intent_ujid")
        val dynamic = intent.getBooleanExtra("intent_is_dynamic", false)
        setContentView(TextView(this).apply {
            id = R.id.waiting_room_text
            text = getString(
                if (dynamic) R.string.roadmap_waiting_room_dynamic else R.string.roadmap_waiting_room,
                userJourneyId.orEmpty()
            )
        })
    }
}
