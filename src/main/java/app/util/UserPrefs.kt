/*
 * Reads and writes the phone number in the private one_step_users preferences, and phone caches
 * the first non-empty value it reads.
 */
package app.util

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils

class UserPrefs(private val context: Context) {

    val prefs: SharedPreferences = context.getSharedPreferences("one_step_users", Context.MODE_PRIVATE)
    var cachedPhone: String? = null
    var aid: String? = null

    val phone: String
        get() {
            // Once cachedPhone is non-empty, it is returned without reading prefs, so a later
            // write through userPhone is not seen here.
            if (!TextUtils.isEmpty(cachedPhone)) {
                return cachedPhone!!
            }

            cachedPhone = prefs.getString("phone", "")

            return cachedPhone!!
        }

    // Stores the value that phone reads.
    var userPhone: String?
        get() = prefs.getString("phone", "")
        set(value) = prefs.edit().putString("phone", value).apply()
}
