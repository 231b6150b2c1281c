/*
 * Click listener that calls onDebouncedClick only when more than 2000 ms have passed since the
 * last forwarded click.
 */
package app.util

import android.view.View
import java.util.Calendar

abstract class DebouncedClickListener : View.OnClickListener {
  override fun onClick(view: View) {
    if ((Calendar.getInstance().timeInMillis - lastClickTime) > 2000) {
      lastClickTime = Calendar.getInstance().timeInMillis
      onDebouncedClick(view)
    }
  }

  abstract fun onDebouncedClick(view: View)

  var lastClickTime: Long = 0
}
