/*
 * Receives the result of the FCM token request. A failed task is dropped without retry, and a
 * successful token is uploaded through Tracker as a single key-value pair.
 */
package app.startup

import app.tracking.Tracker
import app.network.ResponseCallback
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

object PushTokenListener : OnCompleteListener<String> {

    override fun onComplete(task: Task<String>) {
        if (!task.isSuccessful) {
            return
        }
        val token = task.result
        Tracker.getInstance().uploadDeviceInfo(
            listOf(
                listOf("522", token)
            ),
            ResponseCallback()
        )
    }
}
