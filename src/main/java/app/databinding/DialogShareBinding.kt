/*
 * Binds the share dialog's close control and its two share targets, face and whats, to typed
 * fields at construction.
 */
package app.databinding

import android.view.View
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.meltelor.instan.uang.cash.loans.R

/**
 * Holds the views of dialog_share, found by id in the layout.
 */
class DialogShareBinding private constructor(private val root: View) : ViewBinding {
    val close: TextView = root.findViewById(R.id.close)
    val face: TextView = root.findViewById(R.id.face)
    val whats: TextView = root.findViewById(R.id.whats)

    override fun getRoot(): View = root

    companion object {
        /**
         * Takes a view inflated elsewhere; nothing is inflated here.
         */
        fun bind(view: View) = DialogShareBinding(view)
    }
}
