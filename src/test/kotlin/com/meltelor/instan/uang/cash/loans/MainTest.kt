/*
 * Drives MainActivity under Robolectric against a stubbed backend. The tests cover the Beranda and
 * Mudah lists with paging and refresh, happenLog reports, and store or launch handling for rows.
 * They also cover the recommendation dialog on return, link fallbacks to a browser, the
 * login-dependent nav icon, drawer items, the share popup and the offline swap. Helpers find a tab
 * fragment by type, read row texts by id, and reach private fields by reflection.
 */
package com.meltelor.instan.uang.cash.loans

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.home.fragment.BaseListFragment
import app.home.fragment.BerandaFragment
import app.home.fragment.EasyTabFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.meltelor.instan.uang.cash.loans.entity.HomeData
import com.meltelor.instan.uang.cash.loans.ui.activity.DetailsActivity
import com.meltelor.instan.uang.cash.loans.ui.activity.MainActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import host.PhoneRunner
import android.content.ClipboardManager
import android.content.Intent
import android.net.ConnectivityManager
import android.widget.ImageView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import app.dialog.ShareDialog
import com.google.android.material.navigation.NavigationView
import com.meltelor.instan.uang.cash.loans.ui.activity.AboutUsActivity
import com.meltelor.instan.uang.cash.loans.ui.activity.AgreementActivity
import com.meltelor.instan.uang.cash.loans.ui.activity.HistoryActivity
import com.meltelor.instan.uang.cash.loans.ui.activity.LoginActivity
import org.robolectric.shadows.ShadowToast
import host.installApp
import host.row
import host.viewFilter
import app.dialog.RecommendDialog
import app.links.LinkOpener
import app.util.LoadingDialog
import org.robolectric.shadows.ShadowDialog
import host.backend.Backend
import host.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

private const val PACKAGE = "com.meltelor.instan.uang.cash.loans"

@RunWith(PhoneRunner::class)
class MainTest {
    /**
     * JUnit creates a fresh test object per test, so each test gets its own MainActivity, already
     * through create, start and resume.
     */
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val main = controller.get()

    /**
     * single() throws unless exactly one fragment of that type is attached.
     */
    private inline fun <reified F : BaseListFragment> tab() = main.supportFragmentManager.fragments.filterIsInstance<F>().single()
    private fun BaseListFragment.list() = binding!!.recyclerView
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun berandaLoadsPagesRefreshesAndReportsOnce() {
        val beranda = tab<BerandaFragment>()
        // The first page brings 20 rows; a load-more adds 2 and marks the end.
        waitFor { beranda.list().adapter!!.itemCount == 20 }
        val row = beranda.list().row(0)
        assertEquals(listOf("Dana Kilat", "300.000-3.000.000", "0,1% / hari", "91 hari", "Segera pinjam"),
            listOf(R.id.name, R.id.money, R.id.interest, R.id.cycle, R.id.submit).map { row.text(it) })
        assertTrue(Backend.pageViews("Beranda") > 0)
        // Row 3's rate shows two decimals where row 0 shows one, with ',' as the separator in
        // both.
        assertEquals("0,15% / hari", beranda.list().row(3).text(R.id.interest))

        val refresh = beranda.binding!!.refreshLayout
        beranda.onLoadMore(refresh)
        waitFor { beranda.list().adapter!!.itemCount == 22 }
        // After the short second page, the footer's private no-more-data flag must be set.
        assertTrue(flag(refresh, "mFooterNoMoreData"))
        beranda.onRefresh(refresh)
        // A refresh replaces the list with the first page instead of appending, so the count drops
        // back to 20.
        waitFor { beranda.list().adapter!!.itemCount == 20 }

        // The glaze report arrives only after a delay, hence the 6000 wait.
        waitFor(6000) { Backend.stub.rows("/idea/hi/happenLog").any { it[0] == "glaze" } }
        val glaze = Backend.stub.rows("/idea/hi/happenLog").filter { it[0] == "glaze" }
        // Exactly one glaze row must exist despite the load-more and refresh, and it carries the
        // quoted "22".
        assertEquals(1, glaze.size)
        assertTrue(glaze[0][1].toString().contains("\"22\""))

        // A default HomeData counts as no data and swaps the empty view in.
        beranda.showHomeData(HomeData())
        assertEquals(View.VISIBLE, beranda.binding!!.emptyLayout.visibility)
        assertEquals(View.GONE, beranda.binding!!.contentLayout.visibility)
    }

