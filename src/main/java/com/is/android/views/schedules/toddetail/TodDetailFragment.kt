/*
 * Shows a map with the on-demand transport zone for one line id, with a bottom sheet of zone
 * details and action buttons over it. onViewCreated attaches a map fragment whose map callback
 * goes to the view model, and it configures the bottom sheet. registerUI requests the zone and
 * observes the loading, result and error streams. When a zone arrives, initDetailView builds the
 * detail card inside the sheet and then sets up the primary button above it. Dragging the sheet
 * recalculates the map's bottom padding so that map content stays clear of the sheet.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package com.`is`.android.views.schedules.toddetail

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import coil.Coil
import coil.request.ImageRequest
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.card.MaterialCardView
import com.calberio.core.R
import com.calberio.core.data.actions.MixPanelViewContext
import com.calberio.core.databinding.BottomSheetDetailModularBinding
import com.calberio.core.databinding.DetailSecondaryButtonLayoutBinding
import com.calberio.core.ui.DetailViewInfoDefault
import com.calberio.core.ui.inflate
import com.calberio.core.util.CoreFragment
import com.calberio.instantbase.actions.labelRes
import com.calberio.instantbase.actions.onClickEventFromType
import com.calberio.maps.SupportMapFragment
import com.calberio.model.core.data.action.Action
import com.calberio.sdk.result.EventObserver
import com.`is`.android.data.zone.TodZoneInfo
import com.`is`.android.databinding.TodDetailFragmentBinding
import com.`is`.android.sharedextensions.bundleOf
import com.`is`.android.sharedextensions.dp2px
import com.`is`.android.sharedextensions.getCompatColor
import com.`is`.android.sharedextensions.gone
import com.`is`.android.sharedextensions.navigationBarInsets
import com.`is`.android.sharedextensions.visible
import com.ncapdevi.fragnav.tools.NestedFragmentBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.apmem.tools.layouts.FlowLayout
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.qualifier.named

class TodDetailFragment : CoreFragment<TodDetailFragmentBinding, TodDetailViewModel>(false, R.string.mode_tod) {

  /**
   * Read lazily on first use and force-unwrapped, so the fragment must be created through
   * newInstance; without the argument, the first access throws.
   */
  private val lineId: String by lazy { requireArguments().getString(INTENT_LINE_ID)!! }
  override val viewModel: TodDetailViewModel by viewModel()
  private var detailBehavior: BottomSheetBehavior<MaterialCardView>? = null

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    binding = TodDetailFragmentBinding.inflate(inflater, container, false)
    return binding.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // The map fragment is resolved from the Koin scope by its string qualifier and placed in the
    // map container, and the view model is registered as the map-ready callback.
    val builder = NestedFragmentBuilder(childFragmentManager, false)
    val mapFragment = builder
      .fragment(
        getKoinScope().get<Fragment>(named("SupportMapFragmentStringQualifier")),
        com.`is`.android.R.id.map
      ) as SupportMapFragment

    mapFragment.getMapAsync(viewModel)
    builder.build()

    binding.refreshButton.setOnClickListener {
      viewModel.fetchTodZoneFromLineId(lineId)
    }

    // The sheet can't be hidden, sizes to its content and starts collapsed. Its callback keeps the
    // map padding in step with the sheet while it moves.
    detailBehavior = BottomSheetBehavior.from(binding.detailBottomSheet).apply {
      isHideable = false
      isFitToContents = true
      saveFlags = BottomSheetBehavior.SAVE_ALL
      state = BottomSheetBehavior.STATE_COLLAPSED
      setBottomSheetCallback(detailBottomSheetCallback)
    }

    with(binding.root) {
      navigationBarInsets()
    }
  }

  override fun TodDetailViewModel.registerUI() {
    // Starts the first fetch. The refresh button repeats this same call, for example after an
    // error has shown the offline container.
    fetchTodZoneFromLineId(lineId)

    // EventObserver delivers each zone result once. The padding is computed only after the card
    // has been added to the sheet.
    todZone.observe(viewLifecycleOwner, EventObserver { todZone ->
      initDetailView(todZone)
      setMapPadding(binding.detailBottomSheet)
    })

    // A new load hides the offline container, and only an error event shows it again, so a
    // successful retry leaves it hidden.
    loadingProgress.observe(viewLifecycleOwner) { isLoading ->
      if (isLoading) {
        binding.offlineContainer.gone()
      }
      binding.progress.isVisible = isLoading
    }

    onError.observe(viewLifecycleOwner, EventObserver {
      binding.offlineContainer.visible()
    })
  }

  /**
   * Default padding of 24 dp for the map's left, top and right edges, and the base value for its
   * bottom edge.
   */
  private val defaultMapPadding = dp2px(24)

  private fun setMapPadding(bottomSheet: View?) {
    if (bottomSheet == null) return

    // Bottom padding is the default plus the distance from the sheet's top to the bottom of the
    // fragment view. For example, with padding 60, view height 2000 and sheet top 1500, the result
    // is 560. If the sheet's top lies more than the default below the view's bottom, or the view
    // is gone, the result falls back to the default plus the sheet's height.
    var deltaFromScreenEdge = defaultMapPadding + (view?.height ?: 0) - bottomSheet.top
    if (deltaFromScreenEdge < 0) {
      deltaFromScreenEdge = defaultMapPadding + bottomSheet.height
    }

    // If the view model has no map yet, no padding is applied.
    val doNotUseThisMap = viewModel.doNotUseThisMap ?: return

    viewModel.setMapPadding(
      doNotUseThisMap,
      defaultMapPadding,
      defaultMapPadding,
      defaultMapPadding,
      deltaFromScreenEdge
    )
  }

  private fun initDetailView(todZone: TodZoneInfo) {
    val inflator = LayoutInflater.from(context)
    val detailBottomSheet = binding.detailBottomSheet
    val detailBinding = BottomSheetDetailModularBinding.inflate(inflator)
    // The cast requires the zone's detail info to be a DetailViewInfoDefault; any other type
    // throws here.
    detailBinding.data = todZone.detailViewInfo as DetailViewInfoDefault

    // Setting the tod image in the cardview
    if (todZone.operator != null) {
      // The operator's logo is loaded asynchronously into the icon, with the generic on-demand
      // icon shown if the load fails. Zones without an operator use the detail info's own image,
      // icon and color instead.
      detailBinding.icon.apply {
        val loader = Coil.imageLoader(context)
        val request = ImageRequest.Builder(context)
          .data(todZone.operator.logoUrl)
          .target(this)
          .apply {
            error(R.drawable.ic_mode_tod)
          }
          .build()
        loader.enqueue(request)
      }
    } else {
      detailBinding.icon.setDrawableFor(
        iconUrl = todZone.detailViewInfo.iconBrandUrl,
        assetRes = todZone.detailViewInfo.iconRes,
        colorInt = inflator.context.getColor(todZone.detailViewInfo.colorRes)
      )
    }

    // The card itself takes no clicks, while its inner layout is clickable.
    detailBinding.cardView.isClickable = false
    detailBinding.constraintLayout.isClickable = true

    val infoAction = todZone.infoAction
    setInfoActionButton(infoAction, detailBinding.moreInfoButton, detailBinding.moreInfoClickZone)

    val secondaryActionButtons = todZone.secondaryActions
    setSecondaryActionButtons(secondaryActionButtons, inflator, detailBinding.secondaryButtonsLayout)

    todZone.detailViewInfo.info.inflate(detailBinding.flowLayoutBlocks, layoutInflater)

    detailBottomSheet.addView(detailBinding.root)

    // The primary button is configured on the main thread only when the zone has a primary action.
    // Otherwise the button is left untouched.
    lifecycleScope.launch(Dispatchers.Main) {
      todZone.primaryAction?.let {
        setPrimaryActionButton(it)
      }
    }
  }

  fun setPrimaryActionButton(primaryAction: Action) {
    // Configures the button itself through viewLifecyclePost. The anchoring runs last, after the
    // button has been made visible.
    viewLifecyclePost(binding.detailPrimaryActionButton) {
      isEnabled = primaryAction.enabled
      setText(primaryAction.labelRes)
      if (primaryAction.willLeaveApp) {
        setIconResource(com.calberio.design.R.drawable.ic_exit_app_black_24dp)
      } else {
        icon = null
      }
      setOnClickListener {
        primaryAction.onClickEventFromType(
          fragment = this@TodDetailFragment,
          context = MixPanelViewContext.AROUND
        )
      }
      // Colored shadows are set only on API 28 and above, where these outline shadow properties
      // exist.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        val shadowColor = context.getCompatColor(com.calberio.design.R.color.mode_tod)
        elevation = this@TodDetailFragment.dp2px(10).toFloat()
        outlineAmbientShadowColor = shadowColor
        outlineSpotShadowColor = shadowColor
      }
      visible(true, 500L)
      anchorPrimaryButtonToDetailSheet()
    }
  }

  /**
   * The button's bottom margin is the coordinator height minus the sheet's top, plus 12 dp, which
   * places it just above the sheet. For example, with height 2000, sheet top 1500 and 12 dp = 36
   * px, the margin is 536. Both sides get 72 dp. This runs only once, when the primary button is
   * set up, and not while the sheet slides.
   */
  private fun anchorPrimaryButtonToDetailSheet() = with(binding) {

    val primaryActionParams = detailPrimaryActionButton.layoutParams as CoordinatorLayout.LayoutParams

    val deltaFromScreenEdge = coordinator.height - detailBottomSheet.top
    primaryActionParams.setMargins(
      dp2px(72),
      // TODO force the top with anchors
      0,
      dp2px(72),
      deltaFromScreenEdge + detailBottomSheet.context.dp2px(12)
    )

    detailPrimaryActionButton.requestLayout()
  }

  /**
   * With a null action, neither view is changed, so they keep whatever visibility the layout gives
   * them.
   */
  private fun setInfoActionButton(infoAction: Action?, image: ImageView, clickView: View) {
    if (infoAction != null) {
      image.visibility = View.VISIBLE
      image.contentDescription = getString(infoAction.labelRes)

      clickView.isEnabled = infoAction.enabled
      clickView.visibility = View.VISIBLE

      clickView.setOnClickListener {
        infoAction.onClickEventFromType(
          fragment = this@TodDetailFragment,
          context = MixPanelViewContext.AROUND
        )
      }
    }
  }

  /**
   * Adds one button per action, in list order, and an empty list adds nothing. The first button
   * has no left margin, and every later one is spaced 12 dp from the one before. Actions that
   * leave the app get a black exit icon.
   */
  private fun setSecondaryActionButtons(
    secondaryActions: List<Action>,
    inflator: LayoutInflater,
    parentLayout: LinearLayout
  ) {
    val sidePadding = dp2px(12)
    secondaryActions.forEachIndexed { index, secondaryActionButton ->
      val detailButtonBinding =
        DetailSecondaryButtonLayoutBinding.inflate(inflator, parentLayout, false)
      val materialButton = detailButtonBinding.root
      materialButton.apply {
        setText(
          secondaryActionButton.labelRes
        )
        isAllCaps = false
        isEnabled = secondaryActionButton.enabled
        if (secondaryActionButton.willLeaveApp) {
          setIconResource(com.calberio.design.R.drawable.ic_exit_app_black_24dp)
          iconTint = ColorStateList.valueOf(Color.BLACK)
        }

        setOnClickListener {
          secondaryActionButton.onClickEventFromType(
            fragment = this@TodDetailFragment,
            context = MixPanelViewContext.AROUND
          )
        }
        layoutParams = FlowLayout.LayoutParams(
          FlowLayout.LayoutParams.WRAP_CONTENT,
          FlowLayout.LayoutParams.WRAP_CONTENT
        ).apply {
          setMargins(
            if (index == 0) 0 else sidePadding,
            sidePadding,
            0,
            sidePadding
          )
        }
      }
      parentLayout.addView(materialButton)
    }
  }

  /**
   * Only sliding is handled: each slide offset recomputes the map padding from the sheet's current
   * top.
   */
  private val detailBottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
    override fun onSlide(bottomSheet: View, slideOffset: Float) {
      setMapPadding(bottomSheet = bottomSheet)
    }

    override fun onStateChanged(bottomSheet: View, newState: Int) {
      // Intentionally left blank
    }
  }

  companion object {
    /**
     * Bundle key that newInstance writes and lineId reads back.
     */
    private const val INTENT_LINE_ID = "TodDetailFragment.intent.line.id"

    fun newInstance(
      id: String
    ) = TodDetailFragment().apply {
      arguments = bundleOf(
        INTENT_LINE_ID to id
      )
    }
  }
}
