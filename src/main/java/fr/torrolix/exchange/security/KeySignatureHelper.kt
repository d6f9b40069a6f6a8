/*
 * Signatures of the token parts. The server's parts are checked against a server key (an RSA or
 * EC public key, Base64 X.509, named by its algorithm); the client data part is signed with this
 * device's EC P-256 key, made once in the Android KeyStore under an alias of the app and never
 * leaving it, and checked against the device key the exchange data names. Signatures are SHA-256
 * RSA (PKCS#1 v1.5) or ECDSA (DER), travelling as Base85 text.
 */
package fr.torrolix.exchange.security

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import fr.torrolix.exchange.models.SystemKey
import fr.torrolix.exchange.utils.Base85Codec
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.security.PublicKey
import java.security.Signature
import java.security.spec.ECGenParameterSpec
import java.security.spec.X509EncodedKeySpec

class KeySignatureHelper(private val context: Context) {

    private val alias: String get() = "${context.packageName}.torrolix.device"

    /** The device public key as Base64 X.509 text, and its algorithm. */
    fun devicePublicKeyInfo(): Pair<String, String> {
        val publicKey = deviceKeyStore().getCertificate(alias)?.publicKey ?: generateDeviceKey()
        return Pair(Base64.encodeToString(publicKey.encoded, Base64.NO_WRAP), publicKey.algorithm)
    }

    /** Signs data with the device key, made first if the device has none yet. */
    fun sign(data: ByteArray): ByteArray {
        val privateKey = deviceKeyStore().getKey(alias, null) as? PrivateKey
            ?: run { generateDeviceKey(); deviceKeyStore().getKey(alias, null) as PrivateKey }
        return Signature.getInstance(EC_SIGNATURE).run {
            initSign(privateKey)
            update(data)
            sign()
        }
    }

    fun verify(key: SystemKey, content: String, signature: String): Boolean =
        verify(key, content.toByteArray(Charsets.UTF_8), signature)

    /** False for a key that cannot be read or a signature that does not match. */
    fun verify(key: SystemKey, content: ByteArray, signature: String): Boolean = runCatching {
        val algorithm = key.algorithm ?: throw IllegalArgumentException("No key algorithm")
        val publicKey = publicKey(algorithm, key.publicKey ?: throw IllegalArgumentException("No key"))
        Signature.getInstance(if (algorithm == KeyProperties.KEY_ALGORITHM_RSA) RSA_SIGNATURE else EC_SIGNATURE).run {
            initVerify(publicKey)
            update(content)
            verify(Base85Codec.decode(signature))
        }
    }.getOrDefault(false)

    private fun publicKey(algorithm: String, text: String): PublicKey =
        KeyFactory.getInstance(algorithm).generatePublic(X509EncodedKeySpec(Base64.decode(text, Base64.DEFAULT)))

    private fun deviceKeyStore(): KeyStore = KeyStore.getInstance(ANDROID_KEY_STORE).apply { load(null) }

    private fun generateDeviceKey(): PublicKey =
        KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, ANDROID_KEY_STORE).run {
            initialize(
                KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_SIGN or KeyProperties.PURPOSE_VERIFY)
                    .setAlgorithmParameterSpec(ECGenParameterSpec("secp256r1"))
                    .setDigests(KeyProperties.DIGEST_SHA256)
                    .build()
            )
            generateKeyPair().public
        }

    companion object {
        private const val ANDROID_KEY_STORE = "AndroidKeyStore"
        private const val EC_SIGNATURE = "SHA256withECDSA"
        private const val RSA_SIGNATURE = "SHA256withRSA"
    }
}
