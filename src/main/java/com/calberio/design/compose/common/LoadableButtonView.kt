/*
 * Wraps a Compose LoadableButton in a classic Android View so it can be placed in XML layouts and
 * driven from View code. Each public property and View override writes to a Compose MutableState,
 * and Content reads those states, so any change recomposes the button. Initial values come from
 * styled XML attributes in init, sizes come from layout params or setHeight, and the theme comes
 * from a shared ComposeViewModel collected as a flow. Clicks go to a stored listener, and only
 * while the view is enabled.
 */
package com.calberio.design.compose.common

import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.findViewTreeViewModelStoreOwner
import com.calberio.design.compose.ui.ComposeViewModel
import com.calberio.design.compose.ui.InstantTheme
import com.calberio.design.compose.ui.ThemeDelegate
import com.calberio.design.compose.ui.composeViewModelFactory
import com.calberio.design.compose.util.lighten
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class LoadableButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbstractComposeView(context, attrs, defStyleAttr), KoinComponent {

    /**
     * Every setting is kept in Compose state rather than a plain field, so a write from View code
     * triggers recomposition of Content.
     */
    private val _loading: MutableState<Boolean> = mutableStateOf(false)
    private val _onClick: MutableState<() -> Unit> = mutableStateOf({})
    private val _text: MutableState<String?> = mutableStateOf(null)
    private val _flatStart = mutableStateOf(false)
    private val _flatEnd = mutableStateOf(false)
    private val _minButtonSize = mutableStateOf<Int?>(null)
    private val _enabled = mutableStateOf(true)
    /**
     * Defaults to 48, read as dp in Content. Layout params or setHeight replace it, and
     * MATCH_PARENT and WRAP_CONTENT arrive as their negative constants, which Content handles
     * separately.
     */
    private val _height = mutableIntStateOf(48)

    var loading: Boolean
        get() = _loading.value
        set(value) {
            _loading.value = value
        }

    var text: String?
        get() = _text.value
        set(value) {
            _text.value = value
        }

    var hasFlatStart: Boolean
        get() = _flatStart.value
        set(value) {
            _flatStart.value = value
        }

    var hasFlatEnd: Boolean
        get() = _flatEnd.value
        set(value) {
            _flatEnd.value = value
        }

    private val themeDelegate: ThemeDelegate by inject()

    /**
     * Scoped to the activity's ViewModelStore when the context unwraps to a FragmentActivity,
     * otherwise to the store owner found in the view tree, the activity whose window holds the
     * view, which then also supplies the theme. Being lazy, it is resolved on first access in
     * Content.
     */
    private val viewModel: ComposeViewModel by lazy {
        ViewModelProvider(
            context.getActivity()?.viewModelStore ?: this@LoadableButtonView.findViewTreeViewModelStoreOwner()!!.viewModelStore,
            composeViewModelFactory(context.getActivity() ?: this@LoadableButtonView.findViewTreeViewModelStoreOwner() as ComponentActivity, themeDelegate)
        ).get(ComposeViewModel::class.java)
    }

    init {
        // Attributes missing from the XML fall back to not loading, no text, rounded corners on
        // both sides, and enabled.
        val array = context.obtainStyledAttributes(attrs, R.styleable.LoadableButtonView, 0, 0)
        loading = array.getBoolean(R.styleable.LoadableButtonView_loading, false)
        // When the text attribute is absent, text stays null and no label is drawn.
        array.getString(R.styleable.LoadableButtonView_android_text)?.let { text ->
            this@LoadableButtonView.text = text
        }
        hasFlatEnd = array.getBoolean(R.styleable.LoadableButtonView_flatEnd, false)
        hasFlatStart = array.getBoolean(R.styleable.LoadableButtonView_flatStart, false)
        // Writes the Compose state directly; View's own enabled flag is not touched here.
        _enabled.value = array.getBoolean(R.styleable.LoadableButtonView_android_enabled, true)
        array.recycle()
    }

    /**
     * Returns the Compose state, so the enabled value read from XML is reported even though init
     * never called super.setEnabled.
     */
    override fun isEnabled(): Boolean {
        return _enabled.value
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        _enabled.value = enabled
    }

    /**
     * Width feeds the minimum width and height feeds the button height. Both are read as dp in
     * Content, except the MATCH_PARENT and WRAP_CONTENT constants; a width of 0 (sized by the
     * parent, as a constrained 0dp) fills the view like MATCH_PARENT.
     */
    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        super.setLayoutParams(params)
        params?.apply {
            _minButtonSize.value = if (width > 0) (width / resources.displayMetrics.density).toInt() else width
            _height.value = if (height > 0) (height / resources.displayMetrics.density).toInt() else height
        }
    }

    fun setHeight(height: Int) {
        _height.value = height
    }

    /**
     * The listener is not registered on the View itself. It is wrapped in a lambda that the
     * Compose button invokes with this view as the source; a null listener stores a lambda that
     * does nothing.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        _onClick.value = { l?.onClick(this) }
    }

    /**
     * Recurses through ContextWrapper base contexts until a FragmentActivity is found, and returns
     * null when the chain ends without one.
     */
    private fun Context.getActivity(): FragmentActivity? = when (this) {
        is FragmentActivity -> this
        is ContextWrapper -> baseContext.getActivity()
        else -> null
    }

    @Composable
    override fun Content() {
        // collectAsState starts from the view model's current theme, so the first frame is already
        // themed before the flow emits.
        InstantTheme(viewModel.themeFlow.collectAsState(viewModel.theme).value) {
            val shape = MaterialTheme.shapes.small
            val loading = loading
            // Flat start zeroes both start corners, and flat end zeroes both end corners. For
            // example, hasFlatEnd alone keeps only the two start corners rounded.
            val shapeStart = if (hasFlatStart) CornerSize(0) else shape.topStart
            val shapeEnd = if (hasFlatEnd) CornerSize(0) else shape.topEnd
            val shapeEndBottom = if (hasFlatEnd) CornerSize(0) else shape.bottomEnd
            val shapeStartBottom = if (hasFlatStart) CornerSize(0) else shape.bottomStart
            val roundedShape = RoundedCornerShape(shapeStart, shapeEnd, shapeEndBottom, shapeStartBottom)
            // The height modifier is chained with the width modifier and passed to the button
            val sizeModifier = Modifier.run {
                when (val h = _height.value) {
                    ViewGroup.LayoutParams.MATCH_PARENT -> fillMaxHeight()
                    ViewGroup.LayoutParams.WRAP_CONTENT -> wrapContentHeight()
                    else -> sizeIn(minHeight = h.dp).wrapContentHeight()
                }
            }.run {
                when (val minWidth = _minButtonSize.value) {
                    0, ViewGroup.LayoutParams.MATCH_PARENT -> fillMaxWidth()
                    ViewGroup.LayoutParams.WRAP_CONTENT -> wrapContentWidth()
                    is Int -> sizeIn(minWidth = minWidth.dp).wrapContentWidth()
                    null -> this
                }
            }
            // A disabled button keeps the primary hue, lightened by 0.6.
            val buttonColor = if (isEnabled) MaterialTheme.colors.primary else MaterialTheme.colors.primary.lighten(0.6f)
            // isEnabled is checked when the click happens, so clicks made while disabled are
            // dropped.
            LoadableButton(
                loading = loading,
                onClick = {
                    if (isEnabled) _onClick.value()
                },
                modifier = sizeModifier,
                shape = roundedShape,
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = buttonColor
                )
            ) {
                // A null text leaves the content slot empty.
                text?.let { Text(text = it) }
            }
        }
    }
}
