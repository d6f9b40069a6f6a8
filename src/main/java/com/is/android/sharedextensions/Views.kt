/*
 * Extension helpers for Android views. They convert dp and sp to pixels from display metrics,
 * inflate layouts, run a one-shot pre-draw callback, and show or hide views with an optional alpha
 * animation. They also edit ConstraintLayout constraints with an optional transition, search view
 * trees by tag or type, tag a view with a layout file name, and pad views for system-bar and
 * keyboard insets. visible shows a view directly, while invisible and gone both route through the
 * private hide, and visibleOrInvisible and visibleOrGone only choose between them. The find
 * helpers build a finder, hand it to a traverser and return the views the finder collected.
 */
package com.`is`.android.sharedextensions

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.annotation.DimenRes
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.transition.AutoTransition
import androidx.transition.Transition
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import com.`is`.android.sharedextensions.sharedextensionsandroid.R
import kotlin.math.max

fun Activity.dp2pxFromRes(@DimenRes res: Int): Int = this.resources.getDimensionPixelOffset(res)
/**
 * A fragment with no context (not attached) gets 0 instead of a pixel value.
 */
fun Fragment.dp2pxFromRes(@DimenRes res: Int): Int = this.context?.resources?.getDimensionPixelOffset(res) ?: 0
fun Context.dp2pxFromRes(@DimenRes res: Int): Int = this.resources.getDimensionPixelOffset(res)

/**
 * Integer dp values are scaled and then truncated, so fractional pixels are dropped.
 */
fun Activity.dp2px(size: Int): Int = internalDp2px(this, size)
fun Fragment.dp2px(size: Int): Int = this.context?.let { internalDp2px(it, size) } ?: 0
fun Context.dp2px(size: Int): Int = internalDp2px(this, size)

fun Context.sp2px(size: Int): Float = internalSp2px(this, size)

fun Activity.dp2px(size: Float): Int = internalDp2px(this, size)
fun Fragment.dp2px(size: Float): Int = this.context?.let { internalDp2px(it, size) } ?: 0
fun Context.dp2px(size: Float): Int = internalDp2px(this, size)

private fun internalDp2px(context: Context, size: Int): Int {
    // The factor is densityDpi over the 160 baseline, so 480 dpi gives 3.0 and 10 dp becomes 30
    // px; at 240 dpi, 3 dp gives 4.5, which truncates to 4.
    val dpi = context.resources.displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT.toFloat()
    return (size * dpi).toInt()
}

/**
 * Same factor as the Int overload; 2.5 dp at 320 dpi gives 5 px, and any fraction is cut off by
 * toInt.
 */
private fun internalDp2px(context: Context, size: Float): Int {
    val dpi = context.resources.displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT.toFloat()
    return (size * dpi).toInt()
}

private fun internalSp2px(context: Context, size: Int): Float {
    // scaledDensity includes the user's font scale, and the result stays a Float with no rounding.
    return size * context.resources.displayMetrics.scaledDensity
}

/**
 * Inflates a [View] in the given [ViewGroup]
 *
 * @param layout the layout to inflate
 * @param attachToRoot true if you want the the inflated View to be added to the ViewGroup (parent given)
 */
fun ViewGroup.inflate(@LayoutRes layout: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layout, this, attachToRoot)

/**
 * Execute an action when the drawing is ready
 *
 * @param action action invoked with the view right before it is drawn
 */
fun View.doOnPreDraw(action: (view: View) -> Unit) {
    // The observer is captured at registration because a view's observer can be replaced; the
    // captured one may be dead by the time the callback fires.
    val vto = viewTreeObserver
    vto.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            action(this@doOnPreDraw)
            // Removing a listener from an observer that is no longer alive throws, so the view's
            // current observer is used instead. The action runs before removal, and returning true
            // lets this frame draw.
            if (vto.isAlive) {
                vto.removeOnPreDrawListener(this)
            } else {
                this@doOnPreDraw.viewTreeObserver.removeOnPreDrawListener(this)
            }
            return true
        }
    })
}

