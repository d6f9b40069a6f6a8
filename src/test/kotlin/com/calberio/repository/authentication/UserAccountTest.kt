/*
 * Robolectric tests that wire the real user repository to a StubServer and to in-memory Room
 * databases for authentication, tokens and transport preferences. The Retrofit services share one
 * OkHttp client whose TokenInterceptor adds tokens from LegacyTokenRepository, so calls made after
 * a login are authenticated. The first test runs one ordered account lifecycle whose steps depend
 * on the server state left by earlier steps. The second drives RegistrationViewModel and polls the
 * main looper until its flow event arrives. The server and databases are closed after each test.
 */
package com.calberio.repository.authentication

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.calberio.authentication.domain.login.ListenToUserConnectionUseCase
import com.calberio.authentication.domain.logout.PreLogoutAction
import com.calberio.authentication.domain.profile.DeleteAccountUseCase
import com.calberio.authentication.domain.profile.GetAddressUseCase
import com.calberio.model.authentication.data.user.UserAdress
import com.calberio.repository.address.api.AddressesService
import com.calberio.repository.address.data.DefaultAddressRepository
import com.calberio.authentication.domain.profile.GetUserUseCase
import com.calberio.core.okhttpclients.interceptors.TokenInterceptor
import com.calberio.core.utilities.result.Result
import com.calberio.model.core.data.journey.TripPlanner
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.core.data.transport.Modes
import com.calberio.repository.StubServer
import com.calberio.repository.authentication.api.KasAccountService
import com.calberio.repository.authentication.api.UserCoreService
import com.calberio.repository.authentication.api.UserService
import com.calberio.repository.authentication.data.AuthenticationDatabase
import com.calberio.repository.authentication.data.DefaultUserRepository
import com.calberio.repository.authentication.data.UserLocalDataSource
import com.calberio.repository.authentication.data.UserRemoteDataSource
import com.calberio.repository.core.api.InstantCoreServiceV3
import com.calberio.repository.core.api.OauthService
import com.calberio.repository.core.data.configuration.ConfigurationRepository
import com.calberio.repository.core.data.token.LegacyTokenRemoteDataSource
import com.calberio.repository.core.data.token.LegacyTokenRepository
import com.calberio.repository.core.data.token.TokenDatabase
import com.calberio.repository.core.data.token.TokenLocalDataSource
import com.calberio.repository.core.data.transport.TransportDatabase
import com.calberio.repository.core.data.transport.trippreferences.DefaultTripPreferences
import com.calberio.sdk.data.commons.createJsonConverterFactory
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.calberio.maps.model.LatLng
import com.calberio.maps.model.LatLngBounds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.Credentials
import okhttp3.OkHttpClient
import org.junit.After
import android.os.Looper
import com.calberio.authentication.domain.register.ConfirmValidationCodeUseCase
import com.calberio.authentication.domain.register.RegisterCredentialsUseCase
import com.calberio.authentication.domain.register.SendValidationCodeUseCase
import com.calberio.authentication.ui.register.RegistrationFlowDelegate
import com.calberio.authentication.ui.register.RegistrationStep
import com.calberio.authentication.ui.register.RegistrationViewModel
import com.calberio.sdktagmanager.SDKTagManager
import java.util.Date
import kotlin.reflect.KClass
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * User account: a wrong password is refused and nobody is signed in; the right one signs
 * the user in, the profile comes back from the user service and is kept in the authentication
 * database; an address without a city is refused, a whole one is kept; the itinerary preferences saved with the account come back as the device's trip
 * planner; signing out forgets the user and the connection flow turns false; a deleted account
 * can no longer sign in.
 */
