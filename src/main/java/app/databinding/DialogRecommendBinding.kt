/*
 * Looks up the recommendation dialog's views once, when bind runs, and exposes them as typed
 * fields. The dialog has three slots, and each slot has a layout, an image and a text sharing the
 * One, Two or Three suffix.
 */
package app.databinding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.meltelor.instan.uang.cash.loans.R

/**
 * Holds the views of dialog_recommend, found by id in the layout.
 */
class DialogRecommendBinding private constructor(private val root: View) : ViewBinding {
    /**
     * Every lookup runs in the constructor, so an id that the passed view lacks fails here, with a
     * null assigned to a non-null field, rather than at first use.
     */
    val close: TextView = root.findViewById(R.id.close)
    val layoutOne: LinearLayout = root.findViewById(R.id.layout_one)
    val layoutTwo: LinearLayout = root.findViewById(R.id.layout_two)
    val layoutThree: LinearLayout = root.findViewById(R.id.layout_three)
    val imageOne: ImageView = root.findViewById(R.id.image_one)
    val imageTwo: ImageView = root.findViewById(R.id.image_two)
    val imageThree: ImageView = root.findViewById(R.id.image_three)
    val textOne: TextView = root.findViewById(R.id.text_one)
    val textTwo: TextView = root.findViewById(R.id.text_two)
    val textThree: TextView = root.findViewById(R.id.text_three)

    override fun getRoot(): View = root

    companion object {
        /**
         * Wraps a view inflated elsewhere; nothing is inflated here.
         */
        fun bind(view: View) = DialogRecommendBinding(view)
    }
}
