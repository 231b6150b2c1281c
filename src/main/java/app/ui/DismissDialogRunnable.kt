/*
 * Runnable that dismisses the activity's loading dialog, and does nothing when the dialog is null
 * or not showing.
 */
package app.ui

import android.app.Dialog

class DismissDialogRunnable(val activity: BaseActivity<*>) : Runnable {
  override fun run() {
    val loadingDialog: Dialog? = activity.loadingDialog

    if (loadingDialog != null && loadingDialog.isShowing) {
      loadingDialog.dismiss()
    }
  }
}
