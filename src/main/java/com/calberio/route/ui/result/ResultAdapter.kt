/*
 * Binds a journey-search result list in a RecyclerView. The list mixes headers, section titles,
 * Compose information blocks, error cards with an optional action, and route cards. resultAdapter
 * wires one delegate per JourneyItem subtype into an AsyncListDifferDelegationAdapter. The route
 * delegate does most of the work: it rebuilds the step strip on every bind, then sets times,
 * duration, distance, price, CO2 and a disruption panel. It also builds one spoken summary for the
 * whole card through getCardDescription. Several bind steps overwrite visibility set by earlier
 * ones, so the order of calls inside bind decides what ends up shown.
 */
package com.calberio.route.ui.result

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.drawable.AnimationDrawable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.load
import coil.transform.CircleCropTransformation
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import com.calberio.core.data.transport.getDrawable
import com.calberio.core.data.transport.getDrawableCircle
import com.calberio.core.data.transport.getModeName
import com.calberio.core.data.transport.shouldShowModeName
import com.calberio.core.ui.transport.UpcomingDepartureView
import com.calberio.core.util.FormatTools
import com.calberio.core.util.LineIconLoader
import com.calberio.core.util.date.CoreFormatTools
import com.calberio.core.util.date.CoreFormatTools.formatDurationToDisplay
import com.calberio.core.util.getModeIconUrl
import com.calberio.design.compose.ui.ComposeViewModel
import com.calberio.design.onColor
import com.calberio.instantbase.actions.labelRes
import com.calberio.model.core.data.action.Action
import com.calberio.model.core.data.journey.Journey
import com.calberio.model.core.data.place.RealTimeStatus
import com.calberio.model.core.data.transport.Modes
import com.calberio.model.core.data.transport.Transport
import com.calberio.route.R
import com.calberio.route.data.journey.model.JourneyItem
import com.calberio.route.databinding.ResultItemBinding
import com.calberio.route.databinding.ResultItemDefaultLayoutBinding
import com.calberio.route.databinding.ResultItemErrorBinding
import com.calberio.route.databinding.ResultItemHeaderBinding
import com.calberio.route.databinding.ResultItemInformationBinding
import com.calberio.route.databinding.ResultItemLineLayoutBinding
import com.calberio.route.databinding.ResultItemOperatorLayoutBinding
import com.calberio.route.databinding.ResultItemRidesharingAdBinding
import com.calberio.route.databinding.ResultItemRidesharingAdDynamicBinding
import com.calberio.route.databinding.ResultItemSectionBinding
import com.calberio.route.databinding.ResultItemTaxiLayoutBinding
import com.calberio.route.databinding.ResultItemVtcOperatorLayoutBinding
import com.calberio.sdk.tools.Formats
import com.`is`.android.sharedextensions.capitalized
import com.`is`.android.sharedextensions.displayHtmlText
import com.`is`.android.sharedextensions.dp2px
import com.`is`.android.sharedextensions.getCompatColor
import com.`is`.android.sharedextensions.isNotEmpty
import com.`is`.android.sharedextensions.parseColor
import com.`is`.android.sharedextensions.setAccessibilityAsButton
import com.`is`.android.sharedextensions.toHtml
import com.`is`.android.sharedextensions.toString
import com.rubensousa.decorator.LinearDividerDecoration
import org.apmem.tools.layouts.FlowLayout
import java.util.Locale

/**
 * Builds the result list adapter, with AroundMeDiffCallback deciding item identity and content
 * equality. AsyncListDiffer works out the list differences off the main thread before dispatching
 * updates. Each delegate claims only its own JourneyItem subtype, so every item in the list must
 * be one of the five handled types.
 */
internal fun resultAdapter(
    composeViewModel: ComposeViewModel,
    onDisruptionsShown: (position: Int) -> Unit,
    onItemClicked: (JourneyItem.Result.Route) -> Unit,
    onErrorActionClicked: (action: Action) -> Unit
): AsyncListDifferDelegationAdapter<JourneyItem> = AsyncListDifferDelegationAdapter(
    AroundMeDiffCallback,
    headerDelegate(),
    sectionDelegate(),
    informationDelegate(composeViewModel),
    errorDelegate(onErrorActionClicked),
    journeyDelegate(onDisruptionsShown, onItemClicked)
)

/**
 * Renders JourneyItem.Information rows by hosting Compose content inside the inflated view
 * binding.
 */
private fun informationDelegate(composeViewModel: ComposeViewModel) = adapterDelegateViewBinding<JourneyItem.Information, JourneyItem, ResultItemInformationBinding>(
    { inflater, root -> ResultItemInformationBinding.inflate(inflater, root, false) }
) {
    bind {
        with(binding.infoLayout) {
            // DisposeOnViewTreeLifecycleDestroyed keeps the composition alive while the row is
            // recycled and rebound, and disposes it only when the hosting lifecycle is destroyed.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            // Calling setContent on each bind replaces the composable with one reading the newly
            // bound item.
            setContent {
                InformationDelegateContent(
                    composeViewModel = composeViewModel,
                    viewHolder = this@adapterDelegateViewBinding
                )
            }
        }
    }
}

/**
 * Renders an error card whose message may contain links, plus an optional underlined action label
 * that forwards the item's Action when tapped.
 */
