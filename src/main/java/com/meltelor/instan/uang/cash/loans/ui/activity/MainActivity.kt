/*
 * Main screen: a drawer holding a two-page ViewPager driven by a bottom navigation bar, plus a
 * side menu, a share popup and a no-network panel. createBinding inflates the layout and fails
 * early if any required view is missing. initViews registers with EventBus, fills the pager and
 * picks the data or no-network panel from the current connection, and initListeners wires the
 * controls to this activity. Later EventBus posts switch those panels, open the drawer, or arm a
 * recommend dialog that onResume shows once.
 */
package com.meltelor.instan.uang.cash.loans.ui.activity

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewbinding.ViewBinding
import androidx.viewpager.widget.ViewPager
import app.dialog.RecommendDialog
import app.dialog.ShareDialog
import app.event.EmptyEvent
import app.event.FlagEvent
import app.event.ToggleEvent
import app.home.fragment.EasyTabFragment
import app.home.fragment.BerandaFragment
import app.links.LinkOpener
import app.databinding.MainBinding
import app.databinding.NoNetLayoutBinding
import app.ui.BaseActivity
import app.util.UserPrefs
import com.common.base.app.BaseApplication
import com.meltelor.instan.uang.cash.loans.R
import com.meltelor.instan.uang.cash.loans.ui.adapter.MainPagerAdapter
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * One onNavigationItemSelected answers both the bottom bar and the side menu, because both
 * listener interfaces declare the same method.
 */
