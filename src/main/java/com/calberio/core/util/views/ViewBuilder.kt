/*
 * Builds a vertical form inside a ConstraintLayout: each public builder call creates a view, adds
 * it to the layout and stacks it under the previous one. Views are linked only in a ConstraintSet
 * cloned from the layout, and the links take effect when applyConstraints runs after the form is
 * built. User input comes back through one callback set with actionListener, as a field id and a
 * value: a String for text fields, a Boolean for switches, a Date for dates, an Int for steppers
 * and checkboxes, and the option value for dropdowns. Most views also write the chosen value back
 * into their ViewInfo.
 */
package com.calberio.core.util.views

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.RippleDrawable
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.view.ContextThemeWrapper
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleCoroutineScope

import coil.Coil
import coil.request.ImageRequest

import com.google.android.material.button.MaterialButton
import com.google.android.material.button.MaterialButtonToggleGroup
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.calberio.core.R
import com.calberio.core.data.view.ViewInfo
import com.calberio.core.ui.bottomsheetmenu.BottomSheetMenu
import com.calberio.core.ui.bottomsheetmenu.BottomSheetMenuItem
import com.calberio.core.util.date.dateTimePicker
import com.calberio.design.ui.HintTextView
import com.calberio.features.hasFeature
import com.calberio.features.Search
import com.calberio.model.core.data.type.StringResource
import com.calberio.model.maas.data.Interaction
import com.`is`.android.sharedextensions.dp2px
import com.`is`.android.sharedextensions.getCompatColor
import com.`is`.android.sharedextensions.getCompatColorList
import com.`is`.android.sharedextensions.getCompatDrawable
import com.`is`.android.sharedextensions.getThemeColor
import com.`is`.android.sharedextensions.getThemeColorStateList
import com.`is`.android.sharedextensions.toString

import kotlinx.coroutines.launch

import java.util.Calendar

/**
 * Callers use it as a receiver for DSL blocks, so section blocks and builder calls share one
 * instance and one stacking order. spacings supplies the default top, start and end margins of
 * every stacked view.
 */
