/*
 * Builds a bottom-sheet menu of support contact methods from GetContactsUseCase and routes a
 * selection to the email, browser, phone or Messenger launcher. Each choice also records an
 * analytics event. invoke maps every contact to a menu item with an icon and a title, then chooses
 * how to display them by item count. onContactMethodClicked is the shared click handler, and
 * tagMenuContact sends the tracked event to both the Mixpanel and Batch sections.
 */
package com.calberio.core.domain.contacts

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.calberio.core.R
import com.calberio.core.ui.bottomsheetmenu.BottomSheetMenu
import com.calberio.core.ui.bottomsheetmenu.BottomSheetMenuItem
import com.calberio.log.Timber
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.sdktagmanager.SDKTagManager
import com.calberio.sdktagmanager.events.Events
import com.calberio.sdktagmanager.tags.BaseTag
import com.`is`.android.sharedextensions.isPackageInstalled

/**
 * Display a menu to select a contact method for the support.
 * See [StartPhoneCallUseCase], [StartFacebookMessengerUseCase], [StartSendContactEmailUseCase]
 */
class DisplayContactsPickerUseCase(
    private val getContacts: GetContactsUseCase,
    private val startPhoneCall: StartPhoneCallUseCase,
    private val startFacebookMessenger: StartFacebookMessengerUseCase,
    private val startSendEmail: StartSendContactEmailUseCase,
    private val tagManager: SDKTagManager
) {

    operator fun invoke(activity: FragmentActivity) {
        Timber.i("Displaying contacts picker")
        val res = activity.resources

        val items = getContacts.invoke(activity).map { contact ->
            // Resolve the label key to a string resource; 0 (not found) or any failure means no label
            val labelRid = runCatching {
                res.getIdentifier(contact.labelKey, "string", activity.packageName)
            }.getOrDefault(0).takeIf { it != 0 }
            BottomSheetMenuItem(
                icon = when (contact.type) {
                    // Types without a listed icon, such as DEFAULT, get a null icon.
                    AppNetwork.ContactType.PHONE -> R.drawable.ic_phone_black_24dp
                    AppNetwork.ContactType.EMAIL -> R.drawable.ic_email_black_24dp
                    AppNetwork.ContactType.URL -> R.drawable.ic_earth_white_24dp
                    AppNetwork.ContactType.MESSENGER -> R.drawable.ic_fb_messenger
                    else -> null
                },
                iconColor = com.calberio.design.R.color.black,
                title = labelRid ?: when (contact.type) {
                    AppNetwork.ContactType.PHONE -> R.string.contact_by_phone
                    AppNetwork.ContactType.EMAIL -> R.string.menu_contact_mail
                    else -> R.string.display_contacts_contact_us
                },
                subtitle = contact.name?.takeIf { it.isNotEmpty() },
                interaction = { onContactMethodClicked(activity, contact) }
            )
        }

        // Zero contacts shows a toast. Exactly one skips the menu and runs that item's click
        // action directly, so a lone PHONE contact starts the call at once. Two or more open the
        // sheet.
        if (items.isEmpty()) {
            Toast.makeText(activity, R.string.settings_contacts_empty, Toast.LENGTH_SHORT).show()
        } else if (items.size == 1) {
            items.first().interaction()
        } else {
            BottomSheetMenu.show(activity, items)
        }
    }

    /**
     * Dispatches on contact type and passes the contact's value to the matching launcher; DEFAULT
     * contacts do nothing.
     */
    private fun onContactMethodClicked(activity: FragmentActivity, method: AppNetwork.Contact) {
        Timber.i("Contact method clicked: ${method.value}")
        when (method.type) {
            AppNetwork.ContactType.EMAIL -> {
                tagMenuContact(Events.CONTACT_EMAIL.value)
                // The -1 check-email id has no string, so the email use case catches the resulting
                // NotFoundException and sends the body without a check text.
                startSendEmail.invoke(activity, -1, method.value)
            }
            AppNetwork.ContactType.URL -> {
                tagMenuContact(Events.CONTACT_WEBVIEW.value)
                // A URL that no app can view is only logged, and the user sees no feedback.
                try {
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(method.value)))
                } catch (e: ActivityNotFoundException) {
                    Timber.e(e)
                }
            }
            AppNetwork.ContactType.PHONE -> {
                tagMenuContact(Events.CONTACT_WEBVIEW.value)
                startPhoneCall.invoke(activity, method.value)
            }
            AppNetwork.ContactType.MESSENGER -> {
                tagMenuContact(Events.CONTACT_FACEBOOK.value)
                // Whether the Messenger app package is installed is passed along with the contact
                // value.
                startFacebookMessenger.invoke(
                    activity,
                    activity.isPackageInstalled("com.facebook.orca"),
                    method.value
                )
            }
            AppNetwork.ContactType.DEFAULT -> {}
        }
    }

    /**
     * Tracks a MENU_CONTACT event whose single extra is CONTACT_TYPE set to the given value. It is
     * sent as extras to Mixpanel and as tags to Batch.
     */
    private fun tagMenuContact(type: String) {
        tagManager.track(Events.MENU_CONTACT.value) {
            val extra = listOf(
                BaseTag(Events.CONTACT_TYPE.value, type)
            )
            mixpanel { setExtras(extra) }
            batch { setTags(extra) }
        }
    }
}
