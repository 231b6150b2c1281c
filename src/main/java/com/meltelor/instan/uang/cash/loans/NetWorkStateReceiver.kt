/*
 * Posts a ToggleEvent on the default EventBus whenever a broadcast arrives with a context,
 * carrying whether the device's active network is usable for traffic. The check branches on API
 * level: from M it reads the NetworkCapabilities of the active network, and on older releases it
 * reads the type of the legacy NetworkInfo.
 */
package com.meltelor.instan.uang.cash.loans

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build

import app.event.ToggleEvent

import org.greenrobot.eventbus.EventBus

class NetWorkStateReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // A null context drops the broadcast without posting any event.
        context ?: return

        EventBus.getDefault().post(ToggleEvent(context.isNetWorkConnected()))
    }

    /**
     * Whether the active network is Wi-Fi, cellular or Ethernet.
     */
    private fun Context.isNetWorkConnected(): Boolean {
        val manager = this.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            manager ?: return false
            val activeNetwork = manager.getNetworkCapabilities(manager.activeNetwork)
            // No active network or no capabilities for it gives false.
            activeNetwork ?: return false

            return activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
        } else {
            manager ?: return false
            val netInfo: NetworkInfo? = manager.activeNetworkInfo
            // Below M only Wi-Fi and mobile types count, so Ethernet or a null NetworkInfo gives
            // false.
            return when (netInfo?.type) {
                ConnectivityManager.TYPE_WIFI -> return true
                ConnectivityManager.TYPE_MOBILE -> return true
                else -> false
            }
        }
    }
}
