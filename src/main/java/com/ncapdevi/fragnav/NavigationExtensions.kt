/*
 * Reaching the NavController from anywhere in the app: an activity that hosts one says so by
 * implementing NavControllerOwner, and fragments and activities find it through
 * findNavController. launchActivity starts a screen of another module by class name, so the
 * caller needs no compile-time link to it.
 */
package com.ncapdevi.fragnav

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * An activity that drives its screens through a NavController.
 */
interface NavControllerOwner {
    val navController: NavController
}

/**
 * @throws IllegalStateException when the activity hosts no NavController.
 */
fun Activity.findNavController(): NavController =
    (this as? NavControllerOwner)?.navController
        ?: throw IllegalStateException("${javaClass.name} does not host a NavController")

fun Fragment.findNavController(): NavController = requireActivity().findNavController()

/**
 * Navigates from this fragment's screen to fragment, as NavController.navigate does.
 */
fun Fragment.navigate(fragment: Fragment, args: Bundle? = null) {
    findNavController().navigate(fragment, args)
}

/**
 * Starts the activity named className, with extras when given.
 */
fun NavController.launchActivity(className: String, extras: Bundle? = null) {
    val intent = Intent().setClassName(activity, className)
    extras?.let { intent.putExtras(it) }
    activity.startActivity(intent)
}
