/*
 * Checks the app's traffic as the local backend records it: the device rows sent at startup, the
 * signing headers the interceptor adds, the push-token upload, and how DataCallback sorts replies
 * into data, error or parse failure. Every check reads Backend.stub.received, which holds requests
 * from all tests in the process, so mine narrows it to one path and to this app's aid. Sending
 * runs off the test thread, so each check polls with waitFor, which also runs the main looper
 * where replies are handed on.
 */
package com.meltelor.instan.uang.cash.loans

import android.os.Build
import app.network.ApiClient
import app.network.AppConfig
import app.network.DataCallback
import app.network.ResponseCallback
import app.network.ServiceFactory
import app.startup.PushTokenListener
import app.tracking.Tracker
import com.google.android.gms.tasks.Tasks
import com.meltelor.instan.uang.cash.loans.entity.HomeData
import host.PhoneRunner
import host.backend.Backend
import host.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy
import java.security.MessageDigest
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CyclicBarrier
import kotlin.concurrent.thread
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import java.util.TimeZone

@RunWith(PhoneRunner::class)
class NetworkTest {
    /**
     * Preferences keep the aid as a quoted string, so the quotes are stripped to match the bare
     * aid header the backend records.
     */
    private val aid = RuntimeEnvironment.getApplication().getSharedPreferences("one_step_users", 0).getString("aid", "")!!.replace("\"", "")
    private fun mine(path: String) = Backend.stub.received.filter { it.path == path && it.aid == aid }

    @Test
    fun deviceInfoReachesTheBackendAtStartAndRequestsAreSigned() {
        waitFor { mine("/idea/hi/setdeviceinfo").isNotEmpty() }
        // Each row is a [key, value] pair, so the rows of the earliest setdeviceinfo request
        // become a map from key to value.
        val device = mine("/idea/hi/setdeviceinfo")[0].rows.associate { it[0] to it[1] }
        assertEquals(Build.ID, device["446"])
        assertEquals(TimeZone.getDefault().id, device["492"])
        // Numbers reach the backend as JSON and Gson reads them into Any as Double, so a width of
        // 1080 is compared as 1080.0.
        assertEquals(RuntimeEnvironment.getApplication().resources.displayMetrics.widthPixels.toDouble(), device["469"])

        Tracker.getInstance().logPageInvolved("signed", ResponseCallback())
        // The page name travels as the JSON text of a one-element array, so the row's second cell
        // is the string ["signed"].
        waitFor { mine("/idea/hi/happenLog").any { it.rows[0][1] == "[\"signed\"]" } }
        val headers = mine("/idea/hi/happenLog").last { it.rows[0][1] == "[\"signed\"]" }.headers
        assertEquals(AppConfig.caseValue, headers["case"])
        assertEquals(32, headers["sands"]!!.length)
        // The signature is SHA-1 over the five header values plus the app secret, sorted as
        // strings and then joined. Because the sort is by text, the values 9, 10 and x join as
        // 109x.
        val fields = listOf("sitting", "hour", "case", "aid", "sands").map { headers[it]!! } + AppConfig.appSecret
        val sha1 = MessageDigest.getInstance("SHA-1").digest(fields.sorted().joinToString("").toByteArray())
        // Each digest byte becomes two lower-case hex digits, so the 20-byte SHA-1 gives the 40
        // characters dashoff must hold.
        assertEquals(sha1.joinToString("") { "%02x".format(it) }, headers["dashoff"])

        // Two requests signed at once each keep their own nonce
        val bothSigned = CyclicBarrier(2)
        val sent = CopyOnWriteArrayList<Request>()
        // A proxy acts as the chain. Its request method gives a bare request. Its
        // withConnectTimeout method makes the calling thread wait at the barrier for the other
        // thread and then returns the same chain. Any other call records the request passed in and
        // answers 200.
        val chain = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Interceptor.Chain::class.java)) { proxy, method, args ->
            when (method.name) {
                "request" -> Request.Builder().url("http://localhost/").build()
                "withConnectTimeout" -> proxy.also { bothSigned.await() }
                else -> Response.Builder().request((args[0] as Request).also { sent += it }).protocol(Protocol.HTTP_1_1).code(200).message("OK").build()
            }
        } as Interceptor.Chain
        val interceptor = (ServiceFactory.instance as ApiClient).interceptor
        (1..2).map { thread { interceptor.intercept(chain) } }.forEach { it.join() }
        // A set of size 1 would mean both requests left with the same sands.
        assertEquals(2, sent.map { it.header("sands") }.toSet().size)
    }

    @Test
    fun aHandedInPushTokenIsUploaded() {
        // Tasks.forResult gives a task that has already succeeded, so the listener can read
        // token-7 at once.
        PushTokenListener.onComplete(Tasks.forResult("token-7"))
        // The upload must be its own setdeviceinfo request holding exactly one row, so the startup
        // device-info request can't satisfy this wait.
        waitFor { mine("/idea/hi/setdeviceinfo").any { it.rows == listOf(listOf("522", "token-7")) } }
    }

    /**
     * Records every callback it receives, so single() later proves that exactly one of the three
     * fired for each request.
     */
    private class Outcome : DataCallback<HomeData>() {
        val seen = mutableListOf<Any?>()
        override fun onSuccess(data: HomeData?, message: String) { seen += data }
        override fun onError(status: Int, msg: String) { seen += "error $status $msg" }
        override fun onParseError(msg: String) { seen += msg }
    }

    @Test
    fun dataCallbackHandsOnTheTypeOrTheErrorOrTheParseFailure() {
        val cases = listOf(
            "/idea/hi/getTheproduct" to listOf(listOf("554", "new")),
            "/idea/hi/dapatkanDetailproduk" to listOf(listOf("555", "999")),
            "/idea/hi/dapatkanDetailproduk" to listOf(listOf("555", "101")))
        // All three posts go out together, each with its own Outcome, and the wait ends once every
        // Outcome has been called back.
        val outcomes = cases.map { (path, body) -> Outcome().also { Tracker.getInstance().postData(path, body, it) } }
        waitFor { outcomes.all { it.seen.isNotEmpty() } }
        // The new list is expected to total 4 products, the first named Uang Segar, as
        // products.json holds them.
        val home = outcomes[0].seen.single() as HomeData
        assertEquals(4, home.secaraKeseluruhan)
        assertEquals("Uang Segar", home.information[0].nama)
        // An unknown product id gets status 2 from the backend, which reaches onError along with
        // the backend's message.
        assertEquals("error 2 no product 999", outcomes[1].seen.single())
        // For a known id the backend sends data as a one-element list, not as the object HomeData
        // is read from, so the callback reports a parse failure.
        assertEquals("Data parsing failed", outcomes[2].seen.single())
    }
}