private fun errorDelegate(onErrorActionClicked: (action: Action) -> Unit) = adapterDelegateViewBinding<JourneyItem.Result.JourneyError, JourneyItem, ResultItemErrorBinding>(
    { inflater, root -> ResultItemErrorBinding.inflate(inflater, root, false) }
) {
    // Registered once per view holder rather than in bind, because the adapter-delegates DSL
    // resolves `item` at click time. A recycled row therefore always reports the item currently
    // bound to it, and a null action makes the tap do nothing.
    binding.actionText.setOnClickListener {
        item.action?.let(onErrorActionClicked)
    }

    bind {
        // LinkMovementMethod is set before the HTML text so that links inside the message react to
        // taps.
        binding.header.movementMethod = LinkMovementMethod.getInstance()
        binding.header.displayHtmlText(item.message)

        val action = item.action
        if (action != null) {
            // The label comes from the action's string resource and is wrapped in a
            // SpannableString so an underline span can be applied to it below.
            val actionText = binding.root.context.getString(action.labelRes).let(::SpannableString)

            // Actions that leave the app get a trailing exit icon, tinted with the network primary
            // color, at the end side of the label.
            if (action.willLeaveApp)
                ContextCompat.getDrawable(context, com.calberio.design.R.drawable.ic_exit_app_black_24dp)?.run {
                    DrawableCompat.setTint(this, getColor(com.calberio.design.R.color.networkPrimaryColor))
                    binding.actionText.setCompoundDrawablesWithIntrinsicBounds(null, null, this, null)
                }

            // The underline covers the whole label, from 0 to its length, which makes the text
            // read as a link.
            actionText.setSpan(UnderlineSpan(), 0, actionText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            binding.actionText.text = actionText
            binding.actionText.visibility = View.VISIBLE
        } else binding.actionText.visibility = View.GONE
    }
}

/**
 * Binds one route card. View-holder-level objects are created once per holder and reused across
 * binds: the click listener, the inflater, the CO2 flag and the disruption list with its
 * RecyclerView. The bind block then recomputes every displayed field from the item.
 */
@SuppressLint("SetTextI18n")
private fun journeyDelegate(
    onDisruptionsShown: (position: Int) -> Unit,
    onClickListener: (JourneyItem.Result.Route) -> Unit
) = adapterDelegateViewBinding<JourneyItem.Result.Route, JourneyItem, ResultItemBinding>(
    { inflater, root -> ResultItemBinding.inflate(inflater, root, false) }
) {
    // The lambda reads `item` when the click happens, so it always passes the route currently
    // bound to this holder.
    binding.resultRoot.setOnClickListener { onClickListener(item) }

    val inflater = LayoutInflater.from(context)

    // The CO2 display flag is a resource boolean, read once per holder because it does not change
    // between binds.
    val displayCo2Emission =
        context.resources.getBoolean(R.bool.display_co2_emissions)

    // One disruption adapter and RecyclerView per card holder. They are handed to showDisruptions
    // whenever the bound route is blocked, and detached and re-attached each time.
    val disruptionsAdapter = journeyDisruptionAdapter()

    // The list is built in code with a 1 dp divider between rows, sized by dp2px so the line keeps
    // the same physical thickness on every density.
    val disruptionsRecyclerView = RecyclerView(context).apply {
        adapter = disruptionsAdapter

        addItemDecoration(
            LinearDividerDecoration.create(
                color = context.getCompatColor(R.color.route_divider),
                size = context.dp2px(1)
            )
        )

        layoutManager = LinearLayoutManager(context)
    }

    bind {
        val resources = context.resources

        updateCriterionLabel(binding = binding, item = item)

        // Departure and arrival times use the hour pattern from the core string resources, so the
        // time format can be changed through resources.
        binding.startDate.text = item.departureDatetime.toString(resources.getString(com.calberio.core.R.string.date_time_hour_format))
        binding.enDate.text = item.arrivalDatetime.toString(resources.getString(com.calberio.core.R.string.date_time_hour_format))

        // This visibility can still be overridden by inflateSteps below, which hides the group
        // when a walk step is drawn in the strip.
        binding.walkDurationGroup.isVisible = item.totalTimeWalker > 0

        // Car duration needs both a positive total and the journey_results_show_car_duration flag.
        // The text is still set when the group is hidden.
        binding.carDurationGroup.isVisible = item.totalTimeCar > 0 && resources.getBoolean(R.bool.journey_results_show_car_duration)
        binding.carDuration.text = formatDurationToDisplay(item.totalTimeCar.toLong(), context.resources, CoreFormatTools.DurationDepth.Day)

        // Both real-time views start hidden on every bind. realTimeValue, called from inflateSteps
        // for operator steps that carry a waiting time, is the only code here that shows them
        // again.
        binding.realTimePrefix.isVisible = false
        binding.realtime.isVisible = false

        // Must run after the visibility resets above, because step inflation can hide the walk
        // group, show real-time info and change price visibility.
        binding.inflateSteps(inflater, item)
        // updateDuration fills the hour and minute views and returns the spoken duration that the
        // card description needs later.
        val textTTSDuration = updateDuration(binding, item.totalTime)

        showDistance(binding, item)

        // The promo line is visible only when fareLabels is non-empty, and it carries those labels
        // as its text.
        binding.promoDescription.isVisible = item.fareLabels.isNotEmpty()
        binding.promoDescription.text = item.fareLabels

        // Show walk duration
        if (item.totalTimeWalker >= 0)
            // The check uses >= 0, so a walk time of 0 still gets text even though the walk group
            // stays hidden by the > 0 check above.
            binding.walkDuration.text = formatDurationToDisplay(item.totalTimeWalker.toLong(), resources = context.resources)

        // Updates price section
        val fareSubscriptionCoverage = item.pricing?.fareSubscriptionCoverage
        val totalCost: Int? = item.pricing?.totalCost
        val fareAvailability = item.pricing?.fareAvailability

        // Price is shown when the cost is positive, or when it is known and fare availability is
        // anything other than NO. Worked cases: cost 250 shows; cost 0 with PARTIAL shows; cost 0
        // with NO or null availability hides; a null cost always hides.
        val showPrice = (totalCost != 0 || (fareAvailability != null && fareAvailability != Journey.FareAvailability.NO)) &&
            ((totalCost != null && totalCost > 0) ||
                ((totalCost != null && fareAvailability != null && fareAvailability != Journey.FareAvailability.NO)))

        // Any operator step, such as Base or Vtc, makes a nonzero price read as a starting price.
        val withOperator = item.steps.any { it is JourneyItem.Result.Route.Step.Operator }
        // Branches are checked in order, so earlier ones win. A null or negative cost gives Empty.
        // Cost 0 covered by a subscription gives Covered. A nonzero cost with an operator gives
        // StartingAt, before any check of PARTIAL. PARTIAL then beats Free, and only a positive
        // cost with neither an operator nor PARTIAL reaches KnownPrice.
        val pricingDisplay = when {
            totalCost == null -> PricingDisplay.Empty
            totalCost < 0 -> PricingDisplay.Empty
            totalCost == 0 && fareSubscriptionCoverage == Journey.FareSubscriptionCoverage.YES -> PricingDisplay.Covered
            totalCost != 0 && withOperator -> PricingDisplay.StartingAt
            fareAvailability == Journey.FareAvailability.PARTIAL -> PricingDisplay.Partial
            totalCost == 0 -> PricingDisplay.Free
            else -> PricingDisplay.KnownPrice
        }
        // INVISIBLE rather than GONE keeps the price slot's space in the layout. This also
        // overrides whatever hidePrice or updatePrice set during inflateSteps.
        binding.priceValue.isInvisible = !showPrice
        binding.priceValue.text = when (pricingDisplay) {
            PricingDisplay.Empty -> ""
            PricingDisplay.Covered -> resources.getString(R.string.route_result_pricing_covered_by_subscription)
            // The `!!` cannot throw here, because a null cost already maps to Empty in the first
            // branch. When no currency is given, "EUR" is used.
            PricingDisplay.StartingAt -> getPriceWithCurrency(resources, item.pricing?.currency ?: "EUR", totalCost!!)
            PricingDisplay.Partial -> resources.getString(R.string.route_result_pricing_partial)
            PricingDisplay.Free -> resources.getString(R.string.route_result_pricing_free)
            PricingDisplay.KnownPrice -> getPriceWithCurrency(resources, item.pricing?.currency ?: "EUR", totalCost!!)
        }

        // Update price tints
        binding.priceValue.backgroundTintList?.onColor()?.let(binding.priceValue::setTextColor)

        // A route without a fixed price whose price is visible and marked StartingAt counts as a
        // partial price.
        val hasPartialPrice = item.hasFixedPrice.not() && showPrice && pricingDisplay == PricingDisplay.StartingAt
        // Kotlin reads this as (cost > 0 and an operator is present) or hasPartialPrice. Example:
        // cost 300 with a Vtc step shows the description whatever hasFixedPrice says.
        binding.priceDescription.isVisible = totalCost != null && totalCost > 0 && withOperator || hasPartialPrice

        // The spoken price is null when the price view is blank or not VISIBLE; isVisible is false
        // for INVISIBLE views. When the description is visible it is read before the value, as in
        // "description value".
        var priceTTS: String? = run {
            if (binding.priceValue.text.isNullOrBlank() || !binding.priceValue.isVisible) return@run null

            if (!binding.priceDescription.isVisible) binding.priceValue.text.toString()
            else "${binding.priceDescription.text} ${binding.priceValue.text}"
        }

        // CO2 is shown only when the resource flag is on and the emission string is non-empty.
        val showEstimatedCO2Emission = displayCo2Emission && !item.co2Emission.isNullOrEmpty()

        // The formatted CO2 text is set whenever a value exists, even when the three CO2 views end
        // up hidden.
        item.co2Emission?.let {
            binding.co2.text = String.format(
                getString(com.calberio.core.R.string.roadmap_co2_value_in_g),
                it
            )
        }

        binding.co2.isVisible = showEstimatedCO2Emission
        binding.co2Icon.isVisible = showEstimatedCO2Emission
        binding.co2Description.isVisible = showEstimatedCO2Emission

        // The whole card gets one content description, so screen readers announce a single summary
        // instead of walking through every child view.
        binding.resultRoot.contentDescription = getCardDescription(
            context = context,
            item = item,
            duration = textTTSDuration,
            price = priceTTS,
            showCo2 = showEstimatedCO2Emission
        )

        binding.resultRoot.setAccessibilityAsButton(context.getString(com.calberio.core.R.string.result_item_layout_behavior))

        // For a blocked route, the critical disruptions feed the holder's adapter and the
        // expandable panel is shown. Once an expand or collapse toggle ends, the callback reports
        // the holder's current absolute adapter position.
        if (item.isRouteBlocked) {
            disruptionsAdapter.items = item.criticalDisruptions

            showDisruptions(disruptionsRecyclerView, binding) { onDisruptionsShown(absoluteAdapterPosition) }
        } else {
            // Non-blocked routes hide the whole disruption card, which a recycled holder may still
            // show from an earlier blocked route.
            binding.disruptionsCard.disruptionsRoot.isGone = true
        }
    }
}

/**
 * Resets the disruption panel on the card to visible, collapsed and empty, then attaches the
 * shared disruption list. Tapping the header toggles expansion with animation and passes
 * onToggleExpandEnd to the toggle as its end callback.
 */
private fun showDisruptions(
    recyclerView: RecyclerView,
    binding: ResultItemBinding,
    onToggleExpandEnd: (Int) -> Unit = {}
) {
    binding.disruptionsCard.disruptionsRoot.isVisible = true
    binding.disruptionsCard.disruptionsExpandable.setArrowView(binding.disruptionsCard.disruptionsHeaderArrow)
    // Collapsing on every bind keeps a recycled card from carrying over the expanded state of the
    // route it showed before.
    binding.disruptionsCard.disruptionsExpandable.collapse(false, false)
    // The RecyclerView may still be attached from a previous bind. Adding a view that already has
    // a parent throws an IllegalStateException on Android, so the container is emptied first.
    binding.disruptionsCard.disruptionsExpandable.removeAllViews()

    binding.disruptionsCard.disruptionsRoot.setOnClickListener {
        binding.disruptionsCard.disruptionsExpandable.toggle(true, onEnd = onToggleExpandEnd)
        // The divider follows the expanded state as read right after the toggle call.
        binding.disruptionsCard.divider.isVisible = binding.disruptionsCard.disruptionsExpandable.isExpanded
    }

    binding.disruptionsCard.disruptionsExpandable.addView(recyclerView)
}

/**
 * Builds the screen-reader summary for a route card by collecting phrases in a fixed order and
 * joining them with "; ". The order is: duration, step names, departure, arrival, first
 * displayable distance, walk time, price, fare labels, CO2 and the Olympics criterion note.
 * Example output: "duration; steps; departure; arrival; 1.2 km; walk; price".
 */
fun getCardDescription(
    context: Context,
    item: JourneyItem.Result.Route,
    duration: String,
    price: String?,
    showCo2: Boolean
): CharSequence {
    // Resolves an optional string resource, empty when missing
    fun Int?.toStr(): String = this?.let { context.getString(it) } ?: ""

    val descriptions = mutableListOf<String>()

    descriptions.add(context.getString(com.calberio.core.R.string.journeys_duration, duration))

    // Each step becomes a spoken name: mode name plus line number for lines, mode name plus
    // operator name for operators, the driver name for ads, and the private-taxi mode name for
    // taxis. A null mode-name resource becomes an empty string through toStr.
    val stepNames = item.steps.map { step ->
        when (step) {
            is JourneyItem.Result.Route.Step.Default -> step.transport.getModeName().toStr()
            is JourneyItem.Result.Route.Step.DynamicAd -> step.driverName
            is JourneyItem.Result.Route.Step.Line -> step.mode.getModeName().toStr() + " " + step.number
            is JourneyItem.Result.Route.Step.Operator.Base -> step.mode.getModeName().toStr() + " " + step.name
            is JourneyItem.Result.Route.Step.Operator.Vtc -> step.mode.getModeName().toStr() + " " + step.name
            is JourneyItem.Result.Route.Step.RidesharingAd -> step.driverName
            is JourneyItem.Result.Route.Step.Taxi -> Modes.PRIVATETAXI.getModeName().toStr()
        }
    }
    // Step names are joined with the localized list separator surrounded by spaces, for example
    // "Bus 12 then Walk" if the separator reads "then".
    descriptions.add(
        context.getString(
            com.calberio.core.R.string.steps_description,
            stepNames.joinToString(separator = " " + context.getString(com.calberio.core.R.string.steps_list_separator) + " ")
        )
    )

    // Departure appends the fixed 24-hour "HH':'mm" time directly after its label. Arrival passes
    // the time as a format argument to its string instead.
    descriptions.add(context.getString(com.calberio.core.R.string.departure_at) + item.departureDatetime.toString("HH':'mm"))
    descriptions.add(context.getString(com.calberio.core.R.string.arrival_to, item.arrivalDatetime.toString("HH':'mm")))

    // The distance uses the same step-selection rule as the visible distance row, so the spoken
    // and displayed values match.
    when (val step = item.firstDisplayableDistance(context)) {
        is JourneyItem.Result.Route.Step.Default -> descriptions.add(FormatTools.formatDistance(context, step.distance.toLong()))
        is JourneyItem.Result.Route.Step.Operator -> descriptions.add(FormatTools.formatDistance(context, step.distance.toLong()))
        null, is JourneyItem.Result.Route.Step.DynamicAd, is JourneyItem.Result.Route.Step.Line,
        is JourneyItem.Result.Route.Step.RidesharingAd, is JourneyItem.Result.Route.Step.Taxi -> Unit
    }

    // Walk time is spoken only when positive, in the accessibility form of the duration formatter.
    if (item.totalTimeWalker > 0) {
        descriptions.add(
            context.getString(
                com.calberio.core.R.string.walk_duration_description,
                formatDurationToDisplay(item.totalTimeWalker.toLong(), resources = context.resources, accessible = true)
            )
        )
    }

    // Price is included only when the card actually shows it, because the caller passes null
    // otherwise.
    if (price != null) descriptions.add(price)

    item.fareLabels.takeIf { it.isNotEmpty() }?.let { descriptions.add(it) }

    // Uses the same showCo2 decision as the visible CO2 views, with the value inserted into the
    // grams string.
    if (showCo2) {
        val co2Label = context.getString(com.calberio.core.R.string.roadmap_co2_emission_pt)
        val co2Value = context.getString(com.calberio.core.R.string.roadmap_co2_value_in_g, item.co2Emission)
        descriptions.add("$co2Label: $co2Value")
    }

    if (item.criterion == JourneyItem.Result.Route.Criterion.BEST_OLYMPICS) {
        descriptions.add(context.getString(R.string.route_jo_content_description))
    }

    return descriptions.joinToString("; ")
}

/**
 * Rebuilds the horizontal step strip from scratch on every bind. A separator goes between shown
 * steps, runs of consecutive walk steps collapse into one, and each step type gets its own
 * inflated layout. Some step types also change card-level views, such as price, real-time info,
 * walk duration and the start/end row.
 */
private fun ResultItemBinding.inflateSteps(
    inflater: LayoutInflater,
    item: JourneyItem.Result.Route
) {
    // Recycled cards still hold the previous route's step views, so the container must be cleared
    // before adding new ones.
    steps.removeAllViews()
    startEnd.isVisible = true

    // The direction is reapplied on each bind so the strip follows the current default locale's
    // direction.
    steps.setLocaleDirection()

    // A route with exactly one Default step hides the price; bind later recomputes price
    // visibility anyway.
    if (item.steps.filterIsInstance<JourneyItem.Result.Route.Step.Default>().count() == 1) hidePrice()

    item.steps.forEachIndexed { index, step ->
        // Consecutive walk steps are displayed only once
        val previousStep = item.steps.getOrNull(index - 1) as? JourneyItem.Result.Route.Step.Default
        val previousSection =
            previousStep?.transport?.takeIf { transport ->
                transport.innerEquals(Modes.WALK)
            }
        val currentSection = (step as? JourneyItem.Result.Route.Step.Default)?.transport?.takeIf { it.innerEquals(Modes.WALK) }

        if (previousSection != null && currentSection != null) return@forEachIndexed

        // The separator is added after the skip check, so skipped walks never leave a dangling
        // separator. The first shown step never gets one.
        if (index != 0) inflater.inflate(R.layout.result_item_separator_image, steps, true)

        when (step) {
            is JourneyItem.Result.Route.Step.Line -> createLineLayout(inflater = inflater, parent = this@inflateSteps, step = step)
            is JourneyItem.Result.Route.Step.Taxi -> {
                createTaxiLayout(inflater, this@inflateSteps, step)
                // Taxi steps hide the card's start/end row.
                startEnd.isGone = true
            }
            is JourneyItem.Result.Route.Step.Operator.Base -> {
                // Operator steps force the price views visible and show the waiting time in the
                // real-time view when one is present.
                updatePrice()
                step.waitingTime?.let { realTimeValue(it) }
                createOperatorLayout(inflater, this@inflateSteps, step)
            }
            is JourneyItem.Result.Route.Step.Default -> {
                createDefaultLayout(inflater = inflater, parent = this@inflateSteps, step = step, stepIndex = index, itemSize = item.steps.size)
                // Drawing a walk step in the strip hides the separate walk-duration group,
                // overriding the visibility set in bind before this call.
                if (step.transport.innerEquals(Modes.WALK)) walkDurationGroup.isGone = true
            }
            is JourneyItem.Result.Route.Step.RidesharingAd -> createRidesharingLayout(inflater, this@inflateSteps, step)
            is JourneyItem.Result.Route.Step.DynamicAd -> createDynamicRidesharingLayout(inflater, this@inflateSteps, step)
            is JourneyItem.Result.Route.Step.Operator.Vtc -> {
                updatePrice()
                step.waitingTime?.let { realTimeValue(it) }
                createVtcLayout(inflater, this@inflateSteps, step)
            }
        }
    }
}

/**
 * Sets the strip's direction to right-to-left when the default locale is RTL, and left-to-right
 * otherwise.
 */
private fun FlowLayout.setLocaleDirection() {
    layoutDirection =
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) View.LAYOUT_DIRECTION_RTL
        else View.LAYOUT_DIRECTION_LTR
}