    @Test
    fun closingTheScreenBeforeTheLayoutReportCrashesNothing() {
        val crashes = mutableListOf<Throwable>()
        // Uncaught exceptions from any thread are collected instead of ending the run, so work
        // that runs after destroy shows up as entries.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
        val beranda = tab<BerandaFragment>()
        waitFor { beranda.list().adapter!!.itemCount > 0 }
        controller.pause().stop().destroy()
        // The real sleep covers other threads, and idling the main looper for 4 virtual seconds
        // runs delayed posts that would fire after the screen closed.
        Thread.sleep(3500)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        // The handler is reset before asserting, so a failure does not leave it installed for
        // later tests.
        Thread.setDefaultUncaughtExceptionHandler(null)
        assertEquals(emptyList<Throwable>(), crashes)
    }

    /**
     * Reads a private boolean of SmartRefreshLayout by field name; an unknown name throws
     * NoSuchFieldException.
     */
    private fun flag(refresh: SmartRefreshLayout, name: String) =
        SmartRefreshLayout::class.java.getDeclaredField(name).apply { isAccessible = true }.getBoolean(refresh)

    @Test
    fun bottomBarAndSwipeSwitchTabs() {
        val bar = main.findViewById<BottomNavigationView>(R.id.navigation)
        val pager = main.findViewById<ViewPager>(R.id.view_pager)
        bar.selectedItemId = R.id.mudah
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(1, pager.currentItem)
        val mudah = tab<EasyTabFragment>()
        waitFor { mudah.list().adapter!!.itemCount == 7 }
        assertEquals("Pinjam Cepat", mudah.list().row(0).text(R.id.name))
        assertFalse(flag(mudah.binding!!.refreshLayout, "mEnableRefresh"))
        waitFor { Backend.pageViews("Mudah") > 0 }
        // A pull up asks for page 2, appends nothing that is already shown and closes its indicator
        controller.pause().resume()
        val more = mudah.binding!!.refreshLayout
        assertTrue(more.autoLoadMore())
        // The page-2 request is matched by its exact two rows; the second carries the page number
        // as a string.
        waitFor { Backend.stub.received.any { it.rows == listOf(listOf("554", "easy"), listOf("562", "2")) } }
        waitFor { more.state == RefreshState.None }
        assertEquals(7, mudah.list().adapter!!.itemCount)

        // Setting the pager directly, as a swipe would, must move the bottom bar's check and the
        // toolbar title back to Beranda.
        pager.currentItem = 0
        assertTrue(bar.menu.findItem(R.id.beranda).isChecked)
        assertFalse(bar.menu.findItem(R.id.mudah).isChecked)
        assertEquals("Beranda", main.findViewById<TextView>(R.id.toolbar_title).text)
    }

    private fun happenLog(event: String) = Backend.stub.rows("/idea/hi/happenLog").filter { it[0] == event }

