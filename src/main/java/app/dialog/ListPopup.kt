/*
 * Wraps an inflated dialog_list layout, whose root is a list view fed by a DialogAdapter, in a
 * focusable popup sized to its content. The binding, adapter and activity are set once in init and
 * exposed for callers to fill and show.
 */
package app.dialog

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import com.meltelor.instan.uang.cash.loans.R
import app.databinding.DialogListBinding
import com.meltelor.instan.uang.cash.loans.ui.adapter.DialogAdapter
import app.util.ItemSpacingDecoration

class ListPopup(context: Activity) : PopupWindow() {
    val binding: DialogListBinding
    val adapter: DialogAdapter
    val activity: Activity

    init {
        activity = context
        val layoutInflater = LayoutInflater.from(context)
        val rootView = layoutInflater.inflate(R.layout.dialog_list, null, false)
        binding = DialogListBinding.bind(rootView)
        adapter = DialogAdapter(context)

        contentView = binding.root
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true

        // The layout root itself is the list, so the adapter and spacing decoration attach
        // straight to binding.root.
        binding.root.adapter = adapter
        binding.root.addItemDecoration(ItemSpacingDecoration(1, 2, true))
    }
}
