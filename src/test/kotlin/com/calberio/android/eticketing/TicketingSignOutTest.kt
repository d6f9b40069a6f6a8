package com.calberio.android.eticketing

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.calberio.android.eticketing.TicketingTestDevice.online
import com.calberio.android.eticketing.TicketingTestDevice.signIn
import com.calberio.android.eticketing.data.ValidationData
import com.calberio.android.eticketing.data.ValidationType
import com.calberio.android.eticketing.domain.ValidateContractUseCase
import com.calberio.android.eticketing.domain.profile.ChooseNewProfileUseCase
import com.calberio.android.eticketing.domain.profile.GetTicketingProfileListUseCase
import com.calberio.android.eticketing.repositories.TicketRepository
import com.calberio.authentication.ui.profile.display.UserProfileTabFragment
import com.calberio.core.utilities.result.Result
import com.calberio.menu.MenuTestApp
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The ticketing cleanup on sign-out as the app runs it: Alex Martin (stub server, contracts C1 and C2) signs in through the app's
 * login, chooses the profile and validates C1 as the validation screens do; the tickets in use
 * (TICKETING_USE, named by a push link) show it, so the device keeps the account's ticketing data;
 * signing out from the account screen (LOGGED_USER) must drop it.
 */
@RunWith(RobolectricTestRunner::class)
class TicketingSignOutTest {

    @Before
    fun device() {
        online()
    }

    @After
    fun signOut() {
        runBlocking { GlobalContext.get().get<com.calberio.feature.interop.auth.LogOutUserUseCase>().invoke() }
    }

    private fun validate(contractId: String, units: Int): Result<Boolean> = runBlocking {
        val koin = GlobalContext.get()
        val repository = koin.get<TicketRepository>()
        repository.getOrEnrollUser((koin.get<com.calberio.authentication.domain.profile.GetUserUseCase>()() as Result.Success).data)
        val profile = (koin.get<GetTicketingProfileListUseCase>()() as Result.Success).data.first()
        koin.get<ChooseNewProfileUseCase>()(profile)
        koin.get<ValidateContractUseCase>()(
            ValidationData(contractId, units, "", validationType = ValidationType.GENERATE_QRCODE), enableOffline = false
        )
    }

    /** Signing out drops the ticketing data of the account: the chosen profile, the stored contracts and profiles. */
    @Test
    fun signingOutDropsTheTicketingData() {
        signIn()
        MenuTestApp.launch("PAYMENT_CREDIT_CARD")
        validate("C1", 1).let { assertTrue(it.toString(), it is Result.Success) }
        val app = MenuTestApp.launch("TICKETING_USE")
        MenuTestApp.until { "Carnet 10 voyages" in MenuTestApp.texts(MenuTestApp.screen(app)) }
        val koin = GlobalContext.get()
        val local = koin.get<com.calberio.android.eticketing.datasource.EticketingLocalDatasource>()
        val repository = koin.get<TicketRepository>()
        val userId = runBlocking { repository.getEnrolledUserId() }!!
        assertTrue(runBlocking { local.getContracts(userId, repository.currentProfileId) }.isNotEmpty())
        assertTrue(repository.currentProfileId != null)

        // Signed out as a person does it: the account screen's "Sign out", confirmed.
        val profile = MenuTestApp.launch("LOGGED_USER")
        MenuTestApp.until { profile.navController.getCurrentFragment() is UserProfileTabFragment }
        shadowOf(profile).clickMenuItem(com.calberio.authentication.R.id.logout)
        MenuTestApp.settle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        MenuTestApp.until { profile.navController.getCurrentFragment() !is UserProfileTabFragment }
        assertTrue(profile.navController.getCurrentFragment() !is UserProfileTabFragment)
        assertTrue(repository.currentProfileId == null)
        assertTrue(runBlocking { repository.getEnrolledUserId() } == null)
        assertTrue(runBlocking { local.getContracts(userId, null) + local.getContracts(userId, 101L) }.isEmpty())
        assertTrue(runBlocking { koin.get<com.calberio.android.eticketing.data.dao.EticketProfileDao>().findAll() }.isEmpty())
    }
}
