package fr.torrolix.signedticket.helper

import android.content.Context

import androidx.collection.ArrayMap

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser

import fr.torrolix.controlui.R
import fr.torrolix.ticket.utils.Base64Decoder
import fr.torrolix.ticket.utils.Cryptography
import fr.torrolix.ticket.utils.IOReader

import aa.KeyConfig

import io.jsonwebtoken.ExpiredJwtException
import io.jsonwebtoken.Jwts
import io.jsonwebtoken.security.Keys

import java.security.interfaces.RSAPublicKey

import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

class JWTValidator(private val ctx: Context) {
    /**
     * public key for pre-production
     */
    private val rsaPublicKeyPreprod: RSAPublicKey by lazy {
        Cryptography.parseStringRSAPublicKey(IOReader.readRawText(ctx, R.raw.td__public_key_preprod))
    }

    /**
     * public key for production
     */
    private val rsaPublicKeyProduction: RSAPublicKey by lazy {
        Cryptography.parseStringRSAPublicKey(IOReader.readRawText(ctx, R.raw.td__public_key_production))
    }



    /**
     * Generates an HMAC-SHA-256 signed JWT for the given validation tag data.
     *
     * @param validationTagData The [JsonElement] containing the data to be signed.
     * @return The compact JWT signed with HMAC-SHA-256.
     * @throws JSONException if the validation tag data cannot be converted to JSON.
     */
    @Throws(JSONException::class)
    fun generateHmacSha256Signature(validationTagData: JsonElement ): String {
        val jsonObject = JSONObject(Gson().toJson(validationTagData))

        val keys = jsonObject.keys()
        // Collect the top-level values as strings to be used as claims
        val canonicalizedMessageMap = ArrayMap<String, String>()
        while (keys.hasNext()){
            val key = keys.next()
            canonicalizedMessageMap[key] = jsonObject.getString(key)
        }

        // Sign the claims using HMAC-SHA-256 with the cb2dKey, or the default key if none is set
        val keyBytes = (cb2dKey?.second ?: HMAC_SHA_256).toByteArray()
        val key = Keys.hmacShaKeyFor(keyBytes)

        return Jwts.builder()
            .header().keyId(cb2dKey?.first).and()
            .claims()
            .add(canonicalizedMessageMap)
            .and()
            .issuedAt(java.util.Date())
            .signWith(key, Jwts.SIG.HS256)
            .compact()
    }


    data class JwtResult(val isSignatureValid: Boolean = false,
                         val isJwtExpired: Boolean? = null,
                         val payload: JsonElement? = null,
                         val error: Throwable? = null)

    /**
     *
     * @param jwt the jwt to be verify
     * @return a [JwtResult] telling whether the jwt is correctly signed and expired, with its payload
     */
    fun verify(jwt: String): JwtResult {
        val ss = jwt.split(".")

        if (ss.size != 3) {
            return JwtResult(false, null, error = Throwable("bad format JWT!!"))
        }

        val p: JsonElement
        try {
            JsonParser.parseString(String(Base64Decoder.decodeUrlSafe(ss[0])))
            p = JsonParser.parseString(String(Base64Decoder.decodeUrlSafe(ss[1])))
            Base64Decoder.decodeUrlSafe(ss[2])
        }catch (e: Exception){
            Timber.e(e)
            return JwtResult(false, null, error = e)
        }

        try {
            Jwts.parser()
                .verifyWith(rsaPublicKeyPreprod)
                .build()
                .parse(jwt)
            return JwtResult(true, false, payload = p)
        }catch (e: ExpiredJwtException){
            Timber.w(e)
            return JwtResult(true, true, payload = p)
        }catch (e: Exception){
            Timber.v(e)
        }
        // prod signature verification check
            try {
                Jwts.parser()
                    .verifyWith(rsaPublicKeyProduction)
                    .build()
                    .parse(jwt)
                return JwtResult(true, false, payload = p)
            }catch (e: ExpiredJwtException){
                Timber.w(e)
                return JwtResult(true, true, payload = p)
            }catch (e: Exception){
                Timber.v(e)
            }
            try {
                Jwts.parser()
                    .unsecured()
                    .build().parse(jwt)
                // Jwt has no signature, only header and payload
                return JwtResult(false, false, payload = p)
            }catch (e: Exception) {
                Timber.e(e)
                return JwtResult()
            }
    }


    data class HmacResult(val isSignatureValid: Boolean = false,
                          val payload: JsonElement? = null)


    /**
     *
     * @param tag The validation tag to be verify
     * @return a [HmacResult] telling whether the tag is correctly signed, with its payload
     */
    fun verifyHmacSha256(tag: String): HmacResult {
        val ss = tag.split(".")

        if (ss.size != 3) {
            return HmacResult()
        }

        val p = try {
            JsonParser.parseString(String(Base64Decoder.decodeUrlSafe(ss[1])))
        } catch (e: Exception) {
            Timber.e(e)
            return HmacResult()
        }

        return try{
            val h = JsonParser.parseString(String(Base64Decoder.decodeUrlSafe(ss[0]))).asJsonObject
            val v: String = HMAC_SHA_256
            if (h.has("kid")) {
                cb2dKey = KeyConfig.KeyTable.getKeyMap()?.let { m ->
                    m.getValue(h.get("kid").asString)?.let {
                        Pair(h.get("kid").asString, it)
                    }
                }
                val keyBytes = cb2dKey?.second?.toByteArray()
                val key = Keys.hmacShaKeyFor(keyBytes)
                Jwts.parser()
                    .verifyWith(key).build()
                    .parseSignedClaims(tag)
                HmacResult(true, p)
            }else{
                val keyBytes = v.toByteArray()
                val key = Keys.hmacShaKeyFor(keyBytes)
                Jwts.parser()
                    .verifyWith(key).build()
                    .parseSignedClaims(tag)
                HmacResult(true, p)
            }

        }catch (e: Exception){
            Timber.e(e)
            HmacResult()
        }
    }
    companion object{
        const val HMAC_SHA_256 = "REPLACE_WITH_32_BYTE_HMAC_SECRET"
        var cb2dKey: Pair<String, String>? = null
    }
}