private fun ResultItemBinding.hidePrice() {
    priceDescription.isVisible = false
    priceValue.isInvisible = true
}

private fun ResultItemBinding.updatePrice() {
    priceDescription.isVisible = true
    priceValue.isInvisible = false
}

/**
 * Shows a waiting-time label in the real-time view. Integer division by 60 drops any remainder, so
 * a waiting time of 150 shows as 2. The text is passed as a DISPLAYINFO status with ETA formats,
 * and the view is then made visible.
 */
@SuppressLint("SetTextI18n")
private fun ResultItemBinding.realTimeValue(waitingTime: Int) {
    val prefix = root.context.getString(com.calberio.core.R.string.ri_waiting_time_prefix)
    val displayedText = "$prefix ${String.format(root.context.getString(com.calberio.core.R.string.ri_waiting_time), waitingTime.toLong() / 60)}"
    realtime.setSchedule(
        realTimeMode = RealTimeStatus.DISPLAYINFO,
        info = displayedText,
        departureWait = null,
        departureHour = null,
        realtimeDisplayFormat = UpcomingDepartureView.RealtimeDepartureDisplayFormat.ETA,
        theoreticDisplayFormat = UpcomingDepartureView.TheoreticDepartureDisplayFormat.ETA
    )
    realtime.isVisible = true
}

