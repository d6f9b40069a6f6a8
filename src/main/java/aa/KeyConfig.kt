/*
 * The ticket presentation screen, as TicketPresentationActivity extends it. It reads the ticket
 * token, the control keys and the reversed flag from its intent, refuses an empty token or one
 * that is not a correctly signed JWT (finishing with the matching result code), and otherwise
 * shows the ticket: label, owner, end of validity, an expired notice, the CB2D code that the
 * listener draws, and the avatar and background once ResourceCenter has preloaded them. The
 * control keys go to KeyTable, where the validation tags find their HMAC key by id; the CB2D
 * listener and the reversed flag are process-wide statics for Java callers.
 */
package aa

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import ff.TicketJwtParser
import fr.torrolix.controlui.R
import fr.torrolix.controlui.config.ControlConstants
import fr.torrolix.controlui.tool.ResourceCenter
import fr.torrolix.controlui.tool.TokenValidator
import fr.torrolix.controlui.ui.CB2DListener
import fr.torrolix.controlui.ui.TicketPresentationActivity.ResultCode
import fr.torrolix.signedticket.helper.JWTValidator
import java.text.DateFormat
import timber.log.Timber

open class KeyConfig : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (intent.getSerializableExtra(ControlConstants.CONTROL_KEYS) as? Map<*, *>)?.let { keys ->
            KeyTable.setKeyMap(keys.entries.associate { (id, key) -> id?.toString() to key?.toString() })
        }
        if (intent.hasExtra(ControlConstants.IS_REVERSED)) {
            isReversed = intent.getBooleanExtra(ControlConstants.IS_REVERSED, false)
        }

        val token = intent.getStringExtra(ControlConstants.TOKEN)
        if (token.isNullOrBlank()) {
            finishWith(ResultCode.ERROR_EMPTY_PARAMETER)
            return
        }
        val verified = JWTValidator(this).verify(token)
        val ticketInfo = TicketJwtParser.parse(verified.payload)
        // Only a ticket signed with one of the network's keys is shown, expired or not
        if (!verified.isSignatureValid || ticketInfo == null) {
            finishWith(ResultCode.ERROR_INVALID_PARAMETER)
            return
        }
        setResult(ResultCode.RESULT_OK.code, resultIntent(ResultCode.RESULT_OK))

        setContentView(R.layout.torrolix_ticket_presentation)
        val content = findViewById<View>(R.id.torrolix_ticket_content)
        if (isReversed == true) {
            content.rotation = 180f
        }
        findViewById<TextView>(R.id.torrolix_ticket_label).text = ticketInfo.label
        findViewById<TextView>(R.id.torrolix_ticket_owner).apply {
            text = ticketInfo.ownerName
            visibility = if (ticketInfo.ownerName != null) View.VISIBLE else View.GONE
        }
        findViewById<TextView>(R.id.torrolix_ticket_validity).apply {
            text = ticketInfo.validUntil?.let {
                getString(R.string.torrolix_ticket_valid_until, DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(it))
            }
            visibility = if (ticketInfo.validUntil != null) View.VISIBLE else View.GONE
        }
        findViewById<View>(R.id.torrolix_ticket_expired).visibility =
            if (TokenValidator.hasExpired(this, token)) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.torrolix_ticket_cb2d).apply {
            val code = cb2dListener?.generateCB2D()
            setImageBitmap(code)
            visibility = if (code != null) View.VISIBLE else View.GONE
        }

        ResourceCenter.load(this, token, object : ResourceCenter.Callback {
            override fun onCompleted() {
                if (isDestroyed) return
                Glide.with(this@KeyConfig).load(ticketInfo.avatarUrl).into(findViewById(R.id.torrolix_ticket_avatar))
                Glide.with(this@KeyConfig).load(ticketInfo.backgroundUrl).into(findViewById(R.id.torrolix_ticket_background))
            }

            override fun onError(throwable: Throwable) {
                // The ticket stays readable without its images
                Timber.w(throwable, "Ticket images not loaded")
            }
        })
    }

    private fun resultIntent(code: ResultCode) = Intent().putExtra(RESULT_MESSAGE, code.message)

    private fun finishWith(code: ResultCode) {
        setResult(code.code, resultIntent(code))
        finish()
    }

    /** The control keys by key id, as the last presentation received them. */
    object KeyTable {
        private var keyMap: Map<String?, String?>? = null

        fun getKeyMap(): Map<String?, String?>? = keyMap

        fun setKeyMap(keys: Map<String?, String?>?) {
            keyMap = keys
        }
    }

    companion object {
        const val RESULT_MESSAGE = "message"

        @JvmStatic
        var cb2dListener: CB2DListener? = null

        @JvmStatic
        var isReversed: Boolean? = null
    }
}
