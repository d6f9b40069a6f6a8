/*
 * Shows guiding steps as a horizontally swiped pager of cards, one card per page, and tells an
 * OnGuidingStepChangedListener which step is selected and how much of its card is visible. A
 * PagerSnapHelper snaps every scroll to a whole page, and a RecyclerViewPagerScrollListener built
 * with this view reports pages to onPageSelected. On each selection this view moves itself as
 * scroll listener from the old page's card scroll view to the new one, so onScrollChange only
 * reports the selected card. The selected card's scroll view also decides whether touches are
 * passed on or dropped.
 */
package com.`is`.android.views.guiding.steps.view.pager

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.view.postDelayed
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.calberio.instantbase.model.trip.results.step.Step
import com.`is`.android.R
import com.`is`.android.views.guiding.model.GuidingStep
import com.`is`.android.views.guiding.steps.view.GuidingStepCardScrollView

class GuidingStepsRecyclerView : RecyclerView, RecyclerViewPagerScrollListener.OnRecyclerViewPageSelectedListener, NestedScrollView.OnScrollChangeListener {

    /**
     * Layout position of the current page; it starts at 0 and is the key used to find the page's
     * card view.
     */
    private var selectedPosition = 0
    lateinit var pagerSnapHelper: PagerSnapHelper
        private set

    private var myAdapter: GuidingStepsRecyclerViewAdapter? = null
    /**
     * Set once, after the first layout in which the selected card exists, so the initial report is
     * sent only once.
     */
    private var firstOnPageSelectedCalled = false

    var guidingStepListener: OnGuidingStepChangedListener? = null

    private var nullScrollListener: NestedScrollView.OnScrollChangeListener? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    private fun init() {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        pagerSnapHelper = PagerSnapHelper()
        pagerSnapHelper.attachToRecyclerView(this)
        addOnScrollListener(RecyclerViewPagerScrollListener(this))
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        super.setAdapter(adapter)
        myAdapter = adapter as? GuidingStepsRecyclerViewAdapter
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        // Only events other than MOVE and UP, such as DOWN, can be dropped here, so a drag that
        // already started is still finished by the pager. When no card scroll view is found,
        // shouldIgnoreEvent gives true and these events are not consumed.
        return if (ev != null && ev.action != MotionEvent.ACTION_MOVE && ev.action != MotionEvent.ACTION_UP && shouldIgnoreEvent(ev)) {
            false
        } else {
            super.onTouchEvent(ev)
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return if (ev != null && shouldIgnoreEvent(ev)) {
            false
        } else {
            super.onInterceptTouchEvent(ev)
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (!firstOnPageSelectedCalled && getSelectedPageViewScrollView() != null) {
            // Posted so the first report runs after this layout pass has finished.
            post { onPageSelected(selectedPosition) }
            firstOnPageSelectedCalled = true
        }
    }

    fun automaticScrollToPosition(newPosition: Int) {
        // Scrolling to the page that is already selected is skipped.
        if (selectedPosition != newPosition) {
            smoothScrollToPosition(newPosition)
        }
    }

    override fun onPageSelected(position: Int) {
        if (selectedPosition != position) {
            // Must run before selectedPosition changes, because the lookup uses it. Passing
            // nullScrollListener, which nothing in this class assigns, clears the old card's
            // listener so that card stops reporting.
            getSelectedPageViewScrollView()?.setOnScrollChangeListener(nullScrollListener)

            selectedPosition = position
        }

        getSelectedPageViewScrollView()?.let { scrollView ->
            val currentCardVisibleHeight = scrollView.getCurrentCardVisibleHeight()
            // The step is read from the adapter's items only when the adapter is a
            // GuidingStepsRecyclerViewAdapter; otherwise the listener gets a null step.
            val currentGuidingStep: GuidingStep? = myAdapter?.items?.get(position) as GuidingStep?
            guidingStepListener?.onGuidingStepChanged(
                selectedPosition,
                currentGuidingStep?.step,
                currentCardVisibleHeight
            )
            scrollView.setOnScrollChangeListener(this)
            // After 500 ms the card scrolls to the edge of its visible height unless its flag was
            // cleared in the meantime; the flag is then set back to true, so later selections
            // scroll by default.
            scrollView.postDelayed(500) {
                if (scrollView.shouldScrollToEdgeOfCurrentVisibleCardHeight) {
                    scrollView.scrollToEdgeOfCurrentVisibleCardHeight()
                }
                scrollView.shouldScrollToEdgeOfCurrentVisibleCardHeight = true
            }
        }
    }

    override fun onScrollChange(
        scrollview: NestedScrollView,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        guidingStepListener?.onCurrentGuidingStepScrolled(
            selectedPosition,
            (scrollview as? GuidingStepCardScrollView)?.getCurrentCardVisibleHeight() ?: -1
        )
    }

    private fun getSelectedPageView(): View? {
        return if (selectedPosition == -1) {
            null
        } else {
            // Null when no view holder is laid out at this position, for example before the first
            // layout.
            findViewHolderForLayoutPosition(selectedPosition)?.itemView
        }
    }

    private fun getSelectedPageViewScrollView(): GuidingStepCardScrollView? {
        return getSelectedPageView()?.findViewById(R.id.guidingRoadmapStepCardScrollView)
    }

    private fun shouldIgnoreEvent(ev: MotionEvent): Boolean {
        return getSelectedPageViewScrollView()?.shouldIgnoreEvent(ev) ?: true
    }

    interface OnGuidingStepChangedListener {
        fun onCurrentGuidingStepScrolled(currentPosition: Int, currentCardHeightVisible: Int)
        fun onGuidingStepChanged(currentPosition: Int, step: Step?, currentCardHeightVisible: Int)
    }
}
