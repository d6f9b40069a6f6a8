package com.calberio.batch

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.batch.android.Batch
import com.calberio.feature.interop.auth.GetUserUseCase
import com.calberio.model.authentication.data.user.UserInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
class BatchSDKConfigTest {

    @Test
    fun initStartsBatchRoutesNavigateLinksAndIdentifiesTheUserByHashedEmail() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val prefs = app.getSharedPreferences("batch-test", Context.MODE_PRIVATE)
        val user = UserInfo.Default(id = "42", firstName = "Ada", lastName = null, email = "ada@example.org")
        val config = BatchSDKConfig(
            prefs = prefs,
            activityIntentClass = Activity::class.java,
            user = object : GetUserUseCase {
                override fun invoke(): Flow<UserInfo?> = flowOf(user)
            },
        )

        config.init(app)

        val expected = MessageDigest.getInstance("SHA-1").digest("ada@example.org".toByteArray())
            .joinToString("") { "%02x".format(it) }
        // The user is read on Dispatchers.Default and identified on the main looper: run the
        // looper until the identification has landed (bounded, so a fault still fails the test).
        val deadline = System.currentTimeMillis() + 10_000
        while (Batch.Profile.customUserId != expected && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
        ShadowLooper.idleMainLooper()

        val interceptor = Batch.Actions.deeplinkInterceptor!!
        val intent = interceptor.getIntent(app, "https://isapp/navigate/favorites")!!
        assertEquals("favorites", intent.getStringExtra(BatchSDKConfig.FRAGMENT_NAVIGATION))
        assertNull(interceptor.getIntent(app, "https://elsewhere/page"))

        assertEquals(expected, Batch.Profile.customUserId)
    }
}
