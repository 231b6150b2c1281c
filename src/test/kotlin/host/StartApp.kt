/*
 * Runs the app from launch and prints MainActivity's screen. StartActivity is built with the
 * permission already granted, and the activity it asks for is built from its intent. Once the
 * product list fills, the selected tab and each row's name, money, interest and cycle texts are
 * printed.
 */
package host

import android.Manifest
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.meltelor.instan.uang.cash.loans.R
import com.meltelor.instan.uang.cash.loans.ui.activity.MainActivity
import com.meltelor.instan.uang.cash.loans.ui.activity.StartActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The start command (see README): Robolectric creates MyApp, the launcher starts StartActivity,
 * and the activity it asks for is started in turn; then MainActivity's screen is printed.
 */
@RunWith(PhoneRunner::class)
class StartApp {
    @Test
    fun start() {
        // The phone grants the manifest's normal permissions at install.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE)
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        waitFor { shadowOf(start).peekNextStartedActivity() != null }
        // Robolectric only records the started intent, so MainActivity is built from it by hand,
        // and nextStartedActivity takes the intent off the queue.
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(start).nextStartedActivity).setup().get()
        val list = main.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor { list.adapter!!.itemCount > 0 }

        val bar = main.findViewById<BottomNavigationView>(R.id.navigation)
        // The selected item id is looked up in the bar's menu to print the tab's title.
        println("${main.javaClass.simpleName}: tab ${bar.menu.findItem(bar.selectedItemId).title}")
        for (position in 0 until list.adapter!!.itemCount) {
            val row = list.row(position)
            println("  " + listOf(R.id.name, R.id.money, R.id.interest, R.id.cycle).joinToString(" | ") { row.findViewById<TextView>(it).text })
        }
    }
}
