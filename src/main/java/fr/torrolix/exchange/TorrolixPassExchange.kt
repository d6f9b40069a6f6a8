/*
 * Decodes and re-signs a token made of up to five space-separated Base85 parts: a CBOR header,
 * CBOR exchange data, a server signature, CBOR client data and a client signature. decodeToken
 * parses the parts and checks the server signature over the first two against the server key named
 * in the header. When client data is supplied, it then calls updateToken. updateToken checks that
 * the device key recorded in the exchange data matches this device's own key and verifies any
 * existing client signature. It then replaces parts four and five with freshly encoded client data
 * and a new device signature. TokenExchange.finalToken is the state both methods read and rewrite.
 */
package fr.torrolix.exchange

import android.content.Context
import android.util.Log
import com.fasterxml.jackson.core.type.TypeReference
import fr.torrolix.exchange.models.ClientData
import fr.torrolix.exchange.models.Header
import fr.torrolix.exchange.models.SystemKey
import fr.torrolix.exchange.models.TokenExchange
import fr.torrolix.exchange.models.TokenExchangeData
import fr.torrolix.exchange.models.TokenNG
import fr.torrolix.exchange.security.KeySignatureHelper
import fr.torrolix.exchange.utils.Base85Codec
import fr.torrolix.exchange.utils.CborMapperProvider
import fr.torrolix.exchange.utils.ClientDataConverter
import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.cert.CertificateException

class TorrolixPassExchange(private val context: Context) {

    @Throws(Exception::class)
    fun decodeToken(
        token: String,
        serverPublicKeys: List<SystemKey>,
        clientData: HashMap<String, Any>? = null
    ): TokenExchange {
        // The split uses a single space, so an empty token yields one empty part, and a double
        // space yields an empty part in between.
        val tokenParts = token.split(SPACE_DELIMITER)
        val tokenNG = TokenNG()
        // finalToken keeps the original token text until updateToken rewrites it.
        val decodedToken = TokenExchange(finalToken = token)

        // Decode each part of the token
        tokenParts.forEachIndexed { idx, part ->
            val decoded = Base85Codec.decode(part)
            Log.d("Base85-LOGS", decoded.toString())
            // Base85 decoding runs before this try, so its failures propagate unchanged. Any CBOR
            // or size failure inside, including a sixth part, is replaced by a generic "Invalid
            // token" exception that drops the cause.
            try {
                when (idx) {
                    0 -> {
                        val header = CborMapperProvider.mapper()
                            .readValue(decoded.inputStream(), HeaderTypeReference())
                        Log.d("CBOR-LOGS", header.toString())
                        tokenNG.header = header
                    }
                    1 -> {
                        val tokenExchangeData =
                            CborMapperProvider.mapper()
                                .readValue(decoded.inputStream(), TokenExchangeDataTypeReference())
                        Log.d("CBOR-LOGS", tokenExchangeData.toString())
                        tokenNG.tokenExchangeData = tokenExchangeData
                        decodedToken.tokenExchangeData = tokenExchangeData
                    }
                    // Signature parts are kept as their Base85 text, and the decoded bytes
                    // computed above are not used.
                    2 -> tokenNG.serverKey = part
                    3 -> {
                        val clientData = CborMapperProvider.clientDataMapper()
                            .readValue(decoded.inputStream(), ClientDataTypeReference())
                        Log.d("CBOR-LOGS", clientData.toString())
                        tokenNG.clientData = clientData
                        // Part 1 is always handled before part 3, so the exchange data is already
                        // set when the client data is merged into it.
                        decodedToken.tokenExchangeData?.update(clientData)
                    }
                    4 -> tokenNG.clientKey = part
                    else -> throw Exception("Invalid token size")
                }
            } catch (e: Exception) {
                throw Exception("Invalid token")
            }
        }

        // Verify server signature
        val serverKey = serverPublicKeys.firstOrNull { "${it.id}" == tokenNG.header?.key }
            ?: throw Exception("The server's public key needed to decode the token cannot be found")

        // The signed content is the first two parts in their received Base85 form, joined by one
        // space. The header key is matched against each server key id in string form, so id 3
        // matches "3". A two-part token fails here with an index error on tokenParts[2].
        val trimmedServerToken = "${tokenParts[0]} ${tokenParts[1]}"
        val isServerSignatureValid = KeySignatureHelper(context).verify(serverKey, trimmedServerToken, tokenParts[2])
        if (isServerSignatureValid.not()) {
            throw Exception("The server signature is invalid")
        }

        // Verify the client signature when the token carries client data and its signature
        verifyClientSignature(tokenParts, decodedToken.tokenExchangeData?.devicePublicKey)

        // Update TokenExchangeData
        clientData?.let {
            // updateToken mutates decodedToken in place, so the returned object carries the
            // rewritten finalToken.
            updateToken(decodedToken, it)
        }

        Log.d("Exchange Response", decodedToken.toString())

        return decodedToken
    }

