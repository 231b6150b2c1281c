/*
 * Gives typed ViewBinding access to a dialog layout, with getRoot returning the RecyclerView
 * itself instead of a plain View.
 */
package app.databinding

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * The root of dialog_list is itself the list.
 */
class DialogListBinding private constructor(private val root: RecyclerView) : ViewBinding {
    override fun getRoot(): RecyclerView = root

    companion object {
        /**
         * The cast throws ClassCastException for any other view type.
         */
        fun bind(view: View) = DialogListBinding(view as RecyclerView)
    }
}
