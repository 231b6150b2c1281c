/*
 * Gives MainActivity typed access to the included no-network block: its container, whose
 * visibility gets switched, and its retry button.
 */
package app.databinding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.meltelor.instan.uang.cash.loans.R

class NoNetLayoutBinding private constructor(container: LinearLayout, retryButton: TextView) {
    var container: LinearLayout

    var retryButton: TextView

    init {
        this.container = container
        this.retryButton = retryButton
    }

    companion object {
        /**
         * The passed view must itself be the LinearLayout container, or the cast throws; the retry
         * TextView is searched for beneath it by R.id.retry.
         */
        fun bind(view: View): NoNetLayoutBinding {
            val container = view as LinearLayout
            val retry = view.findViewById<TextView>(R.id.retry)
            return NoNetLayoutBinding(container, retry)
        }
    }
}
