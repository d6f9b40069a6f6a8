/*
 * Asks the code of a community that is not open (opened from the communities list with the community's
 * id, name and membership rule): the rule, then the code check screen. Once the code is accepted (its token
 * kept by the user manager), the community is joined with that token for the signed-in user and the
 * activity finishes with the result 302, which makes the list read the memberships again; a refused join
 * is told and the screen stays.
 */
package com.`is`.android.views.communities

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.calberio.core.utilities.option.requireData
import com.calberio.core.utilities.result.Result
import com.calberio.sdk.feature.auth.UserRepository
import com.`is`.android.Contents
import com.`is`.android.R
import com.`is`.android.tools.Tools
import com.google.android.material.snackbar.Snackbar
import com.dropbox.android.external.store4.get
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

class CommunityValidationActivity : AppCompatActivity(), CommunityValidationListener {

    private val userRepository: UserRepository by inject()

    private val communityId: String? get() = intent.getStringExtra("community_id")

    private var email: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.community_validation_activity)
        title = intent.getStringExtra("community_name")
        findViewById<TextView>(R.id.community_validation_rule).apply {
            text = intent.getStringExtra("member_ship_rule")
            isVisible = !text.isNullOrBlank()
        }
        lifecycleScope.launchWhenStarted {
            email = runCatching { userRepository.userRideSharing.get(Unit).requireData().email }.getOrNull()
            if (supportFragmentManager.findFragmentById(R.id.community_validation_container) == null) {
                val arguments = bundleOf(
                    "community_id" to communityId,
                    "community_name" to intent.getStringExtra("community_name"),
                    "email" to email
                )
                supportFragmentManager.beginTransaction()
                    .replace(R.id.community_validation_container, CommunityCodeValidationFragment.newInstance(arguments, this@CommunityValidationActivity))
                    .commitNow()
            }
        }
    }

    override fun onCodeValid() {
        val id = communityId ?: return
        val token = Contents.get().userManager.getCommunityCodeRequest(id)
        lifecycleScope.launch {
            val joined = email?.let { userRepository.joinCommunity(it, id, token.orEmpty()) }
            if (joined is Result.Success) {
                setResult(RESULT_JOINED)
                finish()
            } else {
                Tools.showErrorSnack(findViewById(R.id.community_validation_container), getString(R.string.community_join_error), Snackbar.LENGTH_LONG)
            }
        }
    }

    companion object {
        /** The result the communities list waits for to read the memberships again. */
        const val RESULT_JOINED = 302
    }
}
