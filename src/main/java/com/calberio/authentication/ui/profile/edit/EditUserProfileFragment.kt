/*
 * Lets the user edit their profile: which inputs are shown comes from a string-array resource, row
 * clicks open the password, address and phone screens, and birthdate and photo edits are pushed
 * into EditUserProfileViewModel. A photo change starts from an alert offering camera or gallery
 * and goes through ImagePickerHelper, which calls back into this fragment to launch intents and
 * request permissions. The results come back through onActivityResult and
 * onRequestPermissionsResult and are handed back to the same helper. On success the helper's
 * callback stores the bitmap in the view model and shows it circle-cropped. The view model's leave
 * event pops the screen.
 */
package com.calberio.authentication.ui.profile.edit

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.core.view.isVisible
import coil.Coil
import coil.request.ImageRequest
import coil.transform.CircleCropTransformation
import com.calberio.authentication.R
import com.calberio.authentication.databinding.AuthenticationEditProfileBinding
import com.calberio.authentication.ui.common.AuthenticationBaseFragment
import com.calberio.authentication.ui.profile.address.ChangeAddressFragment
import com.calberio.authentication.ui.profile.password.UpdatePasswordFragment
import com.calberio.authentication.ui.profile.phone.UpdatePhoneFragment
import com.calberio.core.util.configuration.LocaleHelper
import com.calberio.core.util.date.datePicker
import com.calberio.core.util.imagepicker.ImageOperationCallback
import com.calberio.core.util.imagepicker.ImagePickerHelper
import com.calberio.design.tools.alert
import com.calberio.sdk.result.observeEvent
import com.calberio.sdk.tools.setBottomScrollingInsets
import com.ncapdevi.fragnav.ToolbarOptions
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class EditUserProfileFragment : AuthenticationBaseFragment<AuthenticationEditProfileBinding, EditUserProfileViewModel>(R.layout.authentication_edit_profile), ImagePickerHelper.ImagePickerHelperInterface {

    /**
     * Created on first use and then kept, so the result and permission callbacks reach the same
     * helper that started the request.
     */
    private val pickerHelper: ImagePickerHelper<Bitmap> by lazy { ImagePickerHelper<Bitmap>(this) }

    override val viewModel: EditUserProfileViewModel by viewModel()

    /**
     * Bound to the layout in initBindings. The phone screen receives the current user's phone,
     * which is null if the profile has not loaded yet.
     */
    private val handler = EditHandler(
        onClickPicture = {
            showMediaSelector()
        },
        onClickPassword = {
            findNavController().navigate(UpdatePasswordFragment())
        },
        onClickAddress = {
            findNavController().navigate(ChangeAddressFragment())
        },
        onClickPhone = {
            findNavController().navigate(UpdatePhoneFragment.newInstance(viewModel.currentUser?.phone))
        }
    )

    override fun hasToolbar() =
        ToolbarOptions(title = getString(com.calberio.core.R.string.update_user_title))

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initBindings(viewModel)
    }

    private fun initBindings(viewModel: EditUserProfileViewModel) {
        binding.rootScrollView.setBottomScrollingInsets()
        // Draws the edit icon above its sibling views in the same parent.
        binding.icoEditPicture.bringToFront()
        binding.handler = handler

        binding.birthdateText.setOnClickListener { setupBirthDatePicker() }

        // Runs on every view creation, so the profile is reloaded each time the screen is shown
        // again.
        viewModel.fetchProfile()

        setupFieldsVisibility()
    }

    private fun setupFieldsVisibility() {
        // Keys must match exactly, including case, and any field whose key is absent is hidden.
        // For example, an array holding only "EMAIL" and "PHONE" leaves just those two inputs
        // visible.
        val editableFields = resources.getStringArray(R.array.auth_profile_editable_fields).asList()

        with(binding) {
            birthdateInputText.isVisible = editableFields.contains("BIRTHDATE")
            layoutEditInfoPicture.isVisible = editableFields.contains("PICTURE")
            tilEditInfoFirstname.isVisible = editableFields.contains("FIRSTNAME")
            tilEditInfoLastname.isVisible = editableFields.contains("LASTNAME")
            tilEditInfoPassword.isVisible = editableFields.contains("PASSWORD")
            tilEditInfoAddress.isVisible = editableFields.contains("ADDRESS")
            tilEditInfoPhone.isVisible = editableFields.contains("PHONE")
            tilEditInfoEmail.isVisible = editableFields.contains("EMAIL")
        }
    }

    private fun setupBirthDatePicker() {
        // Today's date is passed as the picker's pivot. The chosen value goes to the view model
        // first, then the text field shows it in the localized year-month-day pattern.
        datePicker(requireContext(), currentDate = Date()) {
            viewModel.updateBirthdate(it.time)
            val format = SimpleDateFormat(
                getString(com.calberio.sdk.R.string.date_format_ymd),
                LocaleHelper.getCurrentLocale(requireContext())
            )
            binding.birthdateText.setText(with(LocaleHelper) { it.time.attemptFormat(format, Locale.FRANCE) })
        }
    }

    override fun EditUserProfileViewModel.registerUI() {
        // Tied to viewLifecycleOwner, so the observer goes away with the view and cannot pop a
        // screen that is no longer shown.
        leaveEditViewEvent.observeEvent(viewLifecycleOwner) { findNavController().popBack() }
    }

    private fun showMediaSelector() {
        val options = listOf(getString(com.calberio.core.R.string.from_camera), getString(com.calberio.core.R.string.from_gallery))
        alert {
            setTitleResource(com.calberio.core.R.string.pick_user_photo)
            // Index 0 matches the first entry of options, the camera. Any other index opens the
            // gallery.
            items(options) { _, _, i ->
                if (i == 0) pickerHelper.openCamera(requireContext())
                else pickerHelper.openGallery(requireContext())
            }
        }?.show()
    }

    /**
     * sourceType doubles as the request code, so the helper can tell in getBitmapFromResult which
     * source the result came from.
     */
    override fun openSourceForResult(intent: Intent, sourceType: Int) {
        startActivityForResult(intent, sourceType)
    }

    /**
     * sourceType is reused as the permission request code, so handleRequestPermissionResult can
     * match the answer to its source.
     */
    override fun requestPermission(permission: String, sourceType: Int) {
        requestPermissions(arrayOf(permission), sourceType)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // If the fragment is no longer attached to a context, the picked image is dropped.
        context?.let { safeContext ->
            pickerHelper.getBitmapFromResult(
                safeContext,
                requestCode,
                resultCode,
                data,
                object : ImageOperationCallback<Bitmap> {
                    // The bitmap is saved in the view model before Coil loads it into the picture
                    // view with a circle crop.
                    override fun onSuccess(bitmap: Bitmap) {
                        viewModel.updatePhoto(bitmap)
                        val imageView: ImageView = binding.ivEditInfoPicture
                        val request = ImageRequest.Builder(imageView.context)
                            .data(bitmap)
                            .target(imageView)
                            .transformations(CircleCropTransformation())
                            .build()
                        Coil.imageLoader(imageView.context).enqueue(request)
                    }

                    override fun onFailure(e: Throwable) {
                        // Context is checked again so no toast is shown once the fragment is
                        // detached.
                        context?.let {
                            Toast.makeText(it, com.calberio.core.R.string.pick_user_photo_error, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            )
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Without an activity the permission answer is ignored, and the pending camera or gallery
        // action never resumes.
        activity?.let { safeActivity ->
            pickerHelper.handleRequestPermissionResult(
                safeActivity,
                requestCode,
                permissions,
                grantResults
            )
        }
    }

}
