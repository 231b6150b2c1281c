package app.util

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import e.d.d.i_2

class UserPrefs(private val context: Context) {

    init {
        i_2()
    }

    /**
     * i_2() runs before this, since initializers run in declaration order.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences("one_step_users", Context.MODE_PRIVATE)
    private var cachedPhone: String? = null
    private var cachedValue: String? = null

    val phone: String
        get() {
            // A missing key caches "", which counts as empty, so prefs are read again on every
            // call.
            if (!TextUtils.isEmpty(cachedPhone)) {
                return cachedPhone!!
            }

            cachedPhone = prefs.getString("phone", "")

            return cachedPhone!!
        }
}