/**
 * Inflates a line chip into the step strip, attached immediately. It loads the line icon through
 * the shared LineIconLoader with the line's colors and number, sets the mode icon, shows a
 * disruption badge when needed, and sets a spoken description that mentions disruptions when there
 * are any.
 */
private fun createLineLayout(
    inflater: LayoutInflater,
    parent: ResultItemBinding,
    step: JourneyItem.Result.Route.Step.Line
): ResultItemLineLayoutBinding {
    val lineBinding = ResultItemLineLayoutBinding.inflate(
        inflater, parent.steps,
        true
    )

    // The step id and image timestamp are passed as the loader's key and timestamp. Colors that
    // fail to parse fall back to -1.
    LineIconLoader.getInstance().loadLineDrawable(
        context = lineBinding.root.context,
        lineId = step.id,
        imageTimestamp = step.imageTimestamp,
        imageName = step.imageName,
        backgroundColor = step.color.parseColor(-1),
        textColor = step.textColor.parseColor(-1),
        name = step.number,
        imageView = lineBinding.lineIcon
    )

    // A remote mode icon is loaded only when an image name exists, falling back to the local
    // circle drawable if loading fails. The elvis branch runs only for a null name, because Coil's
    // load returns a non-null Disposable.
    step.modeImageName?.let { mImageName ->
        lineBinding.modeIcon.load(getModeIconUrl(mImageName)) {
            error(step.mode.getDrawableCircle(lineBinding.root.context))
        }
    } ?: lineBinding.modeIcon.setImageDrawable(step.mode.getDrawableCircle(lineBinding.root.context))

    val context = lineBinding.root.context
    val modeName = step.mode.getModeName()?.let(context::getString)

    val contentDesc = if (step.hasDisruptions()) {
        context.getString(
            com.calberio.core.R.string.results_line_with_disruption_description,
            modeName,
            step.number
        )
    } else {
        context.getString(
            com.calberio.core.R.string.results_line_description,
            modeName,
            step.number
        )
    }

    // The highest-priority disruption decides both the badge icon and its spoken description.
    val maxPriorityDisruption =
        step.maxPriorityDisruption

    with(lineBinding.disruptionIcon) {
        isVisible = step.hasDisruptions()
        setImageResource(
            step.getDisruptionIconResId(maxPriorityDisruption)
        )
        contentDescription = step.getDisruptionIconContentDesc(
            context,
            maxPriorityDisruption
        )
    }

    lineBinding.itemLineRoot.contentDescription = contentDesc

    return lineBinding
}