    @Throws(
        IOException::class,
        InvalidAlgorithmParameterException::class,
        KeyStoreException::class,
        NoSuchAlgorithmException::class,
        NoSuchProviderException::class,
        CertificateException::class
    )
    /**
     * Only the first element of the pair from devicePublicKeyInfo is returned.
     */
    fun getDevicePublicKey(): String =
        KeySignatureHelper(context).devicePublicKeyInfo().first

    /** Checks the token's client signature (parts 3 and 4) against the device key [devicePublicKey]. */
    @Throws(Exception::class)
    private fun verifyClientSignature(tokenParts: List<String>, devicePublicKey: String?) {
        val clientToken = tokenParts.getOrNull(3)
        val clientSignature = tokenParts.getOrNull(4)
        // The client signature is only checked when both parts 3 and 4 exist, so a three-part
        // token skips this step.
        if (clientToken != null && clientSignature != null) {
            // The device key from the exchange data is wrapped as an EC key with only x set.
            val deviceSystemKey = SystemKey(algorithm = "EC", publicKey = devicePublicKey)
            val isSignatureValid = KeySignatureHelper(context).verify(
                deviceSystemKey,
                Base85Codec.decode(clientToken),
                clientSignature
            )
            if (isSignatureValid.not()) {
                throw Exception("The client signature is invalid")
            }
        }
    }

    @Throws(Exception::class)
    fun updateToken(tokenExchange: TokenExchange, clientData: HashMap<String, Any>): TokenExchange {
        // Verify Token Exchange Data
        val tokenParts = tokenExchange.finalToken.split(SPACE_DELIMITER)
        // The exchange data must name this device's key. When the exchange data is null, the
        // comparison is against null and always throws.
        val devicePublicKey = getDevicePublicKey()
        val tokenExchangePublicKey = tokenExchange.tokenExchangeData?.devicePublicKey
        if (devicePublicKey != tokenExchangePublicKey) {
            throw Exception("Device public keys are not the same")
        }

        // Verify Client Signature
        verifyClientSignature(tokenParts, tokenExchangePublicKey)

        // Prepare the new token
        tokenExchange.finalToken = tokenParts.subList(0, 3).joinToString(SPACE_DELIMITER)

        // Update ClientData / TokenExchangeData
        val newClientDataBytes =
            CborMapperProvider.mapper().writeValueAsBytes(clientData)
        // The new bytes are written with the standard mapper from the raw map, while the exchange
        // data is updated from the converted ClientData.
        tokenExchange.tokenExchangeData?.update(ClientDataConverter.toClientData(clientData))
        // The signature covers exactly the bytes that are encoded into part four, so a verifier
        // must decode that part before checking it.
        val newSignature =
            KeySignatureHelper(context).sign(newClientDataBytes)

        // The result always has five parts: the first three original parts, taken by a subList
        // that needs at least three parts, followed by the new client data and its signature.
        tokenExchange.finalToken += "$SPACE_DELIMITER${Base85Codec.encode(newClientDataBytes)}" +
                "$SPACE_DELIMITER${Base85Codec.encode(newSignature)}"

        return tokenExchange
    }

    companion object {
        /**
         * The same single space is used both to split tokens and to join them again.
         */
        private const val SPACE_DELIMITER = " "
    }

    /**
     * These subclasses capture the generic target type so Jackson's readValue can build the right
     * model class.
     */
    class HeaderTypeReference : TypeReference<Header>()
    class TokenExchangeDataTypeReference : TypeReference<TokenExchangeData>()
    class ClientDataTypeReference : TypeReference<ClientData>()
}