@RunWith(RobolectricTestRunner::class)
class UserAccountTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Started when the test instance is built. JUnit makes one instance per test, so each test has
     * its own server and port.
     */
    private val server = StubServer()
    /**
     * In-memory databases start empty for each test and disappear when closed in stop.
     */
    private val authDb = Room.inMemoryDatabaseBuilder(context, AuthenticationDatabase::class.java).build()
    private val tokenDb = Room.inMemoryDatabaseBuilder(context, TokenDatabase::class.java).build()
    private val transportDb = Room.inMemoryDatabaseBuilder(context, TransportDatabase::class.java).build()

    @After
    fun stop() {
        server.close()
        authDb.close()
        tokenDb.close()
        transportDb.close()
    }

    /**
     * Builds a Retrofit service of type T at a path under the stub server. reified lets T::class
     * be read in the inline body.
     */
    private inline fun <reified T> service(path: String, client: OkHttpClient): T = Retrofit.Builder()
        .baseUrl(server.url + path)
        .addConverterFactory(GsonConverterFactory.create(createJsonConverterFactory()))
        .client(client).build().create(T::class.java)

    /**
     * The registration test idles the main looper so that results on these dispatchers reach the
     * view model.
     */
    private val dispatchers = CoroutinesDispatcherProvider(Dispatchers.Main, Dispatchers.Default, Dispatchers.IO)
    private val prefs = context.getSharedPreferences("account-test", Context.MODE_PRIVATE)
    /**
     * Token requests go through a plain OkHttpClient, without the TokenInterceptor that the shared
     * client adds. deleteAllProfiles is left null.
     */
    private val tokens = LegacyTokenRepository(
        basicToken = Credentials.basic("CLIENT_ID", "CLIENT_SECRET"),
        tokenRemoteDataSource = LegacyTokenRemoteDataSource(service("InstantUser/", OkHttpClient()), prefs),
        tokenLocalDataSource = TokenLocalDataSource(tokenDb),
        preferenceClient = prefs,
        deleteAllProfiles = null
    )
    /**
     * Every service built with this client passes through TokenInterceptor, which reads its tokens
     * from the repository above.
     */
    private val client = OkHttpClient.Builder().addInterceptor(TokenInterceptor(context.resources, tokens, dispatchers)).build()
    /**
     * A fixed network with id 1, a position and bounds around that position. It is handed to the
     * remote source and to the registration view model.
     */
    private val network = object : AppNetworkManager {
        override var network = AppNetwork(1, position = LatLng(45.76, 4.84),
            bounds = LatLngBounds(LatLng(45.70, 4.78), LatLng(45.82, 4.90)))
    }
    /**
     * Trip preferences live in the transport database, and the local source keeps the user in the
     * authentication database alongside them.
     */
    private val tripPreferences = DefaultTripPreferences(transportDb)
    private val local = UserLocalDataSource(authDb, tripPreferences)
    private val repository = DefaultUserRepository(
        localDataSource = local,
        remoteDataSource = UserRemoteDataSource(
            service<UserService>("InstantUser/v1/", client), service<KasAccountService>("kas/v1/", client),
            service<UserCoreService>("InstantCore/v3/", client), network, context.resources, context,
            service<InstantCoreServiceV3>("InstantCore/v3/", client)
        ),
        tokenRepository = tokens,
        defaultSharedPreferences = prefs,
        resources = context.resources,
        configurationRepository = object : ConfigurationRepository {
            // Every configuration request returns an error in these tests.
            override suspend fun getConfiguration() = Result.Error(IllegalStateException("no Keycloak here"))
        },
        context = context,
        dispatchersProvider = dispatchers
    )

    @Test
    fun userSignsInProfileIsKeptThenSignsOut() = runBlocking {
        val getUser = GetUserUseCase(repository)

        // The wrong password comes back as a Result.Error carrying the HTTP 401 code.
        val refused = repository.login("alex.martin@valmont.example", "wrong", "CREDENTIALS") as Result.Error
        assertEquals(401, refused.code)
        // Before any successful login, even a refreshed user lookup is an error.
        assertTrue(getUser(refresh = true) is Result.Error)

        // The right password signs in, and every later step of this test depends on that session.
        assertEquals(Result.Success(Unit), repository.login("alex.martin@valmont.example", "valmont2025", "CREDENTIALS"))
        val user = (getUser() as Result.Success).data
        assertEquals("Alex Martin", user.fullName)
        // After the user is read, the profile's email is in the local database.
        assertEquals("alex.martin@valmont.example", local.user.first()?.email)
        val connected = ListenToUserConnectionUseCase(tokens)
        // The connection flow's first value is true while the session holds tokens.
        assertTrue(connected().first())

        // The account's address: one without a city is refused, a whole one is kept and read back.
        val home = UserAdress(firstname = "Alex", lastname = "Martin", address = "3 rue des Lilas", postalCode = "69000", country = "FR")
        // home has no city, so the server answers 400.
        assertEquals(400, (repository.changeAddress(home) as Result.Error).code)
        assertEquals(Result.Success(Unit), repository.changeAddress(home.copy(city = "Valmont")))
        // GetAddressUseCase reads the address back, and its city is the one just saved.
        val getAddress = GetAddressUseCase(repository, DefaultAddressRepository(service<AddressesService>("address/", client)), false)
        assertEquals("Valmont", getAddress().city)

        val planner = TripPlanner(excludedModes = listOf(Modes.BUS), showWheelChairPlaces = true)
        assertEquals(Result.Success(Unit), repository.updateTripPreferences(planner))
        // Clears the local trip planner, so the value read next must come from the account.
        tripPreferences.setTripPlanner(null)
        val saved = (repository.getSavedTripPlannerPreferences() as Result.Success).data
        assertEquals(listOf(Modes.BUS), saved.excludedModes)
        // Reading the saved preferences also stores them locally, since the local flow then equals
        // them.
        assertEquals(saved, tripPreferences.getTripPlanner().first())

        repository.logout()
        // logout clears the local user, and the connection flow then gives false.
        assertNull(local.user.first())
        assertFalse(connected().first())

        // A deleted account is gone: the ticketing cleanup ran and its login is refused.
        var cleanups = 0
        // Signs in again because logout ended the session; the result is not checked.
        repository.login("alex.martin@valmont.example", "valmont2025", "CREDENTIALS")
        val delete = DeleteAccountUseCase(context, repository, object : PreLogoutAction {
            override suspend fun invoke() { cleanups++ }
        }, dispatchers)
        assertEquals(Result.Success(Unit), delete())
        // The PreLogoutAction ran exactly once during the deletion.
        assertEquals(1, cleanups)
        assertFalse(connected().first())
        // After deletion, the same credentials get 401.
        assertEquals(401, (repository.login("alex.martin@valmont.example", "valmont2025", "CREDENTIALS") as Result.Error).code)
        assertTrue(getUser() is Result.Error)
    }

    /**
     * The account creation refuses a password without a digit, then creates the account and
     * ends the flow (the task hands the request's success result to the success block).
     */
    @Test
    fun newAccountIsCreatedAfterARefusedPassword() {
        // Only two steps, PROFILE then FINISH, and no fragment is resolved for either.
        val flow = object : RegistrationFlowDelegate {
            override val steps = listOf(RegistrationStep.PROFILE, RegistrationStep.FINISH)
            override fun resolveFragmentForStep(step: RegistrationStep): KClass<*>? = null
        }
        // Built with use cases over the test's repository, the fixed network, and a tag manager
        // with no delegates.
        val registration = RegistrationViewModel(
            context, flow, SendValidationCodeUseCase(repository), ConfirmValidationCodeUseCase(repository),
            RegisterCredentialsUseCase(repository), network, SDKTagManager(null, null, null)
        )
        // All three consents are set, so only the password can block the next step.
        registration.hasAcceptCGU = true
        registration.hasAcceptedPrivacy = true
        registration.hasConfirmedAge = true
        with(registration.form) {
            email.data = "nina.roy@valmont.example"
            phone.data = "0612345678"
            firstName.data = "Nina"
            lastName.data = "Roy"
            birthdate.date = Date(0)
            // This password has no digit, which the form refuses.
            password.data = "norulesatall"
        }
        registration.next()
        // No flow event is emitted, so next() stopped on the password check.
        assertNull(registration.nextFlowEvent.value)

        registration.form.password.data = "valmont2026"
        // The second password contains digits, so next() goes on with the registration.
        registration.next()
        // The result arrives asynchronously. Each round idles the main looper and then waits 50
        // ms, for at most about five seconds in all.
        for (attempt in 1..100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (registration.nextFlowEvent.value != null) break
            Thread.sleep(50)
        }
        // peekContent reads the event without consuming it, and the first element of its pair is
        // the next step.
        assertEquals(RegistrationStep.FINISH, registration.nextFlowEvent.value?.peekContent()?.first)
        // The new account can sign in with the second password.
        assertEquals(Result.Success(Unit), runBlocking { repository.login("nina.roy@valmont.example", "valmont2026", "CREDENTIALS") })
    }
}