/**
 * Taxi steps show only a pluralized count of available rides. The ride count is both the quantity
 * and the format argument, so 3 rides pick the plural form and print 3.
 */
private fun createTaxiLayout(
    inflater: LayoutInflater,
    parent: ResultItemBinding,
    step: JourneyItem.Result.Route.Step.Taxi
): ResultItemTaxiLayoutBinding {
    val taxiBinding = ResultItemTaxiLayoutBinding.inflate(inflater, parent.steps, true)

    taxiBinding.distance.text =
        taxiBinding.root.context.resources.getQuantityString(com.calberio.core.R.plurals.route_taxi_available, step.rides.size, step.rides.size)

    return taxiBinding
}

/**
 * Ridesharing ad step: the driver name as title and the icon cropped to a circle by Coil.
 */
private fun createRidesharingLayout(
    inflater: LayoutInflater,
    parent: ResultItemBinding,
    step: JourneyItem.Result.Route.Step.RidesharingAd
): ResultItemRidesharingAdBinding {
    val ridesharingAdBinding = ResultItemRidesharingAdBinding.inflate(inflater, parent.steps, true)

    ridesharingAdBinding.title.text = step.driverName

    ridesharingAdBinding.icon.load(step.iconUri) {
        transformations(CircleCropTransformation())
    }

    return ridesharingAdBinding
}

