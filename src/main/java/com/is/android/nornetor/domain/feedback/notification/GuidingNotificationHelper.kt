/*
 * Builds, posts and cancels the one turn-by-turn guidance notification.
 * NavigationInstructionBuilder takes a NavigationProgress snapshot and turns it into an HTML
 * big-text body: the current instruction, the distance to arrival and the estimated arrival time.
 * It also picks a title, sets an icon for the instruction type and adds a tap intent that carries
 * the navigation deep link. Every notify and cancel uses INSTRUCTIONS_NOTIFICATION_ID, so each new
 * build replaces the notification on screen. The builder that build returns can be handed back
 * through reuseBuilder for later updates.
 */
package com.`is`.android.nornetor.domain.feedback.notification

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.text.Html

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import com.calberio.log.Timber
import com.`is`.android.nornetor.Distances
import com.`is`.android.nornetor.R
import com.`is`.android.nornetor.domain.NavigationDeepLink

import fr.nornetor.core.itinerary.utils.ItineraryInstructionTypeUtils
import fr.nornetor.core.itinerary.utils.ItineraryInstructionUtils
import fr.nornetor.core.navigation.NavigationProgress
import fr.nornetor.core.utils.Strings

object GuidingNotificationHelper {

    /**
     * One ID is shared by notify, cancel, the stop action's request code and the service's
     * startForeground, so they all act on the same notification.
     */
    const val INSTRUCTIONS_NOTIFICATION_ID = 2401

    fun cancelDirection(context: Context) {
        cancelNotification(context)
    }

    /**
     * Exceptions are logged, not rethrown, so callers such as the service's onDestroy still
     * finish.
     */
    private fun cancelNotification(context: Context) {
        try {
            getNotificationManager(context).cancel(INSTRUCTIONS_NOTIFICATION_ID)
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    fun getNotificationManager(context: Context): NotificationManagerCompat {
        return NotificationManagerCompat.from(context)
    }

    /**
     * state is an internal var, so a caller can put in a newer progress snapshot before calling
     * build again.
     */
    class NavigationInstructionBuilder(
        context: Context,
        internal var state: NavigationProgress,
        channelId: String,
        private val deepLink: NavigationDeepLink
    ) {
        internal var builder: NotificationCompat.Builder = NotificationCompat.Builder(context, channelId)
        /**
         * While this is true, build adds the stop action and then sets it to false, so a later
         * build adds no second one; reuseBuilder also sets it to false, so this instance adds no
         * stop action to an adopted builder.
         */
        private var isReusing: Boolean = true
        /**
         * Adds the default sound only to the Notification built in that call; setOnlyAlertOnce is
         * still set on the builder.
         */
        var enableSound: Boolean = false

        /**
         * Replaces the freshly created builder, so settings already on the passed builder carry
         * into the next build.
         */
        fun reuseBuilder(builder: NotificationCompat.Builder) {
            this.builder = builder
            this.isReusing = false
        }

        @SuppressLint("UnspecifiedImmutableFlag")
        fun build(context: Context, activityIntentClass: Class<out Activity>, skipNotify: Boolean = false): NotificationCompat.Builder? {
            try {
                val notificationManager = getNotificationManager(context)

                val bigTextDescription = ItineraryInstructionUtils.toReadableHtmlString(context, state.currentInstruction) +
                    "<br/><br/>" +
                    "${context.getString(R.string.navigation_destination_is_in)} <b>${Distances.format(state.distanceToArrival)}</b>. " +
                    context.getString(R.string.navigation_estimated_arrival) + " <b>${state.estimatedDateOfArrival}</b>"

                @Suppress("DEPRECATION")
                val spannedText = Html.fromHtml(bigTextDescription, Html.FROM_HTML_MODE_COMPACT)
                val style = NotificationCompat.BigTextStyle().bigText(spannedText)
                val returnToAppIntent = Intent(context, activityIntentClass)
                    .apply {
                        data = deepLink.uri
                        putExtra("deepLinkJourneyArgs", deepLink.extra)
                        flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                    }

                // With request code 0 and FLAG_UPDATE_CURRENT, every build refreshes the same
                // PendingIntent's extras, so a tap always uses the latest deep link.
                val returnToAppPendingIntent = PendingIntent.getActivity(context, 0, returnToAppIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
                builder.setLargeIcon(BitmapFactory.decodeResource(context.resources, ItineraryInstructionTypeUtils.getResourceDrawable(state.currentInstruction.type)))
                    .setOnlyAlertOnce(true)
                    .setAutoCancel(true)
                    .setStyle(style)
                    .setVibrate(null)
                    .setColor(ContextCompat.getColor(context, com.calberio.design.R.color.networkPrimaryColor))
                    .setContentIntent(returnToAppPendingIntent)

                builder.setSmallIcon(ItineraryInstructionTypeUtils.getResourceDrawableForNotification(state.currentInstruction.type))
                val roadName = ItineraryInstructionUtils.getRoadName(context, state.currentInstruction)
                val type = state.currentInstruction.type
                // The road name becomes the title only for GO_STRAIGHT, HEAD_ON or
                // LEAVE_AGAINST_ALLOWED_DIRECTION with a non-empty name; for example, a turn
                // instruction on a named road still gets the distance to the next instruction as
                // its title.
                if (Strings.isNullOrEmpty(roadName) || !(type == "GO_STRAIGHT" || type == "HEAD_ON" || type == "LEAVE_AGAINST_ALLOWED_DIRECTION")) {
                    builder.setContentTitle(Distances.format(state.distanceToNextInstruction))
                } else {
                    builder.setContentTitle(roadName)
                }

                if (isReusing) {
                    // Tapping stop sends STOP_NAVIGATION, so the service ends navigation as well
                    // as itself.
                    val closeIntent = Intent(context, GuidingService::class.java).apply { action = GuidingService.Command.STOP_NAVIGATION }
                    val closePendingIntent =
                        PendingIntent.getService(context, INSTRUCTIONS_NOTIFICATION_ID, closeIntent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
                    builder.addAction(R.drawable.ic_close_black_24dp, context.getString(R.string.navigation_stop), closePendingIntent)
                    isReusing = false
                }
                // Sound and flags are changed on the built Notification, so they do not stay on
                // the builder for the next build.
                val notification = builder.build()
                if (enableSound) {
                    notification.defaults = notification.defaults or Notification.DEFAULT_SOUND
                }
                notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
                if (!skipNotify) {
                    notificationManager.notify(INSTRUCTIONS_NOTIFICATION_ID, notification)
                }

                return builder
            } catch (e: Exception) {
                Timber.e(e)
                return null
            }
        }
    }
}
