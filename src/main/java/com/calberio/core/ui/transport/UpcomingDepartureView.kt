/*
 * A departure badge for one stop departure that shows a countdown, a clock time or a free-text
 * message, coloured and iconed by its real-time status. Construction inflates the layout, applies
 * the XML border and icon-position attributes, and wires a click that reacts only to canceled
 * departures. The model overload of setSchedule reduces a StopPointTimeSchedule to plain fields
 * and hands them to the detailed overload. That overload stores the status read later by onClick,
 * picks countdown or clock time from the display format, and hides the whole view when nothing
 * printable remains.
 */
package com.calberio.core.ui.transport

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.transition.AutoTransition
import androidx.transition.Transition
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import com.calberio.core.R
import com.calberio.core.databinding.UpcomingDepartureBinding
import com.calberio.core.util.date.CoreFormatTools
import com.calberio.design.tools.alert
import com.calberio.model.core.data.place.RealTimeStatus
import com.calberio.model.core.data.place.StopPointTimeSchedule
import com.`is`.android.sharedextensions.dp2px
import kotlin.time.Duration.Companion.minutes

class UpcomingDepartureView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
    defStyleRes: Int
) :
    ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    enum class BorderType {
        Enabled, Disabled, DisabledInline;
    }

    enum class IconPosition {
        TopLeft, TopRight;
    }

    enum class RealtimeDepartureDisplayFormat {
        MIXED,      // displays the departure time delay when under an hour, otherwise the departure time
        ETA,        // displays departure time delay
        EXACT_TIME; // displays departure time
        companion object {
            /**
             * Any key other than the two listed falls back to MIXED, so an empty or misspelt
             * resource value still yields a format.
             */
            @JvmStatic
            fun fromKey(key: String) = when (key) {
                "EXACT_TIME" -> EXACT_TIME
                "ETA" -> ETA
                else -> MIXED
            }
        }
    }

    enum class TheoreticDepartureDisplayFormat {
        ETA,        // displays departure time delay
        EXACT_TIME; // displays departure time
        companion object {
            /**
             * Only "ETA" selects the countdown; every other key gives EXACT_TIME.
             */
            @JvmStatic
            fun fromKey(key: String) = when (key) {
                "ETA" -> ETA
                else -> EXACT_TIME
            }
        }
    }

    private lateinit var binding: UpcomingDepartureBinding

    /**
     * Written by each detailed setSchedule call and read by onClick; it stays null until a
     * schedule is set, so clicks do nothing before then.
     */
    private var currentRealTimeMode: RealTimeStatus? = null

    constructor(context: Context) : this(context, null, 0, 0)

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0, 0)

    init {
        inflate(context, R.layout.upcoming_departure, this)
        // The binding must exist before readPropertiesAndInitialize runs, because every setter it
        // calls goes through binding.
        binding = UpcomingDepartureBinding.bind(this)
        readPropertiesAndInitialize(attrs)
        binding.root.setOnClickListener {
            onClick()
        }
    }

    /**
     * Only a CANCELED status opens the explanatory alert; any other status, or none yet, makes the
     * click a no-op.
     */
    private fun onClick() {
        if (currentRealTimeMode == RealTimeStatus.CANCELED) {
            context.alert(context.getString(R.string.roadmap_real_time_cancel_departure_popup_detail)) {
                positiveButton(R.string.close) { }
            }.show()
        }
    }

    @Suppress("MagicNumber")
    private fun readPropertiesAndInitialize(attrs: AttributeSet?) {
        // Layout previews get fixed sample content instead of styled attributes, and setup stops
        // there.
        if (isInEditMode) {
            binding.text.text = "14 min"
            binding.symbol.isVisible = true
            handleCanceledStatus(true)
            return
        }

        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.UpcomingDepartureView, 0, 0)
        // A missing borderType attribute reads as 0, so Enabled is the default, and unknown
        // integers leave the text's background and padding untouched.
        typedArray.getInt(
            R.styleable.UpcomingDepartureView_borderType,
            0
        ).let { inflatedValue ->
            when (inflatedValue) {
                0 -> setBorderType(BorderType.Enabled)
                1 -> setBorderType(BorderType.Disabled)
                2 -> setBorderType(BorderType.DisabledInline)
                else -> Unit
            }
        }
        // A missing iconPosition reads as 1, which maps to TopLeft; note that 0 maps to TopRight,
        // the reverse of the enum's declaration order.
        typedArray.getInt(
            R.styleable.UpcomingDepartureView_iconPosition,
            1
        ).let { inflatedValue ->
            when (inflatedValue) {
                0 -> setIconPosition(IconPosition.TopRight)
                1 -> setIconPosition(IconPosition.TopLeft)
                else -> Unit
            }
        }
        // Recycling comes only after both attributes are read, since the TypedArray must not be
        // used afterwards.
        typedArray.recycle()
    }

    private fun handleCanceledStatus(icCanceled: Boolean) {
        // The canceled icon goes in the start-side compound slot, and resource id 0 clears that
        // slot.
        binding.text.setCompoundDrawablesWithIntrinsicBounds(
            if (icCanceled) R.drawable.ic_canceled else 0,
            0,
            0,
            0
        )
    }

    fun hideSchedule() {
        binding.root.isGone = true
    }

    /**
     * Only Enabled gets the framed background; for example Enabled pads 8dp horizontally and 4dp
     * vertically, Disabled 4dp horizontally and none vertically, DisabledInline none at all.
     */
    fun setBorderType(type: BorderType) {
        binding.text.background = when (type) {
            BorderType.Enabled -> ContextCompat.getDrawable(
                context,
                R.drawable.realtime_real_background
            )
            else -> null
        }

        val textPadding = when (type) {
            BorderType.Enabled -> dp2px(context, 8)
            BorderType.Disabled -> dp2px(context, 4)
            BorderType.DisabledInline -> 0
        }

        val textPaddingVertical = when (type) {
            BorderType.Enabled -> dp2px(context, 4)
            else -> 0
        }

        binding.text.setPadding(
            textPadding,
            textPaddingVertical,
            textPadding,
            textPaddingVertical
        )
    }

    fun setIconPosition(position: IconPosition) {
        // Cloning the current layout keeps every other constraint, so only the symbol's anchors
        // change.
        val set = ConstraintSet()
        set.clone(this)
        // Tying both the symbol's top and bottom to the text's top centres the symbol vertically
        // on the text's upper edge.
        set.connect(binding.symbol.id, ConstraintSet.BOTTOM, binding.text.id, ConstraintSet.TOP)
        set.connect(binding.symbol.id, ConstraintSet.TOP, binding.text.id, ConstraintSet.TOP)
        when (position) {
            IconPosition.TopLeft -> {
                // With both horizontal sides on the text's start edge, the symbol is centred on
                // that edge, straddling the top-left corner.
                set.connect(
                    binding.symbol.id,
                    ConstraintSet.END,
                    binding.text.id,
                    ConstraintSet.START
                )
                set.connect(
                    binding.symbol.id,
                    ConstraintSet.START,
                    binding.text.id,
                    ConstraintSet.START
                )
            }
            IconPosition.TopRight -> {
                // The mirror case centres the symbol on the text's end edge, at the top-right
                // corner.
                set.connect(
                    binding.symbol.id,
                    ConstraintSet.START,
                    binding.text.id,
                    ConstraintSet.END
                )
                set.connect(
                    binding.symbol.id,
                    ConstraintSet.END,
                    binding.text.id,
                    ConstraintSet.END
                )
            }
        }
        val transition = AutoTransition()
        transition.duration = 300 // animation duration in milliseconds
        transition.ordering = TransitionSet.ORDERING_SEQUENTIAL // sequential ordering
        transition.addListener(object : Transition.TransitionListener {
            override fun onTransitionEnd(transition: Transition) = Unit
            override fun onTransitionResume(transition: Transition) = Unit
            override fun onTransitionPause(transition: Transition) = Unit
            override fun onTransitionCancel(transition: Transition) = Unit
            override fun onTransitionStart(transition: Transition) = Unit
        })
        // This must run before applyTo so the transition captures the old positions and animates
        // to the new ones over 300 ms.
        TransitionManager.beginDelayedTransition(this, transition)
        set.applyTo(this)
        // Rotation is set after the constraint change and is not part of the animated layout move.
        when (position) {
            IconPosition.TopLeft -> binding.symbol.rotation = 270f
            IconPosition.TopRight -> binding.symbol.rotation = 0f
        }
    }

    fun setSchedule(
        realTimeMode: RealTimeStatus,
        info: String?,
        departureWait: Long?,
        departureHour: String?,
        realtimeDisplayFormat: RealtimeDepartureDisplayFormat = RealtimeDepartureDisplayFormat.fromKey(
            resources.getString(R.string.realtime_departure_display_format)
        ),
        theoreticDisplayFormat: TheoreticDepartureDisplayFormat = TheoreticDepartureDisplayFormat.fromKey(
            resources.getString(R.string.theoretic_departure_display_format)
        )
    ) {
        // Stored first so a later click sees this status even if the view ends up hidden below.
        currentRealTimeMode = realTimeMode

        // DISPLAYINFO counts as real time for colours, icon and wording, though its text comes
        // from info rather than times.
        val isRealTime = realTimeMode in listOf(RealTimeStatus.REALTIME, RealTimeStatus.DISPLAYINFO)
        val isCanceled = realTimeMode == RealTimeStatus.CANCELED

        val textColor = ContextCompat.getColorStateList(
            context,
            if (isRealTime)
                com.calberio.design.R.color.realtime_view_realtime_color
            else
                com.calberio.design.R.color.realtime_view_theoretic_color
        )

        val realTimeBorderColorList = ContextCompat.getColorStateList(
            context,
            if (isRealTime)
                com.calberio.design.R.color.realtime_view_realtime_border_color
            else
                com.calberio.design.R.color.realtime_view_theoretic_border_color
        )

        // MIXED example: departureWait 1800 seconds is under 3600, so a countdown shows; 4000
        // shows the clock time; null becomes Long.MAX_VALUE and also shows the clock time.
        val showClosestDeparture = when (isRealTime) {
            true -> when (realtimeDisplayFormat) {
                RealtimeDepartureDisplayFormat.MIXED -> (departureWait
                    ?: Long.MAX_VALUE) < 60.minutes.inWholeSeconds

                RealtimeDepartureDisplayFormat.ETA -> true
                RealtimeDepartureDisplayFormat.EXACT_TIME -> false
            }

            false -> when (theoreticDisplayFormat) {
                TheoreticDepartureDisplayFormat.ETA -> true
                TheoreticDepartureDisplayFormat.EXACT_TIME -> false
            }
        }

        // If a countdown is chosen but departureWait is null, the text ends up empty and the blank
        // check at the end hides the view.
        binding.text.text = when {
            realTimeMode == RealTimeStatus.DISPLAYINFO -> info ?: ""
            showClosestDeparture -> departureWait?.let {
                CoreFormatTools.formatDurationToDisplay(
                    it,
                    context.resources,
                    CoreFormatTools.DurationDepth.Minute
                ).toString()
            }
            else -> departureHour ?: ""
        }

        binding.text.setTextColor(textColor)
        // The border tint follows the status, while the symbol is tinted with the text colour so
        // icon and label match.
        ViewCompat.setBackgroundTintList(binding.text, realTimeBorderColorList)
        ViewCompat.setBackgroundTintList(binding.symbol, textColor)
        // The symbol is shown only for real-time statuses; canceled and theoretical ones hide it.
        binding.symbol.isGone = !isRealTime

        handleCanceledStatus(isCanceled)

        if (isRealTime) {
            // Posting defers the start to the view's message queue; the symbol's drawable must be
            // an AnimationDrawable or this cast throws.
            binding.symbol.post {
                (binding.symbol.drawable as AnimationDrawable).start()
            }
        }

        // The spoken description wraps the already chosen display text in a status-specific
        // phrase, so it must be built after the text is set.
        binding.root.contentDescription = context.getString(
            when {
                isRealTime -> R.string.roadmap_real_time_description_departure_real_time
                isCanceled -> R.string.roadmap_real_time_description_departure_canceled
                else -> R.string.roadmap_real_time_description_departure_theorical
            },
            binding.text.text
        )

        // Any whitespace-only result, whether from a null info, hour or wait, collapses the view.
        if (binding.text.text.isBlank()) {
            hideSchedule()
        } else {
            binding.root.isGone = false
        }
    }

    fun setSchedule(
        schedule: StopPointTimeSchedule?,
        realtimeDisplayFormat: RealtimeDepartureDisplayFormat = RealtimeDepartureDisplayFormat.fromKey(
            resources.getString(R.string.realtime_departure_display_format)
        ),
        theoreticDisplayFormat: TheoreticDepartureDisplayFormat = TheoreticDepartureDisplayFormat.fromKey(
            resources.getString(R.string.theoretic_departure_display_format)
        )
    ) {
        // A null schedule only hides the view, leaving text, colours and the stored status from
        // any earlier call as they were.
        if (schedule == null) {
            hideSchedule()
        } else {
            setSchedule(
                schedule.realTime,
                schedule.info,
                schedule.departureWait,
                CoreFormatTools.getHours(schedule.departureDateTime),
                realtimeDisplayFormat,
                theoreticDisplayFormat
            )
        }
    }
}
