/*
 * Reads an RSA public key from its text: a PEM block ("-----BEGIN PUBLIC KEY-----", X.509
 * SubjectPublicKeyInfo) or the bare Base64 of the same DER bytes; line breaks and spaces are
 * ignored.
 */
package fr.torrolix.ticket.utils

import android.util.Base64
import java.security.KeyFactory
import java.security.interfaces.RSAPublicKey
import java.security.spec.X509EncodedKeySpec

object Cryptography {

    fun parseStringRSAPublicKey(text: String): RSAPublicKey {
        val base64 = text.lineSequence()
            .filterNot { it.trim().startsWith("-----") }
            .joinToString("") { it.trim() }
        val der = Base64.decode(base64, Base64.DEFAULT)
        return KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(der)) as RSAPublicKey
    }
}