/**
 * Change [View] visibility to [View.VISIBLE] and draw the view
 *
 * @param animate define if an animation is required (default: false)
 * @param duration animation duration in millis, only used if [animate] is set to true (default: 300)
 * @param startDelay start delay of the animation in millis, only used if [animate] is set to true (default: 0)
 * @param toAlpha target alpha of the view, animated to if [animate] is set to true, otherwise set directly (default: 1)
 * @param endAction action at animation end
 */
fun <T : View> T.visible(animate: Boolean = false,
                         duration: Long = 300,
                         startDelay: Long = 0,
                         toAlpha: Float = 1f,
                         endAction: (T.() -> Unit) = { /** do nothing */ }) {
    // Visibility turns VISIBLE when the animation starts, so a hidden view appears and then
    // animates its alpha toward toAlpha. setListener replaces any listener set earlier on this
    // view's animator.
    if (animate) {
        animate()
            .alpha(toAlpha)
            .setStartDelay(startDelay)
            .setDuration(duration)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // endAction runs only at the end of an animation; the immediate branch below
                    // does not call it.
                    endAction.invoke(this@visible)
                }

            })
    } else {
        alpha = toAlpha
        visibility = View.VISIBLE
    }
}

/**
 * Change View visibility to [View.INVISIBLE] so it is not draw
 *
 * @param animate define if an animation is required (default: false)
 * @param duration animation duration in millis, only used if [animate] is set to true (default: 300)
 * @param startDelay start delay of the animation in millis, only used if [animate] is set to true (default: 0)
 * @param endAction action at animation end
 */
fun <T : View> T.invisible(animate: Boolean = false, duration: Long = 300, startDelay: Long = 0, endAction: (T.() -> Unit) = { /** do nothing */ }) =
    hide(View.INVISIBLE, animate, duration, startDelay, endAction = endAction)

/**
 * Change View visibility to [View.GONE] so it is not draw
 *
 * @param animate define if an animation is required (default: false)
 * @param duration animation duration in millis, only used if [animate] is set to true (default: 300)
 * @param startDelay start delay of the animation in millis, only used if [animate] is set to true (default: 0)
 * @param endAction action at animation end
 */
fun <T : View> T.gone(animate: Boolean = false, duration: Long = 300, startDelay: Long = 0, endAction: (T.() -> Unit) = { /** do nothing */ }) =
    hide(View.GONE, animate, duration, startDelay, endAction = endAction)

fun View.visibleOrInvisible(show: Boolean, animate: Boolean = false) {
    // Uses the default duration and delay, and passes no end action.
    if (show) visible(animate) else invisible(animate)
}

@Deprecated("Use isVisible from androidx")
fun View.visibleOrGone(show: Boolean, animate: Boolean = false) {
    if (show) visible(animate) else gone(animate)
}

/**
 * hidingStrategy is the visibility to set, View.INVISIBLE or View.GONE as passed by invisible and
 * gone.
 */
private fun <T : View> T.hide(hidingStrategy: Int,
                              animate: Boolean = false,
                              duration: Long,
                              startDelay: Long,
                              toAlpha: Float = 0f,
                              endAction: (T.() -> Unit) = { /** do nothing */ }) {
    // When animated, the view stays visible while its alpha fades to toAlpha, and visibility
    // changes only at the end.
    if (animate) {
        animate()
            .alpha(toAlpha)
            .setStartDelay(startDelay)
            .setDuration(duration)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // Visibility is applied before endAction, so the action sees the view already
                    // hidden.
                    visibility = hidingStrategy
                    endAction.invoke(this@hide)
                }

            })
    } else {
        visibility = hidingStrategy
    }
}

/**
 * Call this method in order to dynamically change constraints in a [ConstraintLayout]
 *
 * @receiver The layout that need to be updated
 * @param animationDuration Define the animation duration (ms) you want or null for no animation
 * @param transition defines type of transition
 * @param connects a function that give you the ConstraintSet instance to change
 */
