/*
 * One provider's pairs map links everything: every key store and generator it creates reads and
 * writes that same map. A pair generated under an alias is therefore what a later KeyStore lookup
 * of that alias returns. Callers must install() before asking for the provider by name, generate
 * before looking up, and load the key store as with any KeyStore. Each install() starts with a
 * new, empty map.
 */
package fr.torrolix.exchange

import android.security.keystore.KeyGenParameterSpec
import java.security.Key
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyPairGeneratorSpi
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.PublicKey
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.io.InputStream
import java.io.OutputStream

/**
 * The Android KeyStore as the device has it, which Robolectric lacks: a provider named
 * "AndroidKeyStore" whose EC generator makes a software key pair under the spec's alias and whose
 * key store hands it back (private key, and a certificate carrying the public key). install()
 * replaces any earlier one (each Robolectric sandbox has its own classes).
 */
object TestAndroidKeyStore {

    fun install() {
        // Returns quietly when no provider of that name is installed.
        Security.removeProvider(NAME)
        // Added last in preference order, so a plain KeyPairGenerator.getInstance("EC") still
        // finds the JDK's generator. generateKeyPair relies on that instead of getting this
        // generator back.
        Security.addProvider(TestProvider())
    }

    private const val NAME = "AndroidKeyStore"

    private class TestProvider : Provider(NAME, "1.0", "Software Android KeyStore for tests") {
        /**
         * Lives as long as this provider and is not synchronized.
         */
        val pairs = HashMap<String, KeyPair>()

        init {
            // newInstance is overridden because the default builds the class by reflection from
            // its name and could not pass it the shared map.
            putService(object : Service(this, "KeyStore", NAME, KeyStoreImpl::class.java.name, null, null) {
                override fun newInstance(constructorParameter: Any?): Any = KeyStoreImpl(pairs)
            })
            putService(object : Service(this, "KeyPairGenerator", "EC", GeneratorImpl::class.java.name, null, null) {
                override fun newInstance(constructorParameter: Any?): Any = GeneratorImpl(pairs)
            })
        }
    }

    private class GeneratorImpl(private val keys: MutableMap<String, KeyPair>) : KeyPairGeneratorSpi() {
        private var spec: KeyGenParameterSpec? = null

        override fun initialize(params: AlgorithmParameterSpec, random: SecureRandom?) {
            // Any other spec type fails the cast with ClassCastException.
            spec = params as KeyGenParameterSpec
        }

        override fun initialize(keysize: Int, random: SecureRandom?) = throw UnsupportedOperationException()

        override fun generateKeyPair(): KeyPair {
            // Throws NullPointerException if called before initialize.
            val spec = spec!!
            val pair = KeyPairGenerator.getInstance("EC").apply { initialize(spec.algorithmParameterSpec) }.generateKeyPair()
            // Generating again under an alias replaces its earlier pair.
            keys[spec.keystoreAlias] = pair
            return pair
        }
    }

    /**
     * Only getPublicKey is meaningful. getEncoded gives the bare public key encoding, not an X.509
     * certificate, and verify accepts any key.
     */
    private class PublicKeyCertificate(private val key: PublicKey) : Certificate("X.509") {
        override fun getEncoded(): ByteArray = key.encoded
        override fun verify(key: PublicKey?) = Unit
        override fun verify(key: PublicKey?, sigProvider: String?) = Unit
        override fun toString() = "certificate of $key"
        override fun getPublicKey(): PublicKey = key
    }

    private class KeyStoreImpl(private val keys: MutableMap<String, KeyPair>) : KeyStoreSpi() {
        /**
         * The password is ignored, and an unknown alias gives null.
         */
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]?.private
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = engineGetCertificate(alias)?.let { arrayOf(it) }
        override fun engineGetCertificate(alias: String): Certificate? = keys[alias]?.let { PublicKeyCertificate(it.public) }
        override fun engineGetCreationDate(alias: String): Date? = null
        /**
         * Entries come only from the generator; setting them directly throws.
         */
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) = throw UnsupportedOperationException()
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) = throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) { keys.remove(alias) }
        /**
         * Copies the aliases, so later changes to the map do not reach this enumeration.
         */
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys.toList())
        override fun engineContainsAlias(alias: String) = alias in keys
        override fun engineSize() = keys.size
        override fun engineIsKeyEntry(alias: String) = alias in keys
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        override fun engineStore(stream: OutputStream?, password: CharArray?) = Unit
        /**
         * Loading does nothing, but java.security.KeyStore still requires load before any other
         * method.
         */
        override fun engineLoad(stream: InputStream?, password: CharArray?) = Unit
    }
}
