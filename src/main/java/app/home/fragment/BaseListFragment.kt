/*
 * A paged product list screen that subclasses fill by implementing loadPage. setupViews installs a
 * ListAdapter that reports clicks back to this fragment, then loads the current page. A
 * pull-to-refresh sets pageIndex back to 1 and a load-more raises it by one; both then call
 * loadPage. The subclass's result then goes to showHomeData, which reads the same pageIndex to
 * decide whether to replace or append the items. Because of that shared counter, pageIndex must
 * still hold the requested page when the result arrives.
 */
package app.home.fragment

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import app.ui.adapter.OnItemClickListener
import app.ui.fragment.BaseFragment
import com.meltelor.instan.uang.cash.loans.databinding.HomeBinding
import com.meltelor.instan.uang.cash.loans.entity.HomeData
import com.meltelor.instan.uang.cash.loans.ui.activity.DetailsActivity
import com.meltelor.instan.uang.cash.loans.ui.adapter.ListAdapter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

abstract class BaseListFragment : BaseFragment<HomeBinding>(), OnItemClickListener, OnRefreshListener,
    OnLoadMoreListener {

    /**
     * Holds the most recently requested page, starting at 1; showHomeData replaces the list when
     * it is 1 and appends for any other value.
     */
    var pageIndex = 1

    override fun createBinding(inflater: LayoutInflater) = HomeBinding.inflate(inflater)

    override fun setupViews() {
        binding?.recyclerView?.adapter = ListAdapter(requireContext()).apply {
            clickListener = this@BaseListFragment
        }
        loadPage(pageIndex)
    }

    override fun onItemClick(view: View, position: Int) {
        val adapter = binding?.recyclerView?.adapter as ListAdapter
        // A click whose position is past the end of the current items, for example after a refresh
        // shrank the list, opens nothing.
        val product = if (position < adapter.items.size) adapter.items[position] else null
        product?.run {
            requireContext().startActivity(Intent(requireContext(), DetailsActivity::class.java).apply {
                // The detail screen gets the item's bianhao as a string under the "orderid" key.
                putExtra("orderid", bianhao.toString())
            })
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Pre-increment, so from page 1 the first load-more requests page 2 and pageIndex is left
        // at 2.
        loadPage(++pageIndex)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageIndex = 1
        loadPage(pageIndex)
    }

    abstract fun loadPage(page: Int)

    override fun onResume() {
        super.onResume()
        // Clears the no-more-data state on every resume, so load-more can fire again after
        // returning to the screen.
        binding?.refreshLayout?.resetNoMoreData()
    }

    fun showHomeData(homeData: HomeData) {
        val adapter = binding?.recyclerView?.adapter as ListAdapter

        if (pageIndex == 1) {
            binding?.emptyLayout?.visibility =
                if (homeData.information.size > 0) View.GONE else View.VISIBLE
            binding?.contentLayout?.visibility =
                if (homeData.information.size > 0) View.VISIBLE else View.GONE

            adapter.setItems(homeData.information)
            adapter.notifyDataSetChanged()
        } else {
            adapter.items.addAll(homeData.information)
            adapter.notifyDataSetChanged()
        }
        // Paging stops only on exact equality: with a total of 40 and 20 items per page, page 1
        // leaves 20 and paging continues, while page 2 reaches 40 and stops; a count that skips
        // past the total never sets the flag.
        if (adapter.items.size == homeData.secaraKeseluruhan) {
            binding?.refreshLayout?.setNoMoreData(true)
        }
    }

}
