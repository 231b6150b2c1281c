/*
 * Once the phone save succeeds, it stores the phone in UserPrefs as cachedPhone and as Gson JSON
 * in userPhone. It then posts an EmptyEvent and calls finishSameActivities with the login
 * activity. The response list itself is ignored.
 */
package app.dialog.event

import app.event.EmptyEvent
import app.network.DataCallback
import app.util.ActivityStack
import app.util.UserPrefs
import com.meltelor.instan.uang.cash.loans.ui.activity.LoginActivity
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus

class PhoneSaveCallback(private val activity: LoginActivity, val phone: String) : DataCallback<List<Any>>() {
    override fun onSuccess(data: List<Any>?, msg: String) {
        UserPrefs(activity).run {
            cachedPhone = this@PhoneSaveCallback.phone
            userPhone = Gson().toJson(cachedPhone)
        }
        EventBus.getDefault().post(EmptyEvent())
        ActivityStack.getInstance().finishSameActivities(activity)
    }
}