/**
 * Same as the plain ridesharing ad, plus a real-time indicator that is animated when the layout
 * supplies a drawable for it.
 */
private fun createDynamicRidesharingLayout(
    inflater: LayoutInflater,
    parent: ResultItemBinding,
    step: JourneyItem.Result.Route.Step.DynamicAd
): ResultItemRidesharingAdDynamicBinding {
    val ridesharingAdBinding = ResultItemRidesharingAdDynamicBinding.inflate(inflater, parent.steps, true)

    ridesharingAdBinding.title.text = step.driverName

    ridesharingAdBinding.icon.load(step.iconUri) {
        transformations(CircleCropTransformation())
    }

    // Animate optional "real time" motion icon
    if (ridesharingAdBinding.realtime.drawable != null)
        (ridesharingAdBinding.realtime.drawable as AnimationDrawable).start()

    return ridesharingAdBinding
}

/**
 * An operator step shows its name and a capitalized mode label. The label comes from the step's
 * own type-name resource when present, otherwise from the mode's name resource.
 */
private fun createOperatorLayout(inflater: LayoutInflater, parent: ResultItemBinding, step: JourneyItem.Result.Route.Step.Operator.Base): ResultItemOperatorLayoutBinding {
    val operatorBinding = ResultItemOperatorLayoutBinding.inflate(inflater, parent.steps, true)

    operatorBinding.title.text = step.name

    operatorBinding.mode.text = (step.typeName ?: step.mode.getModeName())?.let(operatorBinding.root.context::getString)?.capitalized()

    operatorBinding.icon.load(step.iconUri)

    return operatorBinding
}

