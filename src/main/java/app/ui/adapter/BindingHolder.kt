package app.ui.adapter

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * Holder暴露其binding，根视图即为itemView。
 */
class BindingHolder<T : ViewBinding>(val binding: T) : RecyclerView.ViewHolder(binding.root)
