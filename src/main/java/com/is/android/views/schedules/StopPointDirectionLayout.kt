/*
 * A header view shows a schedule direction's destination name and a change-direction arrow for one
 * stop point, and reports lookups and direction switches to two optional listeners. getStopPoint
 * finds the requested stop in the direction list and reports it through onStopPointRetrieved. It
 * then calls updateHeaderDirection, which fills the destination text and shows the arrow only when
 * the same stop exists in another direction. changeDirection picks the other direction, rotates
 * the arrow and sends the matching stop to both listeners. A null or empty list goes through
 * handleError instead.
 */
package com.`is`.android.views.schedules

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView

import com.calberio.instantbase.model.schedules.nextdepartures.v3.ScheduleDirection
import com.calberio.instantbase.model.stop.StopPoint
import com.calberio.log.Timber
import com.`is`.android.R
import com.calberio.sdk.tools.StringTools

class StopPointDirectionLayout : RelativeLayout {

    /**
     * Set once in init, which every constructor calls, so the public setters always find them
     * assigned.
     */
    private lateinit var directionStopContainer: RelativeLayout
    private lateinit var destinationStopText: TextView
    private lateinit var changeDirectionButton: ImageButton

    /**
     * Receives both onStopPointRetrieved and onDirectionChange.
     */
    private var stopPointDirectionListener: StopPointDirectionListener? = null

    /**
     * Receives only onDirectionChange; the lookup and error paths never notify it.
     */
    private var stopPointDirectionForActivityListener: StopPointDirectionListener? = null

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        // With this view as root, the inflated children are attached here, so the findViewById
        // calls below search inside this layout.
        val layout: View = inflate(context, R.layout.layout_stop_point_direction, this)
        // The single-argument constructor passes null attrs, in which case every inner padding
        // below falls back to 0.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.StopPointDirectionLayout, 0, 0)

        val innerPaddingLeft = ta.getDimensionPixelSize(
            R.styleable.StopPointDirectionLayout_innerPaddingLeft, 0
        )
        val innerPaddingRight = ta.getDimensionPixelSize(
            R.styleable.StopPointDirectionLayout_innerPaddingRight, 0
        )
        val innerPaddingTop = ta.getDimensionPixelSize(
            R.styleable.StopPointDirectionLayout_innerPaddingTop, 0
        )
        val innerPaddingBottom = ta.getDimensionPixelSize(
            R.styleable.StopPointDirectionLayout_innerPaddingBottom, 0
        )
        ta.recycle()
        // The inner padding attributes become margins on the header container, not padding; for
        // example innerPaddingLeft of 16px gives the container a 16px left margin.
        val headerPaddingLayoutParams =
            LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
        headerPaddingLayoutParams.setMargins(
            innerPaddingLeft,
            innerPaddingTop,
            innerPaddingRight,
            innerPaddingBottom
        )