/**
 * A VTC operator step shows its icon, the capitalized mode name, and the service name with a seat
 * count. The seat line is shown under the same condition as the service name, which is a non-empty
 * serviceName.
 */
private fun createVtcLayout(inflater: LayoutInflater, parent: ResultItemBinding, step: JourneyItem.Result.Route.Step.Operator.Vtc): ResultItemVtcOperatorLayoutBinding {
    val vtcBinding = ResultItemVtcOperatorLayoutBinding.inflate(inflater, parent.steps, true)

    vtcBinding.icon.load(step.iconUri)

    vtcBinding.mode.text = step.mode.getModeName()?.let(vtcBinding.root.context::getString)?.capitalized()

    vtcBinding.serviceName.isVisible = step.serviceName.isNullOrEmpty().not()
    vtcBinding.serviceName.text = step.serviceName

    vtcBinding.nbSeats.isVisible = step.serviceName.isNullOrEmpty().not()
    vtcBinding.nbSeats.text = vtcBinding.root.context.resources.getString(com.calberio.core.R.string.vtc_nb_seats, step.nbSeats)

    return vtcBinding
}

/**
 * Inflates a generic transport step: a circular mode icon, plus a mode name when
 * shouldShowModeName allows it for this step count. Only the first step in the route shows the
 * criterion label.
 */
private fun createDefaultLayout(
    inflater: LayoutInflater,
    parent: ResultItemBinding,
    step: JourneyItem.Result.Route.Step.Default,
    stepIndex: Int,
    itemSize: Int
): ResultItemDefaultLayoutBinding {
    val transportBinding = ResultItemDefaultLayoutBinding.inflate(inflater, parent.steps, true)

    val showModeName = step.transport.shouldShowModeName(transportBinding.root.context, itemSize)

    transportBinding.modeName.isVisible = showModeName

    // The text is set only when the name is shown, so a hidden name view can keep stale text from
    // a recycled card.
    if (showModeName) transportBinding.modeName.text =
        step.transport.getModeName()?.let(transportBinding.root.context::getString)?.capitalized()

    transportBinding.modeIcon.setImageDrawable(step.transport.getDrawableCircle(transportBinding.root.context))

    if (stepIndex == 0)
        transportBinding.criterion.setCriterion(step.criterion)

    return transportBinding
}

/**
 * Only the three bike criteria produce a label. Any other value, including null, hides the view
 * and clears its text.
 */
private fun TextView.setCriterion(criterion: JourneyItem.Result.Route.Criterion?) {
    val label =
        when (criterion) {
            JourneyItem.Result.Route.Criterion.BIKE_RECOMMENDED -> com.calberio.core.R.string.recommended_route
            JourneyItem.Result.Route.Criterion.BIKE_SAFER -> com.calberio.core.R.string.safest_route
            JourneyItem.Result.Route.Criterion.BIKE_FASTER -> com.calberio.core.R.string.faster_route
            else -> null
        }?.let(context::getString)

    isVisible = label != null
    text = label
}

/**
 * Picks the icon for the distance row. Bike and bike-share modes share the bike icon; ridesharing
 * stations, carsharing stations and car share the car icon; walk gets the walk icon. Any other
 * mode falls back to its normal drawable, which may be null.
 */
@DrawableRes
private fun Modes.showDistancePickProperDrawableForMode(): Int? {
    with(this) {
        return when (this) {
            Modes.BIKE, Modes.BIKESHARINGSTATION -> com.calberio.core.R.drawable.ic_mode_bike
            Modes.RIDESHARINGSTATION, Modes.CARSHARINGSTATION, Modes.CAR -> com.calberio.core.R.drawable.ic_mode_car
            Modes.WALK -> com.calberio.core.R.drawable.ic_mode_walk
            else -> this.getDrawable()
        }
    }
}

/**
 * Only Transport.Mode gets the distance-specific mapping; other transports use their own
 * getDrawable.
 */
@DrawableRes
private fun Transport.showDistancePickProperDrawable() =
    if (this is Transport.Mode) mode.showDistancePickProperDrawableForMode()
    else getDrawable()

/**
 * Fills the distance row from the first step chosen by firstDisplayableDistance, with a
 * black-tinted mode icon. When no Default or Operator step qualifies, both distance views are
 * hidden.
 */
private fun showDistance(binding: ResultItemBinding, item: JourneyItem.Result.Route) {
    val step = item.firstDisplayableDistance(binding.distance.context)

    when (step) {
        is JourneyItem.Result.Route.Step.Default -> {
            // Display distance
            binding.distance.text = FormatTools.formatDistance(binding.distance.context, step.distance.toLong())
            binding.distance.isVisible = true

            // And finds a proper display icon
            val displayDrawable = step.transport.showDistancePickProperDrawable()
            binding.distanceIcon.isVisible = displayDrawable != null

            // And display it
            displayDrawable?.let {
                binding.distanceIcon.setImageDrawable(ContextCompat.getDrawable(binding.distance.context, it))
                binding.distanceIcon.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(binding.distance.context, com.calberio.design.R.color.black))
                binding.distanceIcon.isVisible = true
            }
        }
        is JourneyItem.Result.Route.Step.Operator -> {
            // Display distance
            binding.distance.text = FormatTools.formatDistance(binding.distance.context, step.distance.toLong())
            binding.distance.isVisible = true

            // And finds a proper display icon
            val displayDrawable = step.mode.showDistancePickProperDrawableForMode()
            binding.distanceIcon.isVisible = displayDrawable != null

            // And display it
            displayDrawable?.let {
                binding.distanceIcon.setImageDrawable(ContextCompat.getDrawable(binding.distance.context, it))
                binding.distanceIcon.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(binding.distance.context, com.calberio.design.R.color.black))
                binding.distanceIcon.isVisible = true
            }
        }
        null, is JourneyItem.Result.Route.Step.Line, is JourneyItem.Result.Route.Step.Taxi, is JourneyItem.Result.Route.Step.RidesharingAd, is JourneyItem.Result.Route.Step.DynamicAd -> {
            // Nothing to show
            binding.distance.isVisible = false
            binding.distanceIcon.isVisible = false
        }
    }
}