    @Test
    fun rowButtonOpensTheStoreAndArmsTheRecommendations() {
        installApp("com.android.vending", viewFilter("market"))
        val beranda = tab<BerandaFragment>()
        waitFor { beranda.list().adapter!!.itemCount > 0 }
        beranda.list().row(0).findViewById<View>(R.id.submit).performClick()
        val store = shadowOf(main).nextStartedActivity
        // The store intent carries the product's market link and names the store package
        // explicitly.
        assertEquals("market://details?id=id.example.danakilat", store.dataString)
        assertEquals("com.android.vending", store.`package`)
        // Both a catechumen row and an untied row for order 101 must be logged; field 3 holds the
        // id.
        waitFor { happenLog("catechumen").any { it[3] == "101" } && happenLog("untied").any { it[3] == "101" } }

        // The shared MainActivity.dialog shows on the next resume only once it has items and the
        // private flag is set.
        waitFor { MainActivity.dialog.hasItems && armed() }
        controller.pause().resume()
        val dialog = ShadowDialog.getLatestDialog() as RecommendDialog
        assertTrue(dialog.isShowing)
        assertEquals(listOf("Uang Segar", "Dompet Aman", "Dana Teman"), listOf(dialog.binding.textOne, dialog.binding.textTwo, dialog.binding.textThree).map { it.text })
        dialog.binding.layoutTwo.performClick()
        assertEquals("market://details?id=id.example.dompetaman", shadowOf(main).nextStartedActivity.dataString)
        // A pick from the dialog logs catechumen for that product, 107, with a source mentioning
        // recall.
        waitFor { happenLog("catechumen").any { it[3] == "107" && it[1].toString().contains("recall") } }
        dialog.binding.close.performClick()
        assertFalse(dialog.isShowing)
    }

    /**
     * Reflection is needed because this flag is private on MainActivity, unlike on
     * DetailsActivity.
     */
    private fun armed() = MainActivity::class.java.getDeclaredField("shouldShowDialogOnResume").apply { isAccessible = true }.getBoolean(main)

    @Test
    fun installedProductIsLaunched() {
        installApp("id.example.danakilat")
        val beranda = tab<BerandaFragment>()
        waitFor { beranda.list().adapter!!.itemCount > 0 }
        val row = beranda.list().row(0)
        // An installed product's button reads "Buka", and the tap starts that package rather than
        // the store.
        assertEquals("Buka", row.text(R.id.submit))
        row.findViewById<View>(R.id.submit).performClick()
        assertEquals("id.example.danakilat", shadowOf(main).nextStartedActivity.component!!.packageName)
    }

    @Test
    fun storeRedirectsRunOutToTheBrowser() {
        installApp("com.android.vending", viewFilter("market"))
        installApp("com.android.chrome", viewFilter("http", "https"))
        val address = Backend.stub.baseUrl + "/landing"
        // Running twice shows that a second call still logs one speech row, shows and hides its
        // own LoadingDialog, and ends in the browser.
        repeat(2) {
            val speech = happenLog("speech").size
            LinkOpener.open(main, address, 1, "101", false)
            val loading = ShadowDialog.getLatestDialog()
            assertTrue(loading is LoadingDialog && loading.isShowing)
            waitFor { happenLog("speech").size == speech + 1 }
            waitFor { shadowOf(main).peekNextStartedActivity() != null }
            val browser = shadowOf(main).nextStartedActivity
            assertEquals(address, browser.dataString)
            assertEquals("com.android.chrome", browser.`package`)
            assertFalse(loading.isShowing)
        }
    }

    // The phone draws frames, which move the drawer; here each check draws one.
    private fun DrawerLayout.opened() = computeScroll().let { isDrawerOpen(GravityCompat.START) }