@ViewBuilderMarker
class ViewBuilder(
	private val constraintLayout: ConstraintLayout,
	private val spacings: Rect
) : BaseViewBuilder {

	/**
	 * Read from the host layout on each access, so every created view uses the host layout's
	 * theme.
	 */
	private val context: Context
		get() = constraintLayout.context

	/**
	 * Cloned once at construction, so the constraints of children already in the layout are kept
	 * when the set is applied back.
	 */
	private val constraintSet: ConstraintSet = ConstraintSet().also { it.clone(constraintLayout) }
	/**
	 * Stays null until actionListener is called. Every emit uses a safe call, so events raised
	 * before then, such as a location picker prefilled while it is added, are dropped without
	 * error.
	 */
	private var eventBlock: ((String, Any) -> Unit)? = null
	/**
	 * Id of the view most recently stacked by addViewAndConnect. It is 0 until the first view is
	 * added.
	 */
	private var idAbove: Int = 0

	/**
	 * Runs block on this same builder, so views added inside it stack in order between the
	 * optional header and the divider. With text null and hasDivider false it only runs block.
	 */
	fun section(text: String? = null, hasDivider: Boolean = true, block: ViewBuilder.() -> Unit) {
		text?.let { header(text) }
		block()
		if (hasDivider) {
			divider()
		}
	}

	/**
	 * The header is stacked with a top margin of dp2px(24) instead of spacings.top.
	 * viewUpdateBlock runs before the view is added, and connectBlock can adjust its constraints
	 * afterwards.
	 */
	fun header(
		text: String,
		viewUpdateBlock: View.() -> Unit = {},
		connectBlock: ConstraintSet.(id: Int, idAbove: Int) -> Unit = { _, _ -> },
	): TextView {
		return textHeaderView(text)
			.apply(viewUpdateBlock)
			.apply { addViewAndConnect(this, marginTop = context.dp2px(24), block = connectBlock) }
	}

	fun divider(
		viewUpdateBlock: View.() -> Unit = {},
		connectBlock: ConstraintSet.(id: Int, idAbove: Int) -> Unit = { _, _ -> },
	): View {
		return dividerView()
			.apply(viewUpdateBlock)
			.apply { addViewAndConnect(this, marginTop = context.dp2px(24), block = connectBlock) }
	}

	/**
	 * The result listener is always on here, so every text change emits the field id and the
	 * current text.
	 */
	fun editText(
		viewInfo: ViewInfo.IEditText,
		viewUpdateBlock: TextInputLayout.() -> Unit = {},
		connectBlock: ConstraintSet.(id: Int, idAbove: Int) -> Unit = { _, _ -> },
	): TextInputLayout {
		return editTextView(viewInfo, true)
			.apply(viewUpdateBlock)
			.apply { addViewAndConnect(this, marginTop = context.dp2px(24), block = connectBlock) }
	}

	/**
	 * Builds a read-only HintTextView that does not emit on text changes, because its value is a
	 * place and not typed text. All of its setup runs inside the connect block, after the caller's
	 * connectBlock, so it happens once while the view is being stacked.
	 */
	fun locationPicker(
		viewInfo: ViewInfo.LocationPicker,
		lifecycleScope: LifecycleCoroutineScope,
		activity: Activity,
		shouldGetUserPositionByDefault: Boolean = false,
		viewUpdateBlock: HintTextView.() -> Unit = {},
		connectBlock: ConstraintSet.(id: Int, idAbove: Int) -> Unit = { _, _ -> },
	): HintTextView {
		return hintTextView(viewInfo, false)
			.apply(viewUpdateBlock)
			.apply {
				addViewAndConnect(this, block = { viewId, aboveId ->
					connectBlock(viewId, aboveId)

					this@apply.context.obtainStyledAttributes(intArrayOf(androidx.appcompat.R.attr.selectableItemBackground)).let { attributes ->
						this@apply.setBackgroundResource(attributes.getResourceId(0, 0))
						attributes.recycle()
					}

					viewInfo.poi?.let {
						this@apply.text = it.name
						if (it.isCurrentUserPosition) {
							this@apply.setStartIconDrawable(R.drawable.ic_user_position_circle)
						} else {
							this@apply.setStartIconDrawable(com.calberio.design.R.drawable.circle_poi_layer)
						}
						eventBlock?.invoke(
							viewInfo.fieldId,
							Interaction.Form.Component.Field.FromTo(it.placeId, it.name, it.latLng.latitude, it.latLng.longitude)
						)
						viewInfo.resultValue = it.placeId
					} ?: if (shouldGetUserPositionByDefault || viewInfo.prefillWithUserPosition == true) {
						lifecycleScope.launch {
							this@apply.locationPickerPrefill(activity, viewInfo, this@ViewBuilder)
						}
					} else null


					this@apply.setOnClickListenerDebounced {
						// When the Search feature is off, a tap does nothing. Otherwise the search
						// runs in lifecycleScope, so it is tied to the caller's lifecycle.
						if (this@apply.context.hasFeature(Search)) {
							lifecycleScope.launch {
								this@apply.locationPickerSearch(activity, viewInfo, this@ViewBuilder)
							}
						}
					}
				})
			}

	}

	/**
	 * Despite its name, text is the whole Switch info, and switchView reads its label, state,
	 * enabled flag and field id from it. The row uses the spacings margins.
	 */
	fun switch(
		text: ViewInfo.Switch,
		viewUpdateBlock: View.() -> Unit = {},
		connectBlock: ConstraintSet.(id: Int, idAbove: Int) -> Unit = { _, _ -> }
	): ConstraintLayout {
		return switchView(text)
			.apply(viewUpdateBlock)
			.apply { addViewAndConnect(this, block = connectBlock) }

	}

	/**
	 * The click goes straight to onFormButtonClick and never to eventBlock.
	 */
	fun button(
		viewInfo: ViewInfo.Button,
		viewUpdateBlock: MaterialButton.() -> Unit = {},
		connectBlock: ConstraintSet.(id: Int, idAbove: Int) -> Unit = { _, _ -> },
		onFormButtonClick: () -> Unit
	): MaterialButton {
		return buttonView(viewInfo, onFormButtonClick)
			.apply(viewUpdateBlock)
			.apply { addViewAndConnect(this, block = connectBlock) }
	}

	/**
	 * Only the inner date of viewInfo is used.
	 */
	fun date(
		viewInfo: ViewInfo.Date,
		viewUpdateBlock: View.() -> Unit = {},
		connectBlock: ConstraintSet.(id: Int, idAbove: Int) -> Unit = { _, _ -> }
	): ConstraintLayout {
		return dateButtonView(viewInfo.date)
			.apply(viewUpdateBlock)
			.apply { addViewAndConnect(this, block = connectBlock) }
	}

	/**
	 * step is passed through to the rounding of picked times. A value of 0 or less turns rounding
	 * off.
	 */
	fun dateFromToButtons(
		fromToViewInfo: ViewInfo.DateFromTo,
		viewUpdateBlock: View.() -> Unit = {},
		connectBlock: ConstraintSet.(id: Int, idAbove: Int) -> Unit = { _, _ -> },
		step: Int
	): ConstraintLayout {
		return fromToDateButtonViews(fromToViewInfo.from, fromToViewInfo.to, step)
			.apply(viewUpdateBlock)
			.apply { addViewAndConnect(this, block = connectBlock) }
	}

	/**
	 * Emits the new Int on each change that stays within the stepper's range.
	 */
	fun stepper(
		viewInfo: ViewInfo.Stepper,
		viewUpdateBlock: View.() -> Unit = {},
		connectBlock: ConstraintSet.(id: Int, idAbove: Int) -> Unit = { _, _ -> }
	): ConstraintLayout {
		return stepperView(viewInfo)
			.apply(viewUpdateBlock)
			.apply { addViewAndConnect(this, block = connectBlock) }
	}

	/**
	 * Emits 1 or 0 when the box changes state.
	 */
	fun checkbox(
		viewInfo: ViewInfo.CheckBox,
		viewUpdateBlock: View.() -> Unit = {},
		connectBlock: ConstraintSet.(id: Int, idAbove: Int) -> Unit = { _, _ -> }
	): ConstraintLayout {
		return checkBoxView(viewInfo)
			.apply(viewUpdateBlock)
			.apply { addViewAndConnect(this, block = connectBlock) }
	}

	/**
	 * Replaces any earlier listener. Call it before adding views that emit during setup, or their
	 * events are lost.
	 */
	fun actionListener(block: (String, Any) -> Unit) {
		this.eventBlock = block
	}

	/**
	 * Shows an operator logo above its name. It emits no events.
	 */
	fun icon(
		viewInfo: ViewInfo.OperatorIcon,
		viewUpdateBlock: View.() -> Unit = {},
		connectBlock: ConstraintSet.(id: Int, idAbove: Int) -> Unit = { _, _ -> }
	): ConstraintLayout {
		return operatorIcon(viewInfo)
			.apply(viewUpdateBlock)
			.apply {
				addViewAndConnect(
					this,
					block = connectBlock
				)
			}
	}

	/**
	 * The logo gets a fixed square size and is pinned to the top of the row and centred across it.
	 * The title sits under the logo, spans the full width and closes the row at the bottom.
	 */
	private fun operatorIcon(viewInfo: ViewInfo.OperatorIcon): ConstraintLayout {
		return ConstraintLayout(context).apply {
			id = View.generateViewId()
			layoutParams = ConstraintLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)

			val iconTitle = TextView(this.context).apply {
				id = View.generateViewId()
				layoutParams = ConstraintLayout.LayoutParams(MATCH_CONSTRAINT, WRAP_CONTENT)
				text = viewInfo.name
				gravity = Gravity.CENTER
				TextViewCompat.setTextAppearance(
					this,
					com.google.android.material.R.style.TextAppearance_MaterialComponents_Subtitle1
				)
				setTextColor(this.context.getCompatColor(com.calberio.design.R.color.black))
			}

			val logoImageView = ImageView(this@apply.context).apply {
				id = View.generateViewId()
				layoutParams = ConstraintLayout.LayoutParams(
					context.dp2px(OPERATOR_ICON_SIZE),
					context.dp2px(OPERATOR_ICON_SIZE)
				)

				val logo = viewInfo.logo
				// The logo is loaded asynchronously by Coil's shared image loader into the
				// ImageView. The view is returned before the image arrives.
				Coil.imageLoader(context).enqueue(
					ImageRequest.Builder((this@apply.context)).data(logo).target(this@apply).build()
				)
			}


			addView(iconTitle)
			addView(logoImageView)

			// Cloned after both children are added, so their ids and layout params are known to
			// the set.
			val constraintSet = ConstraintSet().apply {
				clone(this@apply)

				constrainHeight(logoImageView.id, logoImageView.layoutParams.height)
				connect(logoImageView.id, TOP, PARENT_ID, TOP, 0)
				connect(logoImageView.id, END, PARENT_ID, END, 0)
				connect(logoImageView.id, START, PARENT_ID, START, 0)

				constrainHeight(iconTitle.id, iconTitle.layoutParams.height)
				constrainWidth(iconTitle.id, MATCH_CONSTRAINT)
				// Chaining the title's top to the logo's bottom and its bottom to the parent makes
				// the row's height the logo height plus the title height.
				connect(iconTitle.id, TOP, logoImageView.id, BOTTOM, 0)
				connect(iconTitle.id, BOTTOM, PARENT_ID, BOTTOM, 0)
				connect(iconTitle.id, END, PARENT_ID, END, 0)
				connect(iconTitle.id, START, PARENT_ID, START, 0)
			}

			constraintSet.applyTo(this)
		}
	}


	/**
	 * Bold Subtitle1 text in the design black colour, sized to wrap its content.
	 */
	private fun textHeaderView(
		text: String
	): TextView {
		return TextView(context).apply {
			id = View.generateViewId()
			layoutParams = ConstraintLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
			TextViewCompat.setTextAppearance(
				this,
				com.google.android.material.R.style.TextAppearance_MaterialComponents_Subtitle1
			)
			setTypeface(null, Typeface.BOLD)
			setTextColor(this.context.getCompatColor(com.calberio.design.R.color.black))
			this.text = text
		}
	}

	private fun dividerView(): View {
		return View(context).apply {
			id = View.generateViewId()
			// Thickness is dp2px(1.3f). The same value is used for the date row outline and
			// separators.
			val height = context.dp2px(1.3f)
			layoutParams = ConstraintLayout.LayoutParams(WRAP_CONTENT, height)
			setBackgroundResource(com.calberio.design.R.color.grey_divider)
		}
	}

	/**
	 * Public variant that takes plain values instead of a ViewInfo. dropdown uses it with
	 * listenResult false.
	 */
	fun hintTextView(
		fieldId: String,
		hint: String?,
		icon: Int?,
		listenResult: Boolean = true
	): HintTextView {
		return HintTextView(context).apply {
			id = View.generateViewId()
			layoutParams = ConstraintLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)

			this.hint = hint
			setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
			height = context.dp2px(58)

			// When enabled, each text change emits the fieldId with the text as a String.
			if (listenResult) doAfterTextChanged {
				eventBlock?.invoke(
					fieldId,
					it.toString()
				)
			}
			// A null icon is passed on as resource 0.
			this.setStartIconDrawable(icon ?: 0)

			setBackgroundColor(context.getThemeColor(com.google.android.material.R.attr.colorSurface))
		}
	}

	/**
	 * Same construction as the public variant, but reads its fields from the ViewInfo. When there
	 * is no hint, the placeholder is used as the hint.
	 */
	private fun hintTextView(
		viewInfo: ViewInfo.IEditText,
		listenResult: Boolean
	): HintTextView {
		return HintTextView(context).apply {
			id = View.generateViewId()
			layoutParams = ConstraintLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
			this.hint = viewInfo.hint ?: viewInfo.placeholder
			setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
			height = context.dp2px(58)

			if (listenResult) doAfterTextChanged {
				eventBlock?.invoke(
					viewInfo.fieldId,
					it.toString()
				)
			}
			this.setStartIconDrawable(viewInfo.icon ?: 0)

			setBackgroundColor(context.getThemeColor(com.google.android.material.R.attr.colorSurface))
		}
	}

	/**
	 * The outlined TextInputLayout style is applied through a theme wrapper. The box mode is then
	 * switched to filled with dp2px(6) on all four corners. The inner edit text has its background
	 * removed and horizontal padding of dp2px(12), so only the layout draws the box.
	 */
	private fun editTextView(
		viewInfo: ViewInfo.IEditText,
		listenResult: Boolean
	): TextInputLayout {
		return TextInputLayout(
			ContextThemeWrapper(
				context,
				com.google.android.material.R.style.Widget_MaterialComponents_TextInputLayout_OutlinedBox
			)
		)
			.apply {
				id = View.generateViewId()
				layoutParams = ConstraintLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)

				// The edit text takes the layout's themed context and a LinearLayout param, which
				// is the kind of params TextInputLayout holds its children in.
				val editText = TextInputEditText(this.context).apply {
					layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, context.dp2px(72))
					// The initial value is set before the watcher is added, so filling the field
					// does not emit an event.
					setText(viewInfo.value)
					this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
					this.setPadding(context.dp2px(12), 0, context.dp2px(12), 0)

					background = null

					if (listenResult) addTextChangedListener(object : TextWatcher {
						override fun afterTextChanged(s: Editable?) {
							eventBlock?.invoke(
								viewInfo.fieldId,
								s.toString()
							)
						}

						override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
						}

						override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
						}
					})

					// Maps the ViewInfo input type string. "email", "password" and "numeric" have
					// their own constants, and null or any other value falls back to plain text.
					inputType = when (viewInfo.inputType) {
						"email" -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
						"password" -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
						"numeric" -> InputType.TYPE_CLASS_NUMBER
						else -> InputType.TYPE_CLASS_TEXT
					}

					// Password fields also mask their characters here and get a visibility toggle
					// on the layout below.
					if (viewInfo.inputType == "password") {
						transformationMethod = PasswordTransformationMethod.getInstance()
					}
				}

				addView(editText)

				if (viewInfo.inputType == "password") {
					this.endIconMode = TextInputLayout.END_ICON_PASSWORD_TOGGLE
				}

				// The hint text falls back to the placeholder, but the layout's hint display is
				// turned on only when viewInfo.hint itself is non-null.
				this.hint = viewInfo.hint ?: viewInfo.placeholder
				this.isHintEnabled = viewInfo.hint != null

				boxBackgroundMode = TextInputLayout.BOX_BACKGROUND_FILLED
				val cornerRadius = context.dp2px(6).toFloat()
				setBoxCornerRadii(cornerRadius, cornerRadius, cornerRadius, cornerRadius)

				this.setStartIconDrawable(viewInfo.icon ?: 0)
				// A null tint list keeps the start icon in its own colours.
				this.setStartIconTintList(null)


			}
	}

	/**
	 * A text label on the start side and a switch on the end side, in a row at least dp2px(48)
	 * tall with a selectable background.
	 */
	private fun switchView(
		viewInfo: ViewInfo.Switch,
	): ConstraintLayout {
		return ConstraintLayout(context).apply {
			id = View.generateViewId()
			layoutParams = ConstraintLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
			minHeight = context.dp2px(48)
			context.obtainStyledAttributes(intArrayOf(androidx.appcompat.R.attr.selectableItemBackground)).apply {
				setBackgroundResource(getResourceId(0, 0))
				recycle()
			}

			// No layout params are set here, so addView supplies defaults. Its height is read only
			// after addView for that reason.
			val textView = TextView(this.context).apply {
				id = View.generateViewId()
				text = viewInfo.text
			}

			val switchView = SwitchMaterial(this@apply.context).apply {
				id = View.generateViewId()
				layoutParams = ConstraintLayout.LayoutParams(
					WRAP_CONTENT,
					WRAP_CONTENT
				)
				isChecked = viewInfo.resultValue

				isEnabled = viewInfo.enabled
				// The switch cannot take clicks or focus itself, so the row listener is the only
				// way to change it, and the ViewInfo cannot drift out of step with the switch.
				isClickable = false
				isFocusable = false
			}
			// The whole row toggles the switch, which is not clickable itself
			setOnClickListener {
				// The new state comes from viewInfo.resultValue, not from the switch. The switch
				// is updated first, then the Boolean is emitted, then it is stored. For example,
				// false becomes true, is shown, emitted and saved.
				val resultValue = !viewInfo.resultValue
				switchView.isChecked = resultValue
				eventBlock?.invoke(viewInfo.fieldId, resultValue)
				viewInfo.resultValue = resultValue
			}

			addView(textView)
			addView(switchView)

			val constraintSet = ConstraintSet().apply {
				clone(this@apply)

				constrainHeight(textView.id, textView.layoutParams.height)
				connect(textView.id, TOP, PARENT_ID, TOP, 0)
				connect(textView.id, BOTTOM, PARENT_ID, BOTTOM, 0)
				connect(textView.id, START, PARENT_ID, START, 0)
				// The label's end is tied to the switch's start, so a long label stops before the
				// switch.
				connect(textView.id, END, switchView.id, START, 0)

				constrainHeight(switchView.id, switchView.layoutParams.height)
				connect(switchView.id, TOP, PARENT_ID, TOP, 0)
				connect(switchView.id, BOTTOM, PARENT_ID, BOTTOM, 0)
				connect(switchView.id, END, PARENT_ID, END, 0)
			}

			constraintSet.applyTo(this)
		}
	}


	/**
	 * Styled through a theme wrapper around Widget_App_Button, with wrap-content size.
	 */
	private fun buttonView(
		buttonInfo: ViewInfo.Button,
		onFormButtonClick: () -> Unit
	): MaterialButton {
		return MaterialButton(
			ContextThemeWrapper(
				context,
				com.calberio.design.R.style.Widget_App_Button
			)
		)
			.apply {
				id = View.generateViewId()
				layoutParams = ConstraintLayout.LayoutParams(
					WRAP_CONTENT,
					WRAP_CONTENT
				)
				text = buttonInfo.text

				setOnClickListener {
					onFormButtonClick()
				}

			}
	}

	/**
	 * A single ripple button showing the formatted date inside a rounded, outlined container at
	 * least dp2px(72) tall.
	 */
	private fun dateButtonView(
		buttonInfo: ViewInfo.Date.Date
	): ConstraintLayout {
		return ConstraintLayout(context).apply {
			id = View.generateViewId()
			layoutParams = ConstraintLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
			minHeight = context.dp2px(72)

			val dateButton = MaterialButton(this.context).apply {
				id = View.generateViewId()
				setPadding(context.dp2px(12), 0, 0, 0)

				layoutParams = ConstraintLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)


				hint = buttonInfo.placeholder
				// A ripple with no content and no mask, so the button keeps no background of its
				// own and the container's outline shows through.
				background = RippleDrawable(context.getColorStateList(com.calberio.design.R.color.grey_500), null, null)

				setTextColor(context.getThemeColorStateList(com.google.android.material.R.attr.colorOnSurface))

				// Uses DATE_FORMAT, the same pattern the picker callback uses.
				text = buttonInfo.resultValue.toString(DATE_FORMAT)

				setOnClickListener {
					// The picker opens at the current value and cannot go earlier than minValue.
					// On a pick, it stores the Date, emits it and then relabels the button.
					dateTimePicker(context, buttonInfo.resultValue, buttonInfo.minValue) {
						val text = it.time.toString(DATE_FORMAT)
						buttonInfo.resultValue = it.time

						eventBlock?.invoke(
							buttonInfo.fieldId,
							it.time
						)
						this@apply.text = text
					}
				}
			}


			addView(dateButton)


			val constraintSet = ConstraintSet().apply {
				clone(this@apply)

				constrainHeight(dateButton.id, dateButton.layoutParams.height)
				connect(dateButton.id, TOP, PARENT_ID, TOP, 0)
				connect(dateButton.id, START, PARENT_ID, START, 0)
				connect(dateButton.id, END, PARENT_ID, END, 0)
				connect(dateButton.id, BOTTOM, PARENT_ID, BOTTOM, 0)

			}

			constraintSet.applyTo(this)

			// The container draws a white shape with dp2px(6) corners and a 1.3 outline, set after
			// the constraints are applied.
			val backgroundShape = MaterialShapeDrawable(
				context, null, 0, com.google.android.material.R.style.Widget_Design_TextInputLayout
			).apply {

				DrawableCompat.setTintList(this, context.getCompatColorList(com.calberio.design.R.color.white))

				setCornerSize(context.dp2px(6).toFloat())

				setStroke(context.dp2px(1.3f).toFloat(), context.getCompatColorList(com.calberio.design.R.color.date_input_outline))
			}

			background = backgroundShape
		}
	}

	/**
	 * From and To buttons sit side by side with a thin vertical separator between them, inside one
	 * outlined rounded container. Index 0 in the loop is always From and index 1 is always To.
	 */
	private fun fromToDateButtonViews(
		fromInfo: ViewInfo.DateFromTo.Date,
		toInfo: ViewInfo.DateFromTo.Date,
		step: Int
	): ConstraintLayout {
		return ConstraintLayout(context).apply {
			id = View.generateViewId()
			layoutParams = ConstraintLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
			minHeight = context.dp2px(72)

			val fromButton = MaterialButton(this.context)

			val div = View(context).apply {
				id = View.generateViewId()
				val width = context.dp2px(1.3f)

				layoutParams = ConstraintLayout.LayoutParams(width, WRAP_CONTENT)
				setBackgroundResource(com.calberio.design.R.color.grey_divider)
			}


			val toButton = MaterialButton(this.context)

			// Both buttons share the setup. The index chooses which ViewInfo they read and write.
			listOf(fromButton, toButton).forEachIndexed { i, it ->
				it.apply {
					id = View.generateViewId()
					layoutParams = ConstraintLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
					background = RippleDrawable(
						context.getColorStateList(com.calberio.design.R.color.grey_500),
						null,
						null
					)
					setTextColor(
						context.getThemeColorStateList(com.google.android.material.R.attr.colorOnSurface)
					)
					setOnClickListener {
						// The picker opens at that button's own value and minimum.
						val dateInfo = if (i == 0) fromInfo else toInfo
						dateTimePicker(context, dateInfo.resultValue, dateInfo.minValue) { date: Calendar ->
							val dateInfo = if (i == 0) fromInfo else toInfo

							// Rounds the picked minute. With step 15, minute 37 gives remainder 7
							// and moves back to :30, while minute 38 gives 8 and moves forward 7
							// to :45.
							if (step > 0) {
								val add = date.get(Calendar.MINUTE) % step
								date.add(Calendar.MINUTE, if (add * 2 < step) -add else step - add)
							}

							val text = date.time.toString(DATE_FORMAT)
							// date.time gives a new Date, so moving the Calendar by the delta
							// below leaves this stored value unchanged.
							dateInfo.resultValue = date.time

							eventBlock?.invoke(
								dateInfo.fieldId,
								date.time
							)

							this@apply.text = text

							// Picking the start date also moves the end date by its delta
							if (i == 0) {
								// The rounded start plus toInfo.delta minutes. For example, 10:30
								// with a delta of 60 sets To to 11:30, emits it under To's field
								// id and relabels the To button.
								date.add(Calendar.MINUTE, toInfo.delta)
								toInfo.resultValue = date.time
								eventBlock?.invoke(
									toInfo.fieldId,
									date.time
								)
								toButton.text = date.time.toString(DATE_FORMAT)
							}

						}
					}
					// The label, hint and enabled state are set after the listener, from the
					// matching ViewInfo. A disabled To button still follows changes to From.
					text = (if (i == 0) fromInfo else toInfo).resultValue.toString(DATE_FORMAT)
					hint = (if (i == 0) fromInfo else toInfo).placeholder
					isEnabled = (if (i == 0) fromInfo else toInfo).enabled
				}
			}

			addView(fromButton)
			addView(div)
			addView(toButton)



			val constraintSet = ConstraintSet().apply {
				clone(this@apply)

				constrainHeight(fromButton.id, fromButton.layoutParams.height)
				connect(fromButton.id, TOP, PARENT_ID, TOP, 0)
				connect(fromButton.id, START, PARENT_ID, START, 0)
				// From and To are chained end to start with a dp2px(1.3f) gap, and the separator
				// fills that gap.
				connect(fromButton.id, END, toButton.id, START, context.dp2px(1.3f))
				connect(fromButton.id, BOTTOM, PARENT_ID, BOTTOM, 0)

				constrainWidth(div.id, div.layoutParams.width)
				// The separator is inset by dp2px(8) from the top and bottom of the row.
				connect(div.id, TOP, PARENT_ID, TOP, context.dp2px(8))
				connect(div.id, BOTTOM, PARENT_ID, BOTTOM, context.dp2px(8))
				connect(div.id, START, fromButton.id, END, 0)
				connect(div.id, END, toButton.id, START, 0)

				constrainHeight(toButton.id, toButton.layoutParams.height)
				connect(toButton.id, TOP, PARENT_ID, TOP, 0)
				connect(toButton.id, START, fromButton.id, END, context.dp2px(1.3f))
				connect(toButton.id, END, PARENT_ID, END, 0)
				connect(toButton.id, BOTTOM, PARENT_ID, BOTTOM, 0)
			}

			constraintSet.applyTo(this)

			// Same rounded white background as the single date view, but outlined in the divider
			// grey.
			val backgroundShape = MaterialShapeDrawable(
				context, null, 0, com.google.android.material.R.style.Widget_Design_TextInputLayout
			).apply {
				DrawableCompat.setTintList(this, context.getCompatColorList(com.calberio.design.R.color.white))

				setCornerSize(context.dp2px(6).toFloat())

				setStroke(context.dp2px(1.3f).toFloat(), context.getCompatColorList(com.calberio.design.R.color.grey_divider))
			}

			background = backgroundShape
		}
	}

	/**
	 * A label, the current value and a minus/plus pair in a toggle group, laid out from start to
	 * end.
	 */
	private fun stepperView(
		stepperInfo: ViewInfo.Stepper
	): ConstraintLayout {
		return ConstraintLayout(context).apply {
			id = View.generateViewId()
			layoutParams = ConstraintLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
			minHeight = context.dp2px(32)

			val textView = TextView(this.context).apply {
				id = View.generateViewId()
				text = stepperInfo.text
			}


			val resultText = TextView(this@apply.context).apply {
				id = View.generateViewId()
				layoutParams = ConstraintLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
				text = stepperInfo.resultValue.toString()
			}


			val decreaseButton =
				MaterialButton(ContextThemeWrapper(this.context, com.calberio.design.R.style.AppThemeCalbeRio), null, com.calberio.design.R.attr.viewBuilderButtonLessStyle).apply {
					setOnClickListener {
						// The decrease only happens above minValue. At the minimum a tap does
						// nothing and emits nothing; for example, with min 0 and value 0 the value
						// stays 0.
						if (stepperInfo.resultValue > stepperInfo.minValue) {
							stepperInfo.resultValue--

							eventBlock?.invoke(
								stepperInfo.fieldId,
								stepperInfo.resultValue
							)
							resultText.text = stepperInfo.resultValue.toString()
						}
					}
				}

			val increaseButton =
				MaterialButton(ContextThemeWrapper(this.context, com.calberio.design.R.style.AppThemeCalbeRio), null, com.calberio.design.R.attr.viewBuilderButtonMoreStyle).apply {
					setOnClickListener {
						// The same bound on the other side. The value rises only while it is below
						// maxValue.
						if (stepperInfo.resultValue < stepperInfo.maxValue) {
							stepperInfo.resultValue++

							eventBlock?.invoke(
								stepperInfo.fieldId,
								stepperInfo.resultValue
							)
							resultText.text = stepperInfo.resultValue.toString()
						}
					}
				}

			val materialButtonToggleGroup =
				MaterialButtonToggleGroup(ContextThemeWrapper(this.context, com.calberio.design.R.style.AppThemeCalbeRio)).apply {
					id = View.generateViewId()
					layoutParams = ConstraintLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
					addView(decreaseButton)
					addView(increaseButton)
				}

			// Index 0 is the minus button, with a white fill, grey icon and primary-colour ripple.
			// Index 1 is the plus button, with a primary fill, white icon and white ripple.
			listOf(decreaseButton, increaseButton).forEachIndexed { i, it ->
				it.apply {
					id = View.generateViewId()
					layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
					// The buttons are not checkable, so taps act as plain clicks and the group
					// never keeps either one checked.
					isCheckable = false
					icon =
						this@ViewBuilder.context.getCompatDrawable(if (i == 0) R.drawable.ic_remove_black_24dp else R.drawable.ic_add_black_24dp)
					setRippleColor(if (i == 0) this@ViewBuilder.context.getThemeColorStateList(androidx.appcompat.R.attr.colorPrimary) else this@ViewBuilder.context.getColorStateList(com.calberio.design.R.color.white))
					setIconTint(this@ViewBuilder.context.getCompatColorList(if (i == 0) com.calberio.design.R.color.grey_divider else com.calberio.design.R.color.white))
					backgroundTintList = if (i == 0) this@ViewBuilder.context.getColorStateList(com.calberio.design.R.color.white) else this@ViewBuilder.context.getThemeColorStateList(
						androidx.appcompat.R.attr.colorPrimary
					)
				}
			}

			addView(textView)
			addView(resultText)
			addView(materialButtonToggleGroup)


			val constraintSet = ConstraintSet().apply {
				clone(this@apply)

				constrainHeight(textView.id, textView.layoutParams.height)
				connect(textView.id, TOP, PARENT_ID, TOP, 0)
				connect(textView.id, START, PARENT_ID, START, 0)
				connect(textView.id, END, resultText.id, START, 0)
				connect(textView.id, BOTTOM, PARENT_ID, BOTTOM, 0)

				constrainWidth(resultText.id, resultText.layoutParams.width)
				constrainHeight(resultText.id, resultText.layoutParams.height)
				connect(resultText.id, TOP, PARENT_ID, TOP, 0)
				// The value text sits dp2px(16) from both the label and the buttons.
				connect(resultText.id, START, textView.id, END, context.dp2px(16))
				connect(resultText.id, END, materialButtonToggleGroup.id, START, context.dp2px(16))
				connect(resultText.id, BOTTOM, PARENT_ID, BOTTOM, 0)

				constrainWidth(materialButtonToggleGroup.id, materialButtonToggleGroup.layoutParams.width)
				constrainHeight(materialButtonToggleGroup.id, materialButtonToggleGroup.layoutParams.height)
				connect(materialButtonToggleGroup.id, TOP, PARENT_ID, TOP, 0)
				connect(materialButtonToggleGroup.id, BOTTOM, PARENT_ID, BOTTOM, 0)
				connect(materialButtonToggleGroup.id, END, PARENT_ID, END, 0)
			}

			constraintSet.applyTo(this)
		}
	}

	/**
	 * A label on the start side and a checkbox on the end side, in a row at least dp2px(32) tall.
	 */
	private fun checkBoxView(
		checkboxInfo: ViewInfo.CheckBox
	): ConstraintLayout {
		return ConstraintLayout(context).apply {
			id = View.generateViewId()
			layoutParams = ConstraintLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
			minHeight = context.dp2px(32)

			val textView = TextView(this.context).apply {
				id = View.generateViewId()
				text = checkboxInfo.text
			}

			val checkbox = MaterialCheckBox(this@apply.context).apply {
				id = View.generateViewId()
				layoutParams = ConstraintLayout.LayoutParams(
					WRAP_CONTENT,
					WRAP_CONTENT
				)

				// The initial state is set before the listener is attached, so it is not emitted.
				isChecked = checkboxInfo.checked

				// Only user changes after setup reach eventBlock, as 1 for checked and 0 for
				// unchecked.
				setOnCheckedChangeListener { _, isChecked ->
					eventBlock?.invoke(checkboxInfo.fieldId, if (isChecked) 1 else 0)
				}
			}

			addView(textView)
			addView(checkbox)

			val constraintSet = ConstraintSet().apply {
				clone(this@apply)

				constrainHeight(textView.id, textView.layoutParams.height)
				connect(textView.id, TOP, PARENT_ID, TOP, 0)
				connect(textView.id, BOTTOM, PARENT_ID, BOTTOM, 0)
				connect(textView.id, START, PARENT_ID, START, 0)
				connect(textView.id, END, checkbox.id, START, 0)

				constrainWidth(checkbox.id, checkbox.layoutParams.width)
				constrainHeight(checkbox.id, checkbox.layoutParams.height)
				connect(checkbox.id, TOP, PARENT_ID, TOP, 0)
				connect(checkbox.id, BOTTOM, PARENT_ID, BOTTOM, 0)
				connect(checkbox.id, END, PARENT_ID, END, 0)
			}

			constraintSet.applyTo(this)
		}
	}


	/**
	 * A read-only field that opens a bottom sheet of options. It emits the chosen option's value,
	 * not the displayed label.
	 */
	fun dropdown(
		viewInfo: ViewInfo.Dropdown,
		activity: FragmentActivity,
		viewUpdateBlock: View.() -> Unit = {},
		connectBlock: ConstraintSet.(id: Int, idAbove: Int) -> Unit = { _, _ -> }
	): HintTextView {
		// Listening is off because the text only changes from an option choice or the prefill.
		// Those would otherwise emit the label as a String under the same field id.
		return hintTextView(viewInfo.fieldId, viewInfo.placeholder, null, false)
			.apply(viewUpdateBlock)
			.apply {
				addViewAndConnect(
					this,
					block = connectBlock
				)

				// Each menu item emits option.value, keeps it as resultValue and then shows option.label
				// in the field.
				setOnClickListener {
					BottomSheetMenu.show(
						activity,
						viewInfo.options.map { option ->
							BottomSheetMenuItem(
								titleText = option.label,
								interaction = {
									eventBlock?.invoke(viewInfo.fieldId, option.value)
									viewInfo.resultValue = option.value
									text = option.label
								}
							)
						},
						title = viewInfo.title
					)
				}

				// Prefills the label of the first option whose value equals resultValue. If none
				// matches, or resultValue is null, the field stays empty and shows its
				// placeholder.
				viewInfo.resultValue?.let { resultValue ->
					viewInfo.options.firstOrNull { it.value == resultValue }?.let {
						this.text = it.label
					}
				}

			}
	}


	// Stacks the view below the previously added one
	private fun addViewAndConnect(
		view: View,
		marginTop: Int = spacings.top,
		marginStart: Int = spacings.left,
		marginEnd: Int = spacings.right,
		block: ConstraintSet.(Int, Int) -> Unit
	) {
		// Counted before adding, so a value of 0 means this is the first child and is anchored to
		// the parent's top.
		val itemsCount = constraintLayout.childCount
		constraintLayout.addView(view)
		constraintSet.apply {
			constrainHeight(view.id, view.layoutParams.height)
			// For example, the first header goes under the parent top with dp2px(24), and a
			// following field goes under that header's bottom.
			if (itemsCount == 0) {
				connect(view.id, TOP, PARENT_ID, TOP, marginTop)
			} else {
				connect(view.id, TOP, idAbove, BOTTOM, marginTop)
			}

			connect(view.id, START, PARENT_ID, START, marginStart)
			connect(view.id, END, PARENT_ID, END, marginEnd)

			// The caller's block runs after the default links, so it can replace them. It receives
			// the id of the view that was on top before this one.
			block(view.id, idAbove)
		}
		// Updated last, so the next view stacks under this one.
		idAbove = view.id
	}

	/**
	 * Nothing built so far is positioned until this runs. Call it after the last view is added;
	 * later additions need another call.
	 */
	internal fun applyConstraints() {
		constraintSet.applyTo(constraintLayout)
	}


	companion object {
		/**
		 * Two-digit day, month and year followed by 24-hour hours and minutes. It is used for
		 * every date button label.
		 */
		const val DATE_FORMAT = "dd/MM/yy HH:mm"
		/**
		 * Passed through dp2px for both the width and height of the operator logo.
		 */
		const val OPERATOR_ICON_SIZE = 96
	}
}