/**
 * Returns the first Default or Operator step with a positive distance. Car Default steps are
 * skipped when the car-duration flag is on, since car time is already shown elsewhere. Example:
 * with the flag on, [Car 5000, Walk 300] picks Walk 300. Lines, taxis and ads are never chosen,
 * and the result is null if nothing matches.
 */
fun JourneyItem.Result.Route.firstDisplayableDistance(context: Context) =
    steps.find {
        when (it) {
            // Found
            is JourneyItem.Result.Route.Step.Default -> it.distance > 0 && (it.transport.innerEquals(Modes.CAR).not()
                    || !context.resources.getBoolean(R.bool.journey_results_show_car_duration))
            is JourneyItem.Result.Route.Step.Operator -> it.distance > 0
            // Bypass others
            is JourneyItem.Result.Route.Step.Line -> false
            is JourneyItem.Result.Route.Step.Taxi -> false
            is JourneyItem.Result.Route.Step.RidesharingAd -> false
            is JourneyItem.Result.Route.Step.DynamicAd -> false
        }
    }

/**
 * Only the "EGP" currency uses its own price string; every other currency code, including "EUR",
 * uses the euro string. Both format the cost through Formats.formatPrice.
 */
private fun getPriceWithCurrency(resources: Resources, currency: String, totalCost: Int) =
    if (currency == "EGP")
        resources.getString(com.calberio.core.R.string.egp_price_text, Formats.formatPrice(totalCost))
    else
        resources.getString(com.calberio.core.R.string.euro_price_text, Formats.formatPrice(totalCost))

/**
 * Shows the top label only for the BEST_OLYMPICS criterion; every other criterion hides it.
 */
private fun updateCriterionLabel(binding: ResultItemBinding, item: JourneyItem.Result.Route) {
    // Show criterion if any
    val criterionText = with(item.criterion) {
        when (this) {
            JourneyItem.Result.Route.Criterion.BEST_OLYMPICS -> binding.root.context.getString(R.string.route_jo)
            else -> null
        }
    }

    binding.routeCriterionLabel.isVisible = criterionText.isNullOrEmpty().not()
    criterionText?.let { binding.routeCriterionLabel.text = it }
}

/**
 * Splits a duration in seconds into hours and minutes, fills the card's duration views and returns
 * the matching spoken text. Example: 5400 gives hours 1 and minutes 90 % 60 = 30, spoken as the
 * hour plural followed by the minute plural. 3720 gives 1 hour and minutes shown as "02".
 */
@SuppressLint("SetTextI18n")
private fun updateDuration(binding: ResultItemBinding, duration: Int): String {
    val minutes = duration / 60 % 60
    val hours = duration / 3600 % 60

    var durationTTS = ""

    if (hours > 0) {
        binding.hourDurationValue.text = hours.toString()
        binding.hourDurationValue.isVisible = true
        binding.hourDurationDescription.isVisible = true
        durationTTS += binding.root.context.resources.getQuantityString(
            com.calberio.core.R.plurals.aroundme_v3_tts_hours, hours, hours
        )
    } else {
        binding.hourDurationValue.isVisible = false
        binding.hourDurationDescription.isVisible = false
    }

    if (minutes > 0) {
        binding.minuteDurationValue.isVisible = true
        binding.minuteDurationDescription.text = binding.root.context.getString(com.calberio.core.R.string.suffix_unit_minutes)
        // Minutes under 10 are zero-padded to two digits.
        binding.minuteDurationValue.text = if (minutes < 10) "0$minutes" else minutes.toString()
        durationTTS += binding.root.context.resources.getQuantityString(
            com.calberio.core.R.plurals.aroundme_v3_tts_minutes, minutes, minutes
        )
    } else {
        binding.minuteDurationValue.isVisible = false
        // With zero minutes the unit suffix is cleared. For 3600 only the hours are spoken, and
        // the returned text is empty when both parts are zero.
        binding.minuteDurationDescription.text = ""
    }

    return durationTTS
}

/**
 * The header row renders its text as HTML through toHtml.
 */
private fun headerDelegate() = adapterDelegateViewBinding<JourneyItem.Header, JourneyItem, ResultItemHeaderBinding>(
    { inflater, root -> ResultItemHeaderBinding.inflate(inflater, root, false) }
) {
    bind {
        binding.title.text = item.text.toHtml()
    }
}

/**
 * The section row shows its title as plain text.
 */
private fun sectionDelegate() = adapterDelegateViewBinding<JourneyItem.Section, JourneyItem, ResultItemSectionBinding>(
    { inflater, root -> ResultItemSectionBinding.inflate(inflater, root, false) }
) {
    bind {
        binding.header.text = item.title
    }
}
