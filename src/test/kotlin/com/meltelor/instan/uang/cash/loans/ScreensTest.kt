/*
 * Drives single screens through Robolectric and checks what they show, what they start and what
 * they send. It covers login with and without a phone number, the history list built from logged
 * product opens, the about and agreement pages, the no-network screen and the toast for a denied
 * permission. Requests are checked in Backend.stub, whose record is shared by every test in the
 * process, and waitFor keeps the main looper turning while replies arrive.
 */
package com.meltelor.instan.uang.cash.loans

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.meltelor.instan.uang.cash.loans.ui.activity.AboutUsActivity
import com.meltelor.instan.uang.cash.loans.ui.activity.AgreementActivity
import com.meltelor.instan.uang.cash.loans.ui.activity.HistoryActivity
import com.meltelor.instan.uang.cash.loans.ui.activity.LoginActivity
import com.meltelor.instan.uang.cash.loans.ui.activity.MainActivity
import com.meltelor.instan.uang.cash.loans.ui.activity.NoNetActivity
import com.meltelor.instan.uang.cash.loans.ui.activity.StartActivity
import app.util.UserPrefs
import android.content.Intent
import app.network.ResponseCallback
import app.tracking.Tracker
import com.meltelor.instan.uang.cash.loans.ui.MyFirebaseMessagingService
import host.PhoneRunner
import host.installApp
import host.row
import org.junit.Assert.assertNull
import host.backend.Backend
import host.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(PhoneRunner::class)
class ScreensTest {
    @Test
    fun loginStoresThePhoneOpensTheDrawerAndCloses() {
        // Main is built first so that its drawer already exists to be opened once login finishes.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val saves = { Backend.stub.received.count { it.path == "/idea/hi/savePhone" } }
        // An empty phone must send nothing. The sleep gives any request time to leave, and waitFor
        // { true } idles the main looper once before the count.
        login.binding!!.submit.performClick()
        Thread.sleep(300)
        waitFor { true }
        assertEquals(0, saves())

        login.binding!!.phone.setText("0812345678")
        login.binding!!.submit.performClick()
        waitFor { login.isFinishing }
        // The last savePhone request must carry exactly one row: the number as typed, under key
        // 525.
        assertEquals(listOf(listOf("525", "0812345678")), Backend.stub.received.last { it.path == "/idea/hi/savePhone" }.rows)
        assertTrue(UserPrefs(login).phone.contains("0812345678"))
        // The drawer is reached as the parent of the main content view.
        val drawer = main.findViewById<View>(R.id.activity_main).parent as DrawerLayout
        // computeScroll steps the drawer's settle animation, and isDrawerOpen turns true only once
        // the drawer has fully opened, so each poll moves it forward.
        waitFor { drawer.computeScroll(); drawer.isDrawerOpen(GravityCompat.START) }
    }

    @Test
    fun historyListsTheOpenedProductsNewestFirst() {
        Tracker.getInstance().logPageEvent("104", "home", "Beranda", 3, ResponseCallback())
        waitFor { Backend.stub.rows("/idea/hi/happenLog").any { it[3] == "104" } }
        // Each open is awaited before the next is logged, so 102 arrives after 104 and counts as
        // the newer one.
        Tracker.getInstance().logPageEvent("102", "home", "Beranda", 1, ResponseCallback())
        waitFor { Backend.stub.rows("/idea/hi/happenLog").any { it[3] == "102" } }
        // Installing Kredit Mudah's package makes its button expected to read Buka and to open
        // that app. The uninstalled product keeps Segera pinjam.
        installApp("id.example.kreditmudah")
        val history = Robolectric.buildActivity(HistoryActivity::class.java).setup().get()
        val list = history.binding!!.recyclerView
        waitFor { list.adapter!!.itemCount == 2 }
        // row binds a holder that isn't attached to the list, which is enough to read the texts
        // and click the buttons.
        val rows = (0..1).map { list.row(it) }
        assertEquals(listOf("Pinjam Cepat", "Kredit Mudah"), rows.map { it.findViewById<TextView>(R.id.name).text })
        assertEquals(listOf("Segera pinjam", "Buka"), rows.map { it.findViewById<TextView>(R.id.submit).text })
        rows[1].findViewById<View>(R.id.submit).performClick()
        assertEquals("id.example.kreditmudah", shadowOf(history).nextStartedActivity.component!!.packageName)
        // Clicking the uninstalled product's button logs another open of 102, this time with
        // history in its second cell.
        rows[0].findViewById<View>(R.id.submit).performClick()
        waitFor { Backend.stub.rows("/idea/hi/happenLog").any { it[3] == "102" && it[1].toString().contains("history") } }
    }

    @Test
    fun aboutShowsTheVersionAndAgreementLogsItsPage() {
        val about = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get()
        assertEquals("Ver 1.0", about.binding!!.version.text)
        about.binding!!.back.performClick()
        assertTrue(about.isFinishing)
        val agreement = Robolectric.buildActivity(AgreementActivity::class.java).setup().get()
        // pageViews counts over every request the backend got in this process, not only this app's
        // requests. So a count of exactly 1 also means no other test in the run logged these
        // pages.
        waitFor { Backend.pageViews("aboutus") == 1 && Backend.pageViews("agreement") == 1 }
        agreement.binding!!.back.performClick()
        assertTrue(agreement.isFinishing)
    }

    @Test
    fun noNetOpensWithItsLayoutAndTheMessagingServiceBindsNothing() {
        val noNet = Robolectric.buildActivity(NoNetActivity::class.java).setup().get()
        // isShown needs the view and all of its parents to be visible.
        assertTrue(noNet.findViewById<View>(R.id.retry).isShown)
        assertNull(Robolectric.setupService(MyFirebaseMessagingService::class.java).onBind(Intent()))
    }

    @Test
    fun aDeniedPermissionShowsAToast() {
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        // The result is handed in directly under request code 1001, as though the permission
        // dialog had been refused.
        start.onRequestPermissionsResult(1001, arrayOf(Manifest.permission.ACCESS_NETWORK_STATE), intArrayOf(PackageManager.PERMISSION_DENIED))
        waitFor { ShadowToast.getTextOfLatestToast() == "User authorization failed" }
    }
}
