/*
 * One Robolectric test of channel registration. A channel with the id "2" is created first. Then a
 * NotificationChannelManager with one extra builder adds four of its own channels and runs
 * create(). Afterwards the system manager must lack "2" and hold the four added channels, checked
 * by name or importance, plus the builder's "FEATURE" channel. It must lack the car-pooling
 * channel, which was never added.
 */
package com.calberio.core.data.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's channels reach the system NotificationManager as NotificationChannelManager builds them. */
@RunWith(RobolectricTestRunner::class)
class NotificationChannelManagerTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val notificationManager = context.getSystemService(NotificationManager::class.java)

    @Test
    fun createsTheAddedChannelsAndTheBuildersChannels() {
        // A channel left by an older version under the deprecated disruption id.
        notificationManager.createNotificationChannel(NotificationChannel("2", "old", NotificationManager.IMPORTANCE_LOW))
        // The interface is used as a functional interface: the lambda returns the channel to
        // register.
        val featureChannel = NotificationChannelBuilderInterface {
            NotificationChannel("FEATURE", "Feature", NotificationManager.IMPORTANCE_LOW)
        }

        // The four add calls come before create(), which runs last, and only then are the channels
        // checked.
        NotificationChannelManager(context, listOf(featureChannel)).apply {
            addDisruptionChannel()
            addGuidingChannel()
            addTodChannel()
            addPlanDownloadChannel()
            create()
        }

        // The stale "2" channel is gone after create(), so the manager removes that id.
        assertNull(notificationManager.getNotificationChannel("2"))
        // The disruption channel is checked by its name and by IMPORTANCE_DEFAULT.
        val disruption = notificationManager.getNotificationChannel(NotificationChannelManager.DISRUPTION_CHANNEL_ID)
        assertEquals("Traffic disruptions", disruption.name)
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, disruption.importance)
        // The guiding and on-demand channels are both registered.
        assertNotNull(notificationManager.getNotificationChannel(NotificationChannelManager.GUIDING_CHANNEL_ID))
        // The on-demand channel must be created at high importance.
        assertEquals(
            NotificationManager.IMPORTANCE_HIGH,
            notificationManager.getNotificationChannel(NotificationChannelManager.TOD_CHANNEL_ID).importance
        )
        // The plan download channel must be created at minimum importance.
        assertEquals(
            NotificationManager.IMPORTANCE_MIN,
            notificationManager.getNotificationChannel(NotificationChannelManager.PLAN_DOWNLOAD_CHANNEL_ID).importance
        )
        // Not added, so not created.
        assertNull(notificationManager.getNotificationChannel(NotificationChannelManager.CAR_POOLING_CHANNEL_ID))
        // The builder's channel is registered alongside the channels the manager added.
        assertNotNull(notificationManager.getNotificationChannel("FEATURE"))
    }
}
