/*
 * Function object that creates a UserPrefs bound to the application context.
 */
package app.util

import android.content.Context

class UserPrefsInit(private val context: Context) : () -> UserPrefs {
    override fun invoke() = UserPrefs(context.applicationContext)
}
