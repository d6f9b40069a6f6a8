/*
 * Base of every timeline row drawn on the timeline's vertical line: the row tells where, in the
 * list, the line's point for its departure sits (the middle of the anchor view it names), and,
 * for rows that list stops on the way, where each stop's point sits and how visible it is. The
 * wheelchair icons are shown in titles when the search asked for an accessible journey. A row
 * lists its step's notes (in the layout's notes list, tinted with the operator's colour). Rows of
 * a service (a bike-sharing station, a car park...) show its mode, its operator's name and logo,
 * its price, and the server's actions for it as buttons: the primary and secondary ones as
 * buttons in the operator's colour (the primary one's progress shown while it runs), the info one
 * behind the info icon.
 */
package com.`is`.android.views.roadmapv2.timeline.view.steps.base

import android.content.res.Resources
import android.graphics.Color
import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import coil.load
import com.calberio.core.data.actions.MixPanelViewContext
import com.calberio.core.data.transport.getModeName
import com.calberio.instantbase.actions.onClickEventFromType
import com.calberio.instantbase.model.trip.results.step.Step
import com.calberio.model.core.data.action.Action
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.sdk.tools.Formats
import com.calberio.webservice.actions.data.ActionResponse
import com.google.android.material.button.MaterialButton
import com.`is`.android.views.roadmapv2.timeline.RoadmapV2TimelineListener
import com.ncapdevi.fragnav.NavigationFragment
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calberio.design.compose.ui.ComposeViewModel
import com.calberio.instantbase.model.trip.results.Notes
import com.`is`.android.R
import com.`is`.android.views.roadmapv2.timeline.view.steps.note.notesAdapter

abstract class TimelineBaseStepDecoratableViewHolder(
    itemView: View,
    composeViewModel: ComposeViewModel,
) : RecyclerView.ViewHolder(itemView) {

    /** Whether titles carry the stops' accessibility icons. */
    var showPMRIcons: Boolean = false

    /** The view whose middle is the row's departure point on the timeline. */
    abstract fun getDeparturePointYAnchorView(): View?

    fun getDeparturePointY(): Int = TimelineViewHolderHelper.getDeparturePointY(itemView, getDeparturePointYAnchorView())

    /** Y of each stop listed on the way; null for rows without stops. */
    open fun getIntermediatesPointsY(): IntArray? = null

    /** Visibility (0..1) of each of those stops' points; null for rows without stops. */
    open fun getIntermediatesPointsYVisibility(): FloatArray? = null

    /**
     * Lists [notes] in the row's notes list (hidden when there are none), tinted with [color] (the
     * operator's "#RRGGBB"), or the roadmap's notes colour without one.
     */
    fun addNotes(notes: List<Notes>?, itemView: View, color: String?) {
        val list = itemView.findViewById<RecyclerView>(R.id.notes) ?: return
        list.isVisible = !notes.isNullOrEmpty()
        if (notes.isNullOrEmpty()) return
        val noteColor = color?.let { runCatching { Color.parseColor(if (it.startsWith("#")) it else "#$it") }.getOrNull() }
            ?: ContextCompat.getColor(itemView.context, R.color.roadmap_notes_background_color)
        if (list.layoutManager == null) list.layoutManager = LinearLayoutManager(itemView.context)
        list.adapter = notesAdapter(noteColor).also { it.items = notes }
    }

    /**
     * The step's mode in [textMode], the [operator]'s name in [operatorText] and its logo in
     * [imageStep]; a missing name or logo hides its view.
     */
    open fun bindOperatorInfo(operator: AppNetwork.Operator?, step: Step, textMode: TextView, operatorText: TextView, imageStep: ImageView) {
        step.transport.getModeName()?.let(textMode::setText)
        operatorText.text = operator?.name
        operatorText.isVisible = !operator?.name.isNullOrEmpty()
        val logo = operator?.logoUrl ?: operator?.iconUrl
        imageStep.isVisible = logo != null
        if (logo != null) imageStep.load(logo)
    }

    /**
     * The server's actions of the step ([actions], as [primaryPlaceTypeActions] once read) on the
     * row's buttons: the first primary one on [primaryButton] (with [primaryProgress] while it
     * runs), the first secondary one on [secondaryButton], the first info one behind [infoView]
     * and [moreInfoClickZone]; the buttons are tinted with the operator's [color] ("#RRGGBB").
     * Views without an action are hidden, [searchView] (the stand search) as well.
     */
    fun setActionsButtons(
        primaryButton: MaterialButton,
        primaryProgress: ProgressBar,
        secondaryButton: MaterialButton,
        infoView: ImageView,
        searchView: ImageView? = null,
        actions: List<ActionResponse>?,
        primaryPlaceTypeActions: List<Action>?,
        timelineFragment: NavigationFragment,
        color: String? = null,
        timelineListener: RoadmapV2TimelineListener? = null,
        moreInfoClickZone: View? = null,
    ) {
        val all = if (actions.isNullOrEmpty()) emptyList() else primaryPlaceTypeActions.orEmpty()
        val primary = all.firstOrNull { it.type == Action.Type.PRIMARY && it.enabled }
        val secondary = all.firstOrNull { it.type == Action.Type.SECONDARY && it.enabled }
        val info = all.firstOrNull { it.type == Action.Type.TERTIARY && it.enabled }
        val tint = color?.let { runCatching { Color.parseColor(if (it.startsWith("#")) it else "#$it") }.getOrNull() }
        val metadata = timelineListener?.getJourneyMetaData()
        searchView?.isVisible = false
        primaryProgress.isVisible = false

        primaryButton.isVisible = primary != null
        primary?.let { action ->
            primaryButton.setText(action.labelRes)
            tint?.let { primaryButton.backgroundTintList = ColorStateList.valueOf(it) }
            primaryButton.setOnClickListener {
                val loader = MutableLiveData(false)
                loader.observe(timelineFragment.viewLifecycleOwner) { running ->
                    primaryProgress.isVisible = running
                    primaryButton.isEnabled = !running
                }
                action.onClickEventFromType(timelineFragment, MixPanelViewContext.ROAD_MAP, metadata = metadata, loader = loader)
            }
        }
        secondaryButton.isVisible = secondary != null
        secondary?.let { action ->
            secondaryButton.setText(action.labelRes)
            tint?.let { secondaryButton.setTextColor(it) }
            secondaryButton.setOnClickListener {
                action.onClickEventFromType(timelineFragment, MixPanelViewContext.ROAD_MAP, metadata = metadata)
            }
        }
        infoView.isVisible = info != null
        moreInfoClickZone?.isVisible = info != null
        val openInfo = info?.let { action ->
            View.OnClickListener { action.onClickEventFromType(timelineFragment, MixPanelViewContext.ROAD_MAP, metadata = metadata) }
        }
        infoView.setOnClickListener(openInfo)
        moreInfoClickZone?.setOnClickListener(openInfo)
    }

    /** A price given in cents as the rows show it ("Free" for nothing to pay), null without one. */
    fun getPriceValue(resources: Resources, cost: Int?): String? = when {
        cost == null || cost < 0 -> null
        cost == 0 -> resources.getString(com.calberio.core.R.string.free)
        else -> resources.getString(com.calberio.core.R.string.euro_price_text, Formats.formatPrice(cost))
    }
}
