/*
 * Runnable that shows a short toast with the given message, using the activity's application
 * context.
 */
package app.ui

import android.widget.Toast

class ShowToastRunnable(val activity: BaseActivity<*>, val message: String) : Runnable {
  override fun run() {
    Toast.makeText(activity.applicationContext, message, Toast.LENGTH_SHORT).show()
  }
}
