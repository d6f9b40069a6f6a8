/*
 * Exercises the documents list reached through the USER_DOCUMENTS link after a real sign-in
 * against a stub server: removing and entering bank details, sending identity proof pictures, and
 * sending a document picture. Views are found by a depth-first search over the view tree. A list
 * row is found by climbing from its title to the item the RecyclerView holds, so the row's texts
 * can be compared in order. Picked pictures are simulated by registering bytes for a content URI
 * with the shadow content resolver and answering the activity's started request with that URI.
 * Dialogs are reached as the latest one Robolectric recorded.
 */
package com.calberio.authentication.profile

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import com.calberio.authentication.R
import com.calberio.authentication.ui.login.LoginViewModel
import com.calberio.authentication.ui.profile.display.UserDocumentFragment
import com.calberio.authentication.ui.profile.documents.AddIdentityProofFragment
import com.calberio.authentication.ui.profile.documents.InputIbanFragment
import com.calberio.authentication.ui.profile.documents.UserProfileDocumentsFragment
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.feature.interop.auth.LogOutUserUseCase
import com.calberio.menu.MenuTestApp
import com.calberio.repository.StubServer
import com.`is`.android.views.MainCalbeRio
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.Locale

/**
 * User documents, bank details and identity proof as the app opens them: the menu's documents entry (USER_DOCUMENTS, named by a push
 * link) for Alex Martin, signed in on a stub server of the test's own (his bank details are
 * accepted, no identity proof given yet).
 */
@RunWith(RobolectricTestRunner::class)
class AccountDocumentsTest {

    /**
     * Application used for the preferences, the shadow content resolver and the expected message
     * strings.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A new server for each test instance, closed in stop after the log-out.
     */
    private val server = StubServer()

    @Before
    fun signIn() {
        // Committed before onCreate runs again, so the application is set up against the stub.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(PREF_SERVER_ADDRESS, server.url).commit()
        app.onCreate()
        // The login view model from the application's Koin context; the credentials are set
        // directly and login() signs in against the stub.
        val login = GlobalContext.get().get<LoginViewModel>()
        login.email.data = "alex.martin@valmont.example"
        login.password.data = "valmont2025"
        login.login()
        // A refused sign-in never sets userLoggedIn, so it would leave this wait unmet.
        MenuTestApp.until { login.userLoggedIn.value != null }
    }

    @After
    fun stop() {
        // The log-out runs inside runBlocking, so the tear-down waits for it before the server
        // closes.
        runBlocking { GlobalContext.get().get<LogOutUserUseCase>().invoke() }
        server.close()
    }

    /**
     * The texts of the current screen, in the order MenuTestApp collects them.
     */
    private fun texts(main: MainCalbeRio) = MenuTestApp.texts(MenuTestApp.screen(main))

    /**
     * Clicks the first enabled TextView whose text equals text, then settles. Buttons are
     * TextViews, so this also reaches buttons. The !! fails the test when nothing matches, for
     * instance when the only match is disabled.
     */
    private fun tapText(view: View, text: String) {
        find(view) { it is TextView && it.text.toString() == text && it.isEnabled }!!.performClick()
        MenuTestApp.settle()
    }

