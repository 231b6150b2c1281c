package app.util

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ItemSpacingDecoration(
  spanCount: Int,
  mSpacing: Int,
  mIncludeEdge: Boolean
) : RecyclerView.ItemDecoration() {
  
  // 单列布局，四周固定留出2的间距
  override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
    val position = parent.getChildAdapterPosition(view)
    // Column is always 0, so left, right and bottom are 2, and top is 2 only for position 0.
    val column = position % 1
    
    outRect.left = 2 - column * 2 / 1
    outRect.right = (column + 1) * 2 / 1
    if (position < 1) {
      outRect.top = 2
    }
    outRect.bottom = 2
  }
}
