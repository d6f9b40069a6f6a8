/*
 * Encrypts and decrypts the small secrets the app keeps on the device (AES-GCM). The key is made
 * on first use and kept in the app's private preferences file; each message gets its own random
 * IV, stored before the cipher text, the whole in Base64.
 */
package com.calberio.repository.core.security

import android.content.Context
import android.util.Base64
import androidx.core.content.edit
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

class ISCrypto(context: Context) {

    private val preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    private val key: SecretKey by lazy {
        val kept = preferences.getString(KEY_ALIAS, null)
        if (kept != null) SecretKeySpec(Base64.decode(kept, Base64.NO_WRAP), ALGORITHM)
        else KeyGenerator.getInstance(ALGORITHM).apply { init(KEY_BITS) }.generateKey().also {
            preferences.edit(commit = true) { putString(KEY_ALIAS, Base64.encodeToString(it.encoded, Base64.NO_WRAP)) }
        }
    }

    fun encrypt(plain: String): String {
        val iv = ByteArray(IV_BYTES).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance(TRANSFORMATION).apply { init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(TAG_BITS, iv)) }
        return Base64.encodeToString(iv + cipher.doFinal(plain.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }

    /** Throws when [encrypted] was not made by [encrypt] with this device's key. */
    fun decrypt(encrypted: String): String {
        val bytes = Base64.decode(encrypted, Base64.NO_WRAP)
        require(bytes.size > IV_BYTES) { "not an encrypted value" }
        val cipher = Cipher.getInstance(TRANSFORMATION)
            .apply { init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(TAG_BITS, bytes, 0, IV_BYTES)) }
        return String(cipher.doFinal(bytes, IV_BYTES, bytes.size - IV_BYTES), Charsets.UTF_8)
    }

    private companion object {
        const val PREFS = "is_crypto"
        const val KEY_ALIAS = "key"
        const val ALGORITHM = "AES"
        const val TRANSFORMATION = "AES/GCM/NoPadding"
        const val KEY_BITS = 256
        const val IV_BYTES = 12
        const val TAG_BITS = 128
    }
}
