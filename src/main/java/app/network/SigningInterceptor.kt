/*
 * Signs outgoing requests only when params is non-empty. Each call copies params and adds a
 * timestamp, a 32-character random string and the case value. It then hashes a sorted join of
 * chosen values plus the app secret, and sends every entry, the signature included, as a header.
 * With empty params the request passes through unchanged.
 */
package app.network

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.Response

class SigningInterceptor : Interceptor {

    var params = HashMap<String, String>()

    override fun intercept(chain: Interceptor.Chain): Response {
        val originRequest = chain.request()

        if (params.isEmpty())
            return chain.proceed(originRequest)

        // Milliseconds since the epoch, as a decimal string.
        val now = System.currentTimeMillis().toString()
        // Each request signs its own copy, so requests running at once don't share a nonce
        val params = HashMap(params)

        params["hour"] = now
        val random = SecureRandom()
        // 62 characters, so each of the 32 picks is uniform through nextInt.
        val alphabet = "abcdefghijklmnopqrstuvwxyz" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ" + "0123456789"
        val sb = StringBuffer()
        (0 until 32).forEach { i ->
            sb.append(alphabet[random.nextInt(alphabet.length)])
        }
        params["sands"] = sb.toString()
        params["case"] = AppConfig.caseValue

        val signStringArray = arrayOf(
                params["sitting"] ?: "", params["hour"] ?: "",
                params["case"] ?: "", params["aid"] ?: "",
                params["sands"] ?: "", AppConfig.appSecret
        ).toMutableList()
        // Sorting makes the signature independent of the listed order; a missing key adds an empty
        // string, which still takes part in the sort.
        signStringArray.sort()
        val sign = signStringArray.reduce { acc, s -> acc + s }
        var messageDigest: MessageDigest? = null
        try {
            messageDigest = MessageDigest.getInstance("SHA-1")
            messageDigest!!.update(sign.toByteArray())
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }

        val byteArray = messageDigest!!.digest()
        var signatureHex = ""

        // Each byte is masked to 0..255 and padded to two hex digits, so byte -1 becomes ff and 10
        // becomes 0a, and the 20-byte SHA-1 digest gives 40 characters.
        for (i in byteArray.indices) {
            if (Integer.toHexString(0xFF and byteArray[i].toInt()).length == 1)
                signatureHex += ("0" + Integer.toHexString(0xFF and byteArray[i].toInt()))
            else
                signatureHex+=(Integer.toHexString(0xFF and byteArray[i].toInt()))
        }
        params["dashOff"] = signatureHex

        chain.withConnectTimeout(60, TimeUnit.SECONDS)

        val newBuilder = originRequest.newBuilder()
        // Every entry in this request's copy of params goes out as a header.
        params.forEach { entry ->
            newBuilder.addHeader(entry.key, entry.value)
        }

        return chain.proceed(newBuilder.build())
    }
}
