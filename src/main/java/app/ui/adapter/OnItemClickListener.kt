/*
 * Callback that receives the clicked view and the adapter position the view was bound at.
 */
package app.ui.adapter

import android.view.View

interface OnItemClickListener {
  fun onItemClick(view: View, position: Int)
}