    @Test
    fun navIconFollowsTheLoginAndDrawerItemsOpenTheirScreens() {
        val icon = main.findViewById<ImageView>(R.id.nav_view_icon)
        // With no stored phone, the icon uses nav_default and a tap opens LoginActivity.
        assertEquals(R.mipmap.nav_default, shadowOf(icon.drawable).createdFromResId)
        icon.performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        // The stored value keeps its surrounding quotes, and commit writes synchronously, so the
        // resume below sees it.
        main.getSharedPreferences("one_step_users", 0).edit().putString("phone", "\"0812345678\"").commit()
        // The icon is refreshed on resume, so the pause and resume make the login visible; after
        // that a tap opens the drawer instead.
        controller.pause().resume()
        assertEquals(R.mipmap.nav_default_login, shadowOf(icon.drawable).createdFromResId)
        icon.performClick()
        val drawer = main.findViewById<View>(R.id.activity_main).parent as DrawerLayout
        waitFor { drawer.opened() }

        val menu = main.findViewById<NavigationView>(R.id.nav_view).menu
        // nextStartedActivity consumes one intent per item, so each check sees only the screen its
        // own item started.
        for ((item, screen) in listOf(R.id.hubungi to AboutUsActivity::class, R.id.unduhanv to HistoryActivity::class, R.id.kebijakan to AgreementActivity::class)) {
            menu.performIdentifierAction(item, 0)
            assertEquals(screen.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
        // The order matters: with only a browser, the rating link is the https store page, and
        // once a market handler exists it switches to market:.
        installApp("com.android.chrome", viewFilter("http", "https"))
        menu.performIdentifierAction(R.id.beri_rating, 0)
        assertEquals("https://play.google.com/store/apps/details?id=$PACKAGE", shadowOf(main).nextStartedActivity.dataString)
        installApp("com.android.vending", viewFilter("market"))
        menu.performIdentifierAction(R.id.beri_rating, 0)
        assertEquals("market://details?id=$PACKAGE", shadowOf(main).nextStartedActivity.dataString)
    }

    @Test
    fun sharePopupCopiesTheLinkOrSaysTheAppIsMissing() {
        main.findViewById<View>(R.id.share).performClick()
        val popup = shadowOf(main.application).latestPopupWindow as ShareDialog
        // Showing the popup dims the window to 0.4, and dismissing it restores 1.
        assertEquals(0.4f, main.window.attributes.alpha)
        popup.binding.face.performClick()
        assertEquals("Kami tidak memiliki Facebook untuk menyalin tautan dan berbagi teman Anda", ShadowToast.getTextOfLatestToast())
        assertFalse(popup.isShowing)
        assertEquals(1f, main.window.attributes.alpha)

        installApp("com.whatsapp")
        main.findViewById<View>(R.id.share).performClick()
        popup.binding.whats.performClick()
        assertEquals("com.whatsapp", shadowOf(main).nextStartedActivity.component!!.packageName)
        val clipboard = main.getSystemService(ClipboardManager::class.java)
        // The whats choice also puts the app's own store page on the clipboard.
        assertEquals("https://play.google.com/store/apps/details?id=$PACKAGE", clipboard.primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun connectivitySwapsTheContentAndBackClosesTheLoadingDialogFirst() {
        val connectivity = shadowOf(main.getSystemService(ConnectivityManager::class.java))
        val online = main.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        // A broadcast sent before the receiver registers is delivered to no one, so the test waits
        // for the registration first.
        waitFor { shadowOf(main.application).registeredReceivers.any { it.broadcastReceiver is NetWorkStateReceiver } }
        val drawer = main.findViewById<View>(R.id.activity_main).parent as DrawerLayout
        // The drawer is opened without animation so the test can check that losing the network
        // closes it.
        drawer.openDrawer(GravityCompat.START, false)
        connectivity.setActiveNetworkInfo(null)
        main.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        waitFor { main.findViewById<View>(R.id.no_net_layout).visibility == View.VISIBLE }
        assertEquals(View.GONE, main.findViewById<View>(R.id.data_layout).visibility)
        waitFor { !drawer.opened() }
        connectivity.setActiveNetworkInfo(online)
        main.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        waitFor { main.findViewById<View>(R.id.data_layout).visibility == View.VISIBLE }
        assertEquals(View.GONE, main.findViewById<View>(R.id.no_net_layout).visibility)

        main.loadingDialog!!.show()
        // The first back only dismisses the loading dialog; the second finishes the activity.
        main.onBackPressed()
        waitFor { !main.loadingDialog!!.isShowing }
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun rowTapOpensDetails() {
        val beranda = tab<BerandaFragment>()
        waitFor { beranda.list().adapter!!.itemCount > 0 }
        beranda.list().row(2).performClick()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(DetailsActivity::class.java.name, started.component!!.className)
        // Row 2 is the product with order id 103, passed in the orderid extra.
        assertEquals("103", started.getStringExtra("orderid"))
    }
}
