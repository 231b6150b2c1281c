/*
 * Holds the main screen's drawer root and the child views that MainActivity looks up once in
 * createBinding, so later code reaches them as properties instead of repeating lookups. Each
 * property is set once from the constructor in init. The caller finds the views and checks that
 * they exist; this class does neither.
 */
package app.databinding

import android.widget.ImageView
import android.widget.LinearLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewbinding.ViewBinding
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView

class MainBinding constructor(root: DrawerLayout, activityMain: LinearLayout, dataLayout: LinearLayout, navView: NavigationView, navViewIcon: ImageView, navigation: BottomNavigationView, noNetLayout: NoNetLayoutBinding, share: ImageView, viewPager: ViewPager) : ViewBinding  {
    private val root: DrawerLayout

    var activityMain: LinearLayout

    var dataLayout: LinearLayout

    var navView: NavigationView

    var navViewIcon: ImageView

    var navigation: BottomNavigationView

    var noNetLayout: NoNetLayoutBinding

    var share: ImageView

    var viewPager: ViewPager

    init {
        this.root = root
        this.activityMain = activityMain
        this.dataLayout = dataLayout
        this.navView = navView
        this.navViewIcon = navViewIcon
        this.navigation = navigation
        this.noNetLayout = noNetLayout
        this.share = share
        this.viewPager = viewPager
    }

    /**
     * Returns the DrawerLayout type rather than View, so MainActivity can call openDrawer and
     * closeDrawer on it without a cast.
     */
    override fun getRoot(): DrawerLayout {
        return root
    }
}