inline fun ConstraintLayout.updateConstraints(
    animationDuration: Long? = null,
    transitionListener: Transition.TransitionListener? = null,
    transition: TransitionSet = AutoTransition(),
    crossinline connects: ConstraintSet.() -> Unit
) {
    // The current constraints are cloned into a new set, connects edits the copy, and nothing
    // changes on screen until applyTo.
    val constraintSet = ConstraintSet()
    constraintSet.clone(this)
    val applied = constraintSet.apply(connects)
    // With a null duration, no transition starts and the new constraints apply at once.
    animationDuration?.let {
        // beginDelayedTransition must run before applyTo so the transition records the layout's
        // start state. setDuration and addListener change the passed TransitionSet itself, while
        // the default builds a new AutoTransition per call.
        TransitionManager.beginDelayedTransition(this, transition.setDuration(it).apply {
            transitionListener?.let { listenerNonNull -> addListener(listenerNonNull) }
        })
    }
    applied.applyTo(this)
}

/**
 * The finder collects matches during traversal, and its views list is returned once the walk is
 * done.
 */
inline fun ViewGroup.find(tag: Any): List<View> {
    return Views.FinderByTag(tag).also {
        Views.LayoutTraverser.build(it).traverse(this)
    }.views
}

inline fun <reified T : View> ViewGroup.find(type: Class<T>): List<T> {
    return Views.FinderByType(type).also {
        Views.LayoutTraverser.build(it).traverse(this)
    }.views
}

/**
 * Same as find by type, but the walk goes through traverseParent starting from this group.
 */
inline fun <reified T : View> ViewGroup.findParent(type: Class<T>): List<T> {
    return Views.FinderByType(type).also {
        Views.LayoutTraverser.build(it).traverseParent(this)
    }.views
}

fun View.markLayoutHint(name : String?) {
    // Every "Binding" is removed, and an underscore and lowercase letter replace each later
    // capital. For example, "ItemUserProfileBinding" becomes "Item_user_profile.xml"; the first
    // letter keeps its case because the builder is still empty. A null name stores "Unknown
    // layout".
    val layoutName = name?.replace("Binding", "")?.fold(StringBuilder()) { acc, s ->
        if (s.isUpperCase() && acc.isNotEmpty()){
            acc.append("_").append(s.toString().lowercase())
        } else {
            acc.append(s)
        }
    }?.append(".xml")?.toString() ?: "Unknown layout"
    // The name is kept in the view's tag under the hint_layout_name id and does not touch the
    // plain tag.
    setTag(R.id.hint_layout_name, layoutName)
}

fun View.navigationBarInsets() {
    // Left and right padding come from the navigation bar, and top keeps the current padding.
    // Bottom takes the larger of keyboard and navigation bar, so a 300 px keyboard over a 48 px
    // bar gives 300. Returning CONSUMED stops the insets from reaching child views.
    ViewCompat.setOnApplyWindowInsetsListener(this) { v: View, insets: WindowInsetsCompat ->
        val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
        val systemWindowInsets = insets.getNavigationBarsInsets()
        v.setPadding(systemWindowInsets.left, paddingTop, systemWindowInsets.right, max(imeInsets.bottom, systemWindowInsets.bottom))
        WindowInsetsCompat.CONSUMED
    }
}

/**
 * Top padding is the status bar height plus the extra amount, for example 24 + 8 = 32. Sides come
 * from the navigation bar, and bottom padding is kept.
 */
fun View.statusBarInsets(additionnalTopPadding : Int = 0) {
    ViewCompat.setOnApplyWindowInsetsListener(this) { v: View, insets: WindowInsetsCompat ->
        val systemWindowInsets = insets.getStatusBarsInsets()
        val navigationBarsInsets = insets.getNavigationBarsInsets()
        v.setPadding(navigationBarsInsets.left, systemWindowInsets.top + additionnalTopPadding, navigationBarsInsets.right, paddingBottom)
        WindowInsetsCompat.CONSUMED
    }
}

/**
 * On API 30 and above, the result combines system bars and the display cutout. Older versions fall
 * back to systemWindowInsets.
 */
fun WindowInsetsCompat.getSystemBarsInsets() : Insets =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout()) else systemWindowInsets

private fun WindowInsetsCompat.getStatusBarsInsets() : Insets =
    getInsets(WindowInsetsCompat.Type.statusBars())

fun WindowInsetsCompat.getNavigationBarsInsets() : Insets =
    getInsets(WindowInsetsCompat.Type.navigationBars())
