package app.util

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ItemSpacingDecoration(
  private val spanCount: Int,
  private val spacing: Int,
  includeEdge: Boolean
) : RecyclerView.ItemDecoration() {
  
  // 单列布局，四周固定留出spacing的间距
  override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
    val position = parent.getChildAdapterPosition(view)
    // With one column, column is always 0: left, right and bottom get spacing, and top only for
    // position 0.
    val column = position % spanCount
    
    outRect.left = spacing - column * spacing / spanCount
    outRect.right = (column + 1) * spacing / spanCount
    if (position < spanCount) {
      outRect.top = spacing
    }
    outRect.bottom = spacing
  }
}
