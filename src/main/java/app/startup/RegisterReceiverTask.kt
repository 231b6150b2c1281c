/*
 * Called as a function, it creates a new NetWorkStateReceiver and registers it on the application
 * context. The receiver then gets a CONNECTIVITY_ACTION broadcast whenever the network connection
 * changes.
 */
package app.startup

import android.content.BroadcastReceiver
import android.content.IntentFilter
import android.net.ConnectivityManager.CONNECTIVITY_ACTION
import com.meltelor.instan.uang.cash.loans.NetWorkStateReceiver
import com.meltelor.instan.uang.cash.loans.app.MyApp

/**
 * 注册广播接收器
 */
class RegisterReceiverTask(private val app: MyApp) {

    operator fun invoke() {

        val filter = IntentFilter()
        filter.addAction(CONNECTIVITY_ACTION)
        val broadcastReceiver: BroadcastReceiver = NetWorkStateReceiver()
        app.registerReceiver(broadcastReceiver, filter)

    }
}
