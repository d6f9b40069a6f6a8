/*
 * The activity lifecycle events BaseActivity passes on to its behaviours.
 */
package com.`is`.android.views.base

enum class BaseActivityState { CREATE, START, RESUME, DESTROY }
