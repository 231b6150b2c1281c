/*
 * Generic base for RecyclerView adapters. Subclasses supply a view binding for each new holder and
 * fill it for each item. At bind time the adapter attaches a click listener that carries that
 * item's position.
 */
package app.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import java.util.ArrayList

/**
 * RecyclerView的Adapter的父类
 */
abstract class BaseListAdapter<E> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items: MutableList<E> = ArrayList()
        private set
    var clickListener: OnItemClickListener? = null

    abstract fun createHolder(): ViewBinding

    override fun getItemCount() = items.size

    /**
     * Each bind replaces the root view's click listener with one that holds the current position,
     * so a recycled holder reports its new position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as BindingHolder<ViewBinding>
        val binding = viewHolder.binding

        // 设置Holder暴露的View的点击监听器
        binding?.root?.setOnClickListener(PositionClickListener(this, position))

        bindItem(viewHolder.binding, items[position], position)
    }

    abstract fun bindItem(binding: ViewBinding, item: E, position: Int)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return BindingHolder(createHolder())
    }

    /**
     * Replaces the list reference that items and getItemCount read from.
     */
    fun setItems(items: MutableList<E>) {
        this.items = items
    }
}
