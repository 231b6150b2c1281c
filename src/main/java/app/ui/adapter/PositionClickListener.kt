/*
 * Forwards a root-view click to the adapter's listener, which is looked up at click time, so a
 * listener set after binding still receives the click.
 */
package app.ui.adapter

import android.view.View

// Holder中的根视图有一个点击事件监听器，会让点击上面指定Item时触发
class PositionClickListener(val adapter: BaseListAdapter<*>, val position: Int) : View.OnClickListener {
  override fun onClick(view: View) {
    if (adapter.clickListener != null) {
      adapter.clickListener!!.onItemClick(view, position)
    }
  }
}
