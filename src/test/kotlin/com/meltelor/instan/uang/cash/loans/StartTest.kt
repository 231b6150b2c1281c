/*
 * Checks the start as the runner prepares it: the base URL, the aid held in both the interceptor's
 * params and preferences, the network receiver, and the path from StartActivity to MainActivity
 * with its logged events. The second test starts the Application again to see which params
 * survive.
 */
package com.meltelor.instan.uang.cash.loans

import android.Manifest
import app.network.ApiClient
import app.network.AppConfig
import app.network.ServiceFactory
import com.meltelor.instan.uang.cash.loans.ui.activity.MainActivity
import com.meltelor.instan.uang.cash.loans.ui.activity.StartActivity
import host.PhoneRunner
import host.backend.Backend
import host.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(PhoneRunner::class)
class StartTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun startPassesThePermissionStepToMain() {
        assertEquals(Backend.stub.baseUrl, AppConfig.baseUrl)
        val params = (ServiceFactory.instance as ApiClient).interceptor.params
        // Preferences keep the aid quoted, so the live value from params is wrapped in quotes
        // before comparing.
        assertEquals("\"${params["aid"]}\"", app.getSharedPreferences("one_step_users", 0).getString("aid", null))
        waitFor { shadowOf(app).registeredReceivers.any { it.broadcastReceiver is NetWorkStateReceiver } }

        // Granting the permission first lets StartActivity skip asking for it and go on to
        // MainActivity.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE)
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        // peekNextStartedActivity leaves the intent in place; nextStartedActivity then takes it.
        waitFor { shadowOf(start).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(start).nextStartedActivity.component!!.className)
        assertTrue(start.isFinishing)
        waitFor { Backend.stub.rows("/idea/hi/happenLog").any { it[0] == "get_involved_in" && it[1] == "[\"start\"]" } }
        assertTrue(Backend.stub.rows("/idea/hi/happenLog").any { it[0] == "establish" })
    }

    @Test
    fun aStartKeepsTheStoredAidAndDrawsANewSitting() {
        val params = (ServiceFactory.instance as ApiClient).interceptor.params
        val aid = params["aid"]
        val sitting = params["sitting"]
        // params is the live map, so reading it again after onCreate shows whatever the new start
        // wrote into it.
        app.onCreate()
        assertEquals(aid, params["aid"])
        assertNotEquals(sitting, params["sitting"])
    }
}
