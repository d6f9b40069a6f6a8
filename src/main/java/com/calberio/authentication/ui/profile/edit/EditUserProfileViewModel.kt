/*
 * Drives the edit-profile screen by loading the user into an EditProfileForm, sending edited
 * fields or a new photo through the use cases, and telling the view when to leave. fetchProfile
 * fills the form. update and updatePhoto run their requests under the shared _loading flag, and
 * both report success through leaveEditViewEvent. Only a successful fetch writes currentUser, and
 * the next fetch reads it back.
 */
package com.calberio.authentication.ui.profile.edit

import android.content.Context
import android.graphics.Bitmap
import android.util.Base64
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.calberio.authentication.R
import com.calberio.authentication.data.register.profile.AdditionalUserFields
import com.calberio.authentication.domain.profile.ChangeImageUseCase
import com.calberio.authentication.domain.profile.EditProfileUseCase
import com.calberio.authentication.domain.profile.GetUserUseCase
import com.calberio.authentication.ui.common.BaseViewModel
import com.calberio.core.util.coroutines.task
import com.calberio.core.utilities.result.getOrThrow
import com.calberio.log.Timber
import com.calberio.model.authentication.data.user.UserInfo
import com.calberio.sdk.result.Event
import java.io.ByteArrayOutputStream
import java.util.Date
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

class EditUserProfileViewModel(private val editProfile: EditProfileUseCase,
                               private val changeImage: ChangeImageUseCase,
                               private val publicProfile: GetUserUseCase,
                               private val context: Context) : BaseViewModel() {
    /**
     * Both update and updatePhoto set this on success, so the observer cannot tell which one
     * finished.
     */
    private val _leaveEditViewEvent = MutableLiveData<Event<Unit>>()
    val leaveEditViewEvent: LiveData<Event<Unit>>
        get() = _leaveEditViewEvent

    var currentUser : UserInfo.Default? = null
        private set

    /**
     * Built from the registration_fields string array. An entry that matches no
     * AdditionalUserFields constant makes valueOf throw, is logged and is dropped, so the list
     * holds only known fields in array order.
     */
    val additionalFields: List<AdditionalUserFields> =
        context.resources.getTextArray(R.array.registration_fields)
            .mapNotNull {
                try {
                    AdditionalUserFields.valueOf(it.toString())
                } catch (e: Exception) {
                    Timber.parser(CharSequence::class.simpleName ?: "Unknown", it, Exception(e))
                    null
                }
            }
    /**
     * Must stay below additionalFields, since it is built from that list.
     */
    val form = EditProfileForm(additionalFields, context)

    fun fetchProfile() {
        viewModelScope.task {
            request {
                // On the first call currentUser is still null, so the use case receives null;
                // later calls pass the last fetched user.
                val userInfo = currentUser
                publicProfile(refresh = userInfo != null).getOrThrow()
            }
            success {
                currentUser = it
                form.fill(it)
            }
            error {
                // On failure the form is filled from the last user held, which is null if no fetch
                // has succeeded yet.
                form.fill(currentUser)
            }
        }
    }

    fun update() {
        // Invalid input stops here, before any request or loading state starts.
        if(form.validate().not()) {
            return
        }

        viewModelScope.task(loading = _loading) {
            request {
                editProfile(form)
            }
            success {
                _leaveEditViewEvent.value = Event.from(Unit)
            }
            error {
                throw it.exception
            }
        }
    }

    fun updatePhoto(tempImage: Bitmap) {
        viewModelScope.task(loading = _loading) {
            request {
                val baos = ByteArrayOutputStream()
                // Quality 70 on the 0–100 JPEG scale trades some detail for a smaller upload.
                tempImage.compress(Bitmap.CompressFormat.JPEG, BITMAP_COMPRESS_QUALITY, baos)
                // URL_SAFE swaps + and / for - and _, so those characters are not read as
                // separators inside the image= field.
                val imageBase64 = Base64.encodeToString(baos.toByteArray(), Base64.URL_SAFE)

                changeImage(
                        "image=${imageBase64}&ext=.jpg".toRequestBody(
                                "application/json; charset=utf-8".toMediaTypeOrNull()
                        )
                )
            }
            success {
                _leaveEditViewEvent.value = Event.from(Unit)
            }
            error {
                throw it.exception
            }
        }
    }

    fun updateBirthdate(time: Date) {
        form.birthdate.date = time
    }

    companion object {
        const val BITMAP_COMPRESS_QUALITY: Int = 70
    }
}
