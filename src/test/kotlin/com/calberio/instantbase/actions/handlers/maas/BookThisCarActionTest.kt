package com.calberio.instantbase.actions.handlers.maas

import androidx.appcompat.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.calberio.core.feature.maas.MaasRepositoryDefault
import com.calberio.core.util.dialog.DefaultPaulAlerts
import com.calberio.core.util.location.FusedLocationClient
import com.calberio.core.utilities.result.Result
import com.calberio.features.domain.NavigateToTripSearchFragmentUseCase
import com.calberio.instantbase.actions.handlers.core.GoToLocationAction
import com.calberio.instantbase.actions.handlers.core.WebExternalDisplayAction
import com.calberio.instantbase.actions.handlers.maas.CancelBookingAction
import com.calberio.instantbase.actions.handlers.ridesharing.BookRidesharingTripAction
import com.calberio.instantbase.actions.handlers.ridesharing.domain.GetRidesharingAds
import com.calberio.instantbase.actions.repositories.RidesharingActionRepository
import com.calberio.feature.interop.instantbase.IUserManager
import com.calberio.feature.interop.instantbase.ridesharing.GetRideSharingUserJourneyUseCase
import com.google.gson.Gson
import com.calberio.instantbase.actions.repositories.CoreActionRepository
import com.calberio.instantbase.actions.repositories.MaasActionRepository
import com.calberio.maps.model.LatLng
import com.calberio.maps.model.LatLngBounds
import com.calberio.model.core.data.action.Action
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.core.data.place.Poi
import com.calberio.navigation.bottomsheet.ActivityBottomSheetFlowController
import com.calberio.sdktagmanager.SDKTagManager
import com.ncapdevi.fragnav.NavHostTestActivity
import kotlinx.coroutines.runBlocking
import okhttp3.Credentials
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.core.context.unloadKoinModules
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import com.calberio.feature.interop.auth.GetUserUseCase
import com.calberio.instantbase.actions.ActionErrorHandlerRepository
import com.calberio.instantbase.actions.NavigationBundle
import com.calberio.instantbase.actions.handlers.maaspro.domain.PickFallbackCreditCard
import com.calberio.instantbase.actions.handlers.maaspro.domain.PickSourceOfPayment
import com.calberio.instantbase.actions.handlers.maaspro.domain.PickSourceOfPaymentAndFallback
import com.calberio.model.authentication.data.user.UserInfo
import kotlinx.coroutines.flow.flowOf

/**
 * S4: booking a car-sharing vehicle through BookThisCarAction against the stub backend
 * (127.0.0.1:8089) as the data set's user; the booking ends on the validated alert.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class BookThisCarActionTest {

    private lateinit var activity: NavHostTestActivity
    private val network = object : AppNetworkManager {
        override var network = AppNetwork(
            id = 1,
            position = LatLng(45.76, 4.84),
            bounds = LatLngBounds(LatLng(45.70, 4.78), LatLng(45.82, 4.90)),
            brands = mapOf("AUTOVAL" to AppNetwork.Operator(id = "AUTOVAL", name = "AutoVal Partage"))
        )
    }
    private val tags = SDKTagManager(null, null, null)
    private val backend = module {
        single<AppNetworkManager> { network }
        single {
            OkHttpClient.Builder().addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder()
                    .header("Authorization", Credentials.basic("alex.martin@valmont.example", "valmont2025")).build())
            }.build()
        }
    }

    @Before
    fun setUp() {
        loadKoinModules(backend)
        activity = Robolectric.buildActivity(NavHostTestActivity::class.java).setup().get()
    }

    @After
    fun tearDown() = unloadKoinModules(backend)

    @Test
    fun bookingACarEndsOnTheValidatedAlert() {
        val maas = MaasRepositoryDefault()
        runBlocking { maas.activateProvider(network.network.brands.getValue("AUTOVAL")) }
        val user = object : GetUserUseCase {
            override fun invoke() = flowOf<UserInfo?>(UserInfo.Default("1", "Alex", "Martin", "alex.martin@valmont.example"))
        }
        val handler = BookThisCarAction(
            user, null, PickSourceOfPaymentAndFallback(null, PickSourceOfPayment(), PickFallbackCreditCard()), maas,
            ActionErrorHandlerRepository(network, maas, DefaultPaulAlerts(), emptyList()), tags, DefaultPaulAlerts(), network
        )
        val navigation = NavigationBundle(
            activity.lifecycleScope, activity.navController, ActivityBottomSheetFlowController(activity),
            activity, activity, null, null, activity.navController.getCurrentFragment()
        )
        val car = Action.Maas.BookThisCar(
            Action.Type.PRIMARY, true, Action.Label("BOOK"), serviceId = "AUTOVAL", vehicleId = "CAR-2", stationId = "CS-SA01",
            poi = null, taggingInfo = null, engineType = null, quoteId = null, vehicleName = null, price = null,
        )

        handler.perform(car, activity.lifecycleScope, navigation, "TEST", null, null)
        repeat(20) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }

        assertEquals(activity.getString(com.calberio.core.R.string.alert_maas_booking_validated_title),
            (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(com.calberio.design.R.id.title)?.text.toString())
    }
}
