/*
 * A full-width bottom popup that offers to share the app's store link through Facebook or
 * WhatsApp. Each button gets a ShareClickListener with an index, and both share buttons go through
 * shareTo. shareTo dismisses the popup, copies the link to the clipboard and starts the target
 * app. Dismissing the popup always runs onDismiss, which sets the host activity's window alpha
 * back to 1f, undoing any dimming a caller applied with setWindowAlpha.
 */
package app.dialog

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.Toast
import com.meltelor.instan.uang.cash.loans.R
import app.databinding.DialogShareBinding
import app.links.LinkOpener

class ShareDialog(context: Activity) : PopupWindow(), PopupWindow.OnDismissListener {
    lateinit var binding: DialogShareBinding

    /**
     * The host activity serves as the context for toasts, the clipboard and the package manager,
     * and its window is the one whose alpha is changed.
     */
    val activity: Activity

    init {
        activity = context
        setupViews(context)
    }

    private fun setupViews(context: Activity) {
        val layoutInflater = LayoutInflater.from(context)
        val rootView = layoutInflater.inflate(R.layout.dialog_share, null, false)
        binding = DialogShareBinding.bind(rootView)

        contentView = binding.root
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        width = ViewGroup.LayoutParams.MATCH_PARENT
        isFocusable = true
        // The empty bitmap drawable gives the popup a background, which PopupWindow uses for
        // outside-touch and back-key dismissal.
        setBackgroundDrawable(BitmapDrawable())
        animationStyle = R.style.take_photo_anim
        // The popup is its own dismiss listener, so any way of closing it restores the activity
        // window alpha.
        setOnDismissListener(this)

        binding.close.setOnClickListener(ShareClickListener(0, this))
        binding.face.setOnClickListener(ShareClickListener(1, this))
        binding.whats.setOnClickListener(ShareClickListener(2, this))
    }

    // Index 0 closes the popup, 1 shares via Facebook, 2 via WhatsApp
    private class ShareClickListener(index: Int, owner: ShareDialog) : View.OnClickListener {
        private val owner: ShareDialog

        private val index: Int

        init {
            this.index = index
            this.owner = owner
        }
        override fun onClick(v: View?) {
            when (index) {
                0 -> {
                    // The isShowing check avoids calling dismiss on a popup that is already
                    // closed.
                    if (owner.isShowing) {
                        owner.dismiss()
                    }
                    return
                }
                1 -> {
                    // A false result shows the "not available" toast, which also happens when the
                    // app is installed but has no launch intent. In that case the copy toast has
                    // already appeared.
                    if (!shareTo(owner, "com.facebook.katana")) {
                        Toast.makeText(owner.activity, "Kami tidak memiliki Facebook untuk menyalin tautan dan berbagi teman Anda", Toast.LENGTH_SHORT).show()
                    }
                    return
                }
                2 -> {
                    if (!shareTo(owner, "com.whatsapp")) {
                        Toast.makeText(owner.activity, "Kami tidak memiliki Whatsapp untuk menyalin tautan dan berbagi teman Anda", Toast.LENGTH_SHORT).show()
                    }
                    return
                }
                else -> throw NullPointerException()
            }
        }

        companion object {
            /**
             * Returns true only when the package is installed and has a launch intent that was
             * started. The popup is dismissed first on every call, whatever the outcome.
             */
            private fun shareTo(dialog: ShareDialog, packageName: String): Boolean {
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
                if (LinkOpener.instance.isPackageInstalled(dialog.activity, packageName)) {
                    // The link points to the store page of this app's own package name, not the
                    // target app's.
                    val link = "https://play.google.com/store/apps/details?id=" + dialog.activity.packageName
                    val clipboard = dialog.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // The link is written through both the older setText call and setPrimaryClip,
                    // and the second write replaces the first with the same text.
                    clipboard.setText(link)
                    val dt = ClipData.newPlainText("text", link)
                    clipboard.setPrimaryClip(dt)
                    Toast.makeText(dialog.activity, "Tautan telah disalin.\u00a0Bagikan dengan teman-teman Anda", Toast.LENGTH_SHORT).show()
                    val launchIntent: Intent? = dialog.activity.packageManager.getLaunchIntentForPackage(packageName)
                    if (launchIntent != null) {
                        dialog.activity.startActivity(launchIntent)
                        return true
                    }
                }
                return false
            }
        }
    }

    /**
     * Changes the host activity's window, not the popup, and adds FLAG_DIM_BEHIND each time. A
     * value of 1f makes it fully opaque.
     */
    fun setWindowAlpha(value: Float) {
        val window: Window = activity.window
        val params: WindowManager.LayoutParams = window.attributes
        params.alpha = value
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        activity.window.attributes = params
    }

    override fun onDismiss() {
        // This resets the activity window to full opacity after any dimming applied while the
        // popup was open.
        setWindowAlpha(1f)
    }
}
