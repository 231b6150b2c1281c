/*
 * Wraps the start screen's inflated LinearLayout so StartActivity can return it from
 * createBinding.
 */
package app.databinding

import android.view.View
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding

class StartBinding(root: LinearLayout) : ViewBinding {
    private val root: LinearLayout

    init {
        this.root = root
    }

    override fun getRoot(): View {
        return root
    }
}