    /**
     * Pre-order depth-first search: the view itself is tested before its children, children in
     * index order, and the first match wins; null when nothing in the subtree matches.
     */
    private fun find(view: View, match: (View) -> Boolean): View? = when {
        match(view) -> view
        view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), match) }
        else -> null
    }

    /** The row of the documents list that shows [title]: its texts. */
    private fun rowOf(main: MainCalbeRio, title: String): View {
        // Starts from the TextView that shows the title; == compares the CharSequence with the
        // String, so the text must match exactly.
        var row = find(MenuTestApp.screen(main)) { it is TextView && it.text == title }!!
        // Climbs while the current view has an id and is not a direct child of the RecyclerView.
        // The climb therefore stops at the list item, or earlier at the first view without an id,
        // which the caller then treats as the row.
        while (row.id != android.view.View.NO_ID && row.parent !is androidx.recyclerview.widget.RecyclerView) row = row.parent as View
        return row
    }

    /**
     * Throws ClassCastException when the latest dialog is not an AlertDialog, such as the date
     * picker.
     */
    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /** Removing the bank details, then a malformed IBAN refused, then a good one accepted. */
    @Test
    fun bankDetailsAreRemovedThenAMalformedIbanIsRefusedAndAGoodOneAccepted() {
        val main = MenuTestApp.launch("USER_DOCUMENTS")
        // The Identity proof title only appears once the list has loaded from the stub.
        MenuTestApp.until { "Identity proof" in texts(main) }
        assertTrue(main.navController.getCurrentFragment() is UserProfileDocumentsFragment)
        // A row's texts in view order: the title, the status, and then the action that status
        // allows.
        assertEquals(listOf("Bank details (IBAN)", "Accepted", "Remove"), MenuTestApp.texts(rowOf(main, "Bank details (IBAN)")))
        assertEquals(listOf("Identity proof", "Not given yet", "Add"), MenuTestApp.texts(rowOf(main, "Identity proof")))

        // Remove asks for confirmation first; its positive button performs the removal.
        tapText(rowOf(main, "Bank details (IBAN)"), "Remove")
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The row changes only after the stub answers, hence the wait before the exact comparison.
        MenuTestApp.until { MenuTestApp.texts(rowOf(main, "Bank details (IBAN)")).contains("Not given yet") }
        assertEquals(listOf("Bank details (IBAN)", "Not given yet", "Add"), MenuTestApp.texts(rowOf(main, "Bank details (IBAN)")))

        tapText(rowOf(main, "Bank details (IBAN)"), "Add")
        MenuTestApp.until { main.navController.getCurrentFragment() is InputIbanFragment }
        val form = MenuTestApp.screen(main)
        val confirm = form.findViewById<Button>(R.id.confirm)
        // This IBAN differs from the one accepted below only in its last character; it is refused
        // after Confirm and the form stays.
        form.findViewById<EditText>(R.id.iban_input_text).setText("FR1420041010050500013M02607")
        form.findViewById<EditText>(R.id.input_address).setText("12 rue des Tilleuls")
        form.findViewById<EditText>(R.id.postal_code_input_text).setText("69003")
        form.findViewById<EditText>(R.id.city_input_text).setText("Valmont")
        MenuTestApp.settle()
        // With every text field filled but no country, Confirm stays disabled.
        assertTrue("no country yet", !confirm.isEnabled)
        form.findViewById<EditText>(R.id.country_input_text).performClick()
        MenuTestApp.settle()
        val countries = latestDialog().listView
        // France's row is matched by its display name in the default locale, so the match follows
        // the locale the test runs under rather than a fixed text.
        val france = (0 until countries.adapter.count).first { countries.adapter.getItem(it).toString() == Locale("", "FR").displayCountry }
        // The position passed is France's; the first child view only fills the listener's view
        // argument.
        countries.performItemClick(countries.getChildAt(0), france, countries.adapter.getItemId(france))
        MenuTestApp.settle()
        assertTrue(confirm.isEnabled)

        confirm.performClick()
        // Waits until a dialog shows the missing-parameters message. The form stays current, and
        // the dialog is dismissed with its positive button before the next attempt.
        MenuTestApp.until { latestDialog().isShowing && find(latestDialog().window!!.decorView) { it is TextView && it.text == app.getString(com.calberio.core.R.string.form_missing_parameters) } != null }
        assertTrue(main.navController.getCurrentFragment() is InputIbanFragment)
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        form.findViewById<EditText>(R.id.iban_input_text).setText("FR1420041010050500013M02606")
        confirm.performClick()
        // Back on the documents list, the row shows Accepted again with Remove as its action.
        MenuTestApp.until { main.navController.getCurrentFragment() is UserProfileDocumentsFragment && "Accepted" in texts(main) }
        assertEquals(listOf("Bank details (IBAN)", "Accepted", "Remove"), MenuTestApp.texts(rowOf(main, "Bank details (IBAN)")))
    }

    /** A picture too large is named and not sent; the front and back pictures then go, and the proof is being checked. */
    @Test
    fun anIdentityProofTooLargeIsRefusedThenTwoPicturesAreSent() {
        val main = MenuTestApp.launch("USER_DOCUMENTS")
        MenuTestApp.until { "Identity proof" in texts(main) }
        tapText(rowOf(main, "Identity proof"), "Add")
        // The identity-proof sheet is searched for among the activity's fragments and their direct
        // children, since the navigation controller does not report it as its current fragment.
        val sheet = main.supportFragmentManager.fragments.firstNotNullOf { f ->
            (listOf(f) + f.childFragmentManager.fragments).firstOrNull { it is AddIdentityProofFragment }
        }
        MenuTestApp.until { sheet.view != null }
        val view = sheet.requireView()
        val send = view.findViewById<Button>(R.id.proof_send)
        // Sending stays disabled until the pictures are chosen.
        assertTrue(!send.isEnabled)

        // Registers bytes of the given size for a content URI and clicks the picture button. It
        // checks that a GET_CONTENT request was started, then answers that request with the URI as
        // if a picture had been chosen.
        fun pick(button: Int, name: String, size: Int) {
            val uri = Uri.parse("content://com.example.pictures/$name")
            shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream(ByteArray(size)) }
            view.findViewById<Button>(button).performClick()
            val asked = shadowOf(main).nextStartedActivityForResult
            assertEquals(Intent.ACTION_GET_CONTENT, asked.intent.action)
            // The result carries the same intent that was started, so the activity can route it
            // back to the request waiting in the sheet.
            shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, Intent().setData(uri))
            MenuTestApp.settle()
        }
        // 9 × 1024 × 1024 = 9,437,184 zero bytes: the sheet names the picture as too large and
        // keeps Send disabled.
        pick(R.id.proof_front, "huge.jpg", 9 * 1024 * 1024)
        assertEquals("This picture is too large", view.findViewById<TextView>(R.id.proof_message).text.toString())
        assertTrue(!send.isEnabled)

        // 2048 bytes for each side; with front and back both chosen, Send becomes enabled.
        pick(R.id.proof_front, "front.jpg", 2048)
        pick(R.id.proof_back, "back.jpg", 2048)
        assertTrue(send.isEnabled)
        send.performClick()
        // The sheet counts as closed once it is being removed or has lost its view.
        MenuTestApp.until { sheet.isRemoving || sheet.view == null }
        // A new documents screen is pushed so that the list is read again after the sending.
        main.navController.navigate(UserProfileDocumentsFragment())
        MenuTestApp.until { "Being checked" in texts(main) }
        // In this state the row has no action button, so only the title and the status are
        // present.
        assertEquals(listOf("Identity proof", "Being checked"), MenuTestApp.texts(rowOf(main, "Identity proof")))
    }

    /**
     * The documents list's button opens the document screen; a gallery left without a picture
     * sends nothing, a picture picked is sent and the document is then being checked.
     */
    @Test
    fun aDocumentPictureIsSentAndItsStatusShown() {
        val main = MenuTestApp.launch("USER_DOCUMENTS")
        MenuTestApp.until { "Identity proof" in texts(main) }
        // The list's own button, not a row, opens the document screen.
        tapText(MenuTestApp.screen(main), "Add a document")
        MenuTestApp.until { main.navController.getCurrentFragment() is UserDocumentFragment && "Send a picture of my document" in texts(main) }
        assertEquals(listOf("Send a picture of my document"), texts(main))

        // Taps the send button and picks the dialog entry at position 1. It returns the intent the
        // activity then started, which the caller answers.
        fun openGallery(): Intent {
            tapText(MenuTestApp.screen(main), "Send a picture of my document")
            latestDialog().listView.let { it.performItemClick(it.getChildAt(1), 1, it.adapter.getItemId(1)) }
            MenuTestApp.settle()
            return shadowOf(main).nextStartedActivityForResult.intent
        }
        // the gallery left without a picture: nothing is sent
        val asked = openGallery()
        assertEquals(Intent.ACTION_CHOOSER, asked.action)
        shadowOf(main).receiveResult(asked, Activity.RESULT_CANCELED, null)
        MenuTestApp.settle()
        // The screen still shows only its send button.
        assertEquals(listOf("Send a picture of my document"), texts(main))

        // A real 64 × 40 PNG encoded in memory, unlike the zero-filled arrays used for the
        // identity proof.
        val picture = ByteArrayOutputStream().also {
            android.graphics.Bitmap.createBitmap(64, 40, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        val uri = Uri.parse("content://com.example.pictures/passport.png")
        shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream(picture) }
        // The same chooser intent is answered with RESULT_OK and the picture's URI, which starts
        // the sending.
        shadowOf(main).receiveResult(openGallery(), Activity.RESULT_OK, Intent().setData(uri))
        MenuTestApp.until { "Document being checked" in texts(main) }
        // Once the picture is sent, the status title and its message come before the send button,
        // which is still offered.
        assertEquals(listOf("Document being checked", "Your document is being checked.", "Send a picture of my document"), texts(main))
    }
}