class MainActivity : BaseActivity<ViewBinding>(), BottomNavigationView.OnNavigationItemSelectedListener,
    ViewPager.OnPageChangeListener, NavigationView.OnNavigationItemSelectedListener {

    private val firstFragment: BerandaFragment = BerandaFragment()
    private val secondFragment: EasyTabFragment = EasyTabFragment()
    private var selectedItem: MenuItem? = null
    private var sharePopup: ShareDialog? = null
    /**
     * Set from FlagEvent and cleared before launching login or the store page, so coming back from
     * those screens does not pop up the recommend dialog.
     */
    private var shouldShowDialogOnResume = false

    companion object {
        /**
         * Shared by every MainActivity instance and reassigned in each initViews; reading it
         * before any initViews has run throws UninitializedPropertyAccessException.
         */
        lateinit var dialog: RecommendDialog
    }

    override fun createBinding(): ViewBinding {
        // The layout's root must be a DrawerLayout, or the cast below throws ClassCastException.
        val main = layoutInflater.inflate(R.layout.activity_main, null, false)
        return MainBinding(
            main as DrawerLayout,
            requireView(main, R.id.activity_main),
            requireView(main, R.id.data_layout),
            requireView(main, R.id.nav_view),
            requireView(main, R.id.nav_view_icon),
            requireView(main, R.id.navigation),
            NoNetLayoutBinding.bind(requireView(main, R.id.no_net_layout)),
            requireView(main, R.id.share),
            requireView(main, R.id.view_pager)
        )
    }

    // Fails with the resource name when the layout lacks a required view
    private fun <T : View> requireView(root: View, id: Int): T {
        return root.findViewById<T>(id)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
    }

    override fun initListeners() {
        binding.apply {
            (binding as MainBinding).apply {
                navigation.setOnNavigationItemSelectedListener(this@MainActivity)
                viewPager.addOnPageChangeListener(this@MainActivity)
                navView.setNavigationItemSelectedListener(this@MainActivity)
                navViewIcon.setOnClickListener(this@MainActivity)
                // Clearing the tint lists lets the menu icons show their own drawable colours
                // instead of a tint.
                navigation.itemIconTintList = null
                navView.itemIconTintList = null
                share.setOnClickListener(this@MainActivity)
                noNetLayout.retryButton.setOnClickListener(this@MainActivity)
            }
        }
    }

    override fun initViews() {
        // Registered here and unregistered in onDestroy; the three onEvent methods receive posts
        // only between those two calls.
        EventBus.getDefault().register(this)

        binding.apply {
            (binding as MainBinding).apply {
                // The order of adding sets the pager positions: BerandaFragment is page 0 and
                // EasyTabFragment is page 1, matching the indices used in
                // onNavigationItemSelected.
                viewPager.adapter = MainPagerAdapter(supportFragmentManager).apply {
                    fragments.add(firstFragment)
                    fragments.add(secondFragment)
                }

                sharePopup = ShareDialog(this@MainActivity)
                dialog = RecommendDialog(this@MainActivity)
                // The connection is read only once, here; later changes reach this screen only
                // through ToggleEvent.
                val connectivityManager = this@MainActivity.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager?
                var isConnected = false

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (connectivityManager != null) {
                        val networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
                        // From API 23 the active network counts as connected if it carries Wi-Fi,
                        // cellular or Ethernet transport; the older branch accepts only Wi-Fi and
                        // mobile types. A null manager leaves isConnected false, so the no-network
                        // panel shows.
                        isConnected = networkCapabilities != null &&
                                (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
                    }
                } else if (connectivityManager != null) {
                    val networkInfo = connectivityManager.activeNetworkInfo
                    isConnected = networkInfo != null &&
                            (networkInfo.type == ConnectivityManager.TYPE_WIFI ||
                            networkInfo.type == ConnectivityManager.TYPE_MOBILE)
                }

                if (isConnected) {
                    dataLayout.visibility = View.VISIBLE
                    noNetLayout.container.visibility = View.GONE
                } else {
                    dataLayout.visibility = View.GONE
                    noNetLayout.container.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun initData() {
    }

    /**
     * Returning true marks the item as selected in the calling menu; unknown ids return false. The
     * page items only move the pager, and onPageSelected then updates the bottom bar's checked
     * item.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.beranda -> {
                (binding as MainBinding).viewPager.currentItem = 0
                return true
            }
            R.id.mudah -> {
                (binding as MainBinding).viewPager.currentItem = 1
                return true
            }
            R.id.hubungi -> {
                val it = Intent(this, AboutUsActivity::class.java)
                startActivity(it)
                return true
            }
            R.id.unduhanv -> {
                val it = Intent(this, HistoryActivity::class.java)
                startActivity(it)
                return true
            }
            R.id.beri_rating -> {
                val urlStr: String
                val intent = Intent(Intent.ACTION_VIEW)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                // When the store app is installed, the market URI is pinned to that package;
                // otherwise the web URL goes to whichever app handles it.
                if (LinkOpener.instance.isPackageInstalled(this, "com.android.vending")) {
                    urlStr = "market://details?id=$packageName"
                    intent.data = Uri.parse(urlStr)
                    intent.setPackage("com.android.vending")
                } else {
                    urlStr = "https://play.google.com/store/apps/details?id=$packageName"
                    intent.data = Uri.parse(urlStr)
                }

                shouldShowDialogOnResume = false
                // Starting the intent only when some activity resolves it avoids
                // ActivityNotFoundException when nothing can open it.
                if (intent.resolveActivity(BaseApplication.context.packageManager) != null) {
                    startActivity(intent)
                }
                return true
            }
            R.id.kebijakan -> {
                val it = Intent(this, AgreementActivity::class.java)
                startActivity(it)
                return true
            }
        }
        return false
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * Keeps one bottom-bar item checked. On the first page change nothing is stored yet, so item 0
     * is unchecked and its title becomes the toolbar title through setTitle. The item at the new
     * position is then checked and remembered. Example: moving to page 1 unchecks item 0 and
     * checks item 1, and the next change unchecks item 1.
     */
    override fun onPageSelected(position: Int) {
        if (selectedItem != null) {
            selectedItem?.isChecked = false
        } else {
            binding.apply {
                (binding as MainBinding).navigation.menu.getItem(0)?.isChecked = false
                this@MainActivity.title = (binding as MainBinding).navigation.menu.getItem(0)?.title
            }
        }
        binding.apply {
            selectedItem = (binding as MainBinding).navigation.menu.getItem(position)
            selectedItem!!.isChecked = true
        }
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onClick(v: View) {
        super.onClick(v)
        binding.apply {
            // Without a stored phone number the icon opens LoginActivity; with one it opens the
            // drawer.
            if (v == (binding as MainBinding).navViewIcon) {
                val preferences = UserPrefs(this@MainActivity)
                if (TextUtils.isEmpty(preferences.phone)) {
                    shouldShowDialogOnResume = false

                    startActivity(Intent(this@MainActivity, LoginActivity::class.java))
                } else {
                    (binding as MainBinding).getRoot().openDrawer(Gravity.START)
                }
            } else if (v == (binding as MainBinding).share) {
                if (sharePopup != null) {
                    sharePopup?.showAtLocation((binding as MainBinding).getRoot(), Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
                    sharePopup?.setWindowAlpha(0.4f)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ToggleEvent) {
        binding.apply {
            // A disabled toggle also closes the drawer, so the drawer is not left covering the
            // no-network panel.
            if (event.enabled) {
                (binding as MainBinding).dataLayout.visibility = View.VISIBLE
                (binding as MainBinding).noNetLayout.container.visibility = View.GONE
            } else {
                (binding as MainBinding).dataLayout.visibility = View.GONE
                (binding as MainBinding).noNetLayout.container.visibility = View.VISIBLE
                (binding as MainBinding).getRoot().closeDrawer(Gravity.START)
            }
        }
    }


    override fun onResume() {
        super.onResume()
        val preferences = UserPrefs(this)
        binding.apply {
            // The icon is refreshed on every resume, so it reflects a login completed in another
            // activity.
            if (TextUtils.isEmpty(preferences.phone)) {
                (binding as MainBinding).navViewIcon.setImageResource(R.mipmap.nav_default)
            } else {
                (binding as MainBinding).navViewIcon.setImageResource(R.mipmap.nav_default_login)
            }
        }
        // The flag is cleared before the dialog is shown, so it appears once per arming.
        if (shouldShowDialogOnResume) {
            shouldShowDialogOnResume = false
            dialog.show()
        }
    }

    /**
     * Delivered on a background thread; it only sets the flag, and onResume acts on it on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEvent(event: FlagEvent) {
        // enabled false arms the dialog for the next onResume; true disarms it.
        shouldShowDialogOnResume = !event.enabled
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EmptyEvent) {
        // EmptyEvent carries no data; any post of it opens the drawer.
        binding.apply {
            (binding as MainBinding).getRoot().openDrawer(Gravity.START)
        }
    }
}