        directionStopContainer = layout.findViewById(R.id.header_direction_stop_container)
        directionStopContainer.layoutParams = headerPaddingLayoutParams
        destinationStopText = layout.findViewById(R.id.text_destination_stop)
        changeDirectionButton = layout.findViewById(R.id.button_change_direction)
    }

    fun setDirectionStopContainerVisibility(visibility: Boolean) {
        directionStopContainer.visibility = if (visibility) RelativeLayout.VISIBLE else RelativeLayout.GONE
    }

    fun setDestinationStopText(text: String) {
        destinationStopText.text = text
    }

    fun setChangeDirectionButtonVisibility(visibility: Boolean) {
        // INVISIBLE keeps the arrow's space in the layout, so the destination text does not move
        // when the arrow appears or disappears.
        changeDirectionButton.visibility =
            if (visibility) ImageButton.VISIBLE else ImageButton.INVISIBLE
        // The arrow's visibility also enables or disables the container, which holds the click
        // listener, so a hidden arrow means taps do nothing.
        setStopPointDirectionEnabled(visibility)
    }

    fun setStopPointDirectionEnabled(enabled: Boolean) {
        directionStopContainer.isEnabled = enabled
    }

    fun setListenerChangeDirectionButton(listener: OnClickListener) {
        // The listener goes on the whole container rather than the arrow button, and it only fires
        // while the container is enabled.
        directionStopContainer.setOnClickListener(listener)
    }

    fun setStopPointDirectionListener(stopPointDirectionListener: StopPointDirectionListener) {
        this.stopPointDirectionListener = stopPointDirectionListener
    }

    fun setStopPointDirectionForActivityListener(stopPointDirectionForActivityListener: StopPointDirectionListener?) {
        this.stopPointDirectionForActivityListener = stopPointDirectionForActivityListener
    }

    /*
     * Changement d'affichage des informations d'arrêt et de direction selon les données de la réponse
     */
    fun updateHeaderDirection(
        stopPoint: StopPoint?,
        currentScheduleDirection: ScheduleDirection?,
        scheduleDirectionList: List<ScheduleDirection>?
    ) {

        // With no direction or an empty display, nothing is touched, so the previous text and
        // arrow state stay on screen.
        if ((null != currentScheduleDirection) && !currentScheduleDirection.display.isNullOrEmpty()) {
            setDirectionStopContainerVisibility(true)

            // The display of the list entry with the same direction code wins over the current
            // direction's own display; "--" is used only when both are missing.
            val destinationStopName: String = if ((null != scheduleDirectionList) && (null != currentScheduleDirection)
            ) {
                scheduleDirectionList.firstOrNull {
                    it.direction == currentScheduleDirection.direction
                }?.display ?: currentScheduleDirection.display!!
            } else currentScheduleDirection?.display ?: "--"

            setDestinationStopText(destinationStopName)

            //Les arrêts en doublon doivent posséder une flèche de changement de direction
            //seulement si un doublon de cet arrêt existe dans la direction opposée
            if (null != stopPoint) setChangeDirectionButtonVisibility(false)
            if ((null != stopPoint) && (null != scheduleDirectionList) && (scheduleDirectionList.size > 1)) {
                // Any single match in any other direction shows the arrow; this loop never hides
                // it, so a shown arrow stays until setChangeDirectionButtonVisibility(false) is
                // called.
                scheduleDirectionList?.filter {
                    currentScheduleDirection?.direction != it.direction
                }?.forEach {
                    // A duplicate must have the same name and the same stop area id, and both stop
                    // areas must be non-null.
                    it.stopPoints.firstOrNull { sp ->
                        sp.stopArea != null && stopPoint.stopArea != null &&
                                (stopPoint.name == sp.name && sp.stopArea?.id == stopPoint.stopArea?.id)

                    }?.run {
                        setChangeDirectionButtonVisibility(true)
                    }
                }

            }
        }
    }

    /*
   * Transmet aux listeners le stopPoint associé à la direction opposée de stopPoint.
   * Si stopPoint possède des arrêts doublons, transmet l'arrêt duplicata dans la direction opposée
   */
    fun changeDirection(
        stopPoint: StopPoint?,
        scheduleDirectionList: List<ScheduleDirection>?,
        currentScheduleDirection: ScheduleDirection?
    ) {
        // A null stopPoint does nothing; a null list or one with no other direction code only logs
        // a warning.
        stopPoint?.let { sp ->
            scheduleDirectionList?.firstOrNull {
                // Picks the first direction whose code differs; with directions A and B and
                // current A, B is chosen, and any third direction is never reached.
                currentScheduleDirection?.direction != it.direction
            }?.apply {
                // The animation always runs from 0 to 180 degrees, so repeated switches do not
                // accumulate rotation.
                rotateButton()
                // Prefers the stop whose id equals the declared opposite stop's id.
                val stopPointResponse = stopPoints.firstOrNull { it.id == sp.oppositeStopPoint?.id }
                if (null != stopPointResponse) {
                    stopPointDirectionListener?.onDirectionChange(
                        stopPointResponse,
                        this
                    )

                    stopPointDirectionForActivityListener?.onDirectionChange(
                        stopPointResponse,
                        this
                    )
                } else {
                    // Fallback: a stop with the same name and stop area; if none matches, neither
                    // listener is called even though the arrow has already rotated.
                    val duplicataStopPoint = stopPoints.firstOrNull {
                        (it.name == sp.name && it.stopArea?.id == sp.stopArea?.id)
                    }
                    if (duplicataStopPoint != null) {
                        stopPointDirectionListener?.onDirectionChange(duplicataStopPoint, this)

                        stopPointDirectionForActivityListener?.onDirectionChange(
                            duplicataStopPoint,
                            this
                        )
                    }
                }
            }
            ?: Timber.w(Exception("currentScheduleDirection does not have other directions ?"))
        }
    }

    fun handleError() {
        // Builds a placeholder direction so the header shows "--"; with a null stopPoint the arrow
        // is left as it was.
        val scheduleDirection = ScheduleDirection()
        scheduleDirection.display = "--"
        scheduleDirection.direction = "OUTWARD"
        stopPointDirectionListener?.onStopPointRetrieved(null, null, scheduleDirection)
        updateHeaderDirection(null, scheduleDirection, null)
    }

    fun getStopPoint(
        scheduleDirectionList: List<ScheduleDirection>?,
        stopPointId: String?,
        direction: String?
    ) {
        if (scheduleDirectionList == null || (scheduleDirectionList.isEmpty())) {
            handleError()
            return
        }

        // An empty direction lets every direction match, so the first direction that contains the
        // stop wins.
        val directionIsEmpty = StringTools.isEmpty(direction)
        //Retrouve le précédent stopPoint dans la liste response à partir de la direction demandé
        run breaking@{
            scheduleDirectionList.forEach { scheduleDirection ->
                if (scheduleDirection.direction == direction || directionIsEmpty) {
                    scheduleDirection.stopPoints.firstOrNull { it.id == stopPointId }?.run {
                        stopPointDirectionListener?.onStopPointRetrieved(
                            this,
                            scheduleDirectionList,
                            scheduleDirection
                        )
                        updateHeaderDirection(this, scheduleDirection, scheduleDirectionList)
                        return@breaking
                    }
                }
            }
        }
    }

    /**
     * Callbacks through which this view hands the selected stop and its direction to its owner.
     */
    interface StopPointDirectionListener {
        fun onDirectionChange(
            stopPoint: StopPoint?,
            currentScheduleDirection: ScheduleDirection?
        )

        fun onStopPointRetrieved(
            stopPoint: StopPoint?,
            scheduleDirectionList: List<ScheduleDirection>?,
            scheduleDirection: ScheduleDirection?
        )
    }

    /**
     * Rotates the arrow half a turn to show that the direction was switched.
     */
    fun rotateButton() {
        val objectAnimator =
            ObjectAnimator.ofFloat(changeDirectionButton, "rotation", 0f, 180f)
        objectAnimator.start()
    }
}
