/*
 * A plain Android Service that does no work and refuses binding by returning null from onBind.
 */
package com.meltelor.instan.uang.cash.loans.ui

import android.app.Service
import android.content.Intent
import android.os.IBinder

class MyFirebaseMessagingService : Service() {
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
}
