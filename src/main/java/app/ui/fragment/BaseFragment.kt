/*
 * Base fragment that inflates a binding provided by the subclass and stores it in binding. When
 * the instance is a BaseListFragment, it attaches the refresh and load-more listeners. It then
 * calls setupViews, so subclasses can read binding from that point on.
 */
package app.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import app.home.fragment.BaseListFragment
import java.util.Calendar

/**
 * Fragment的父类。
 */
abstract class BaseFragment<T : ViewBinding> : Fragment(),  View.OnClickListener {

    var binding: T? = null

    abstract fun setupViews()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // 获取viewBinding对象，并将binding的根视图作为内容视图
        binding = createBinding(inflater)
        return binding?.root
    }

    // Inflates the subclass's own layout binding
    abstract fun createBinding(inflater: LayoutInflater): T

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 为下拉刷新和上拉加载设置监听器
        val listFragment = this as? BaseListFragment
        // Refresh and load-more listeners are set before setupViews runs, on list fragments only.
        if (listFragment != null) {
            listFragment.binding?.refreshLayout?.setOnRefreshListener(listFragment)
            listFragment.binding?.refreshLayout?.setOnLoadMoreListener(listFragment)
        }
        setupViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    var lastClickTime: Long = 0
    override fun onClick(view: View?) {
        // 处理单击双击
        val currentTime1: Calendar = Calendar.getInstance()
        // A click within 2000 ms of the last accepted one returns early and leaves lastClickTime
        // unchanged. For example, a last click at 9000 and a current time of 10500 gives 1500, so
        // the click is ignored.
        if (currentTime1.timeInMillis - lastClickTime > 2000) {
            // 过滤快速双击事件
        } else {
            return
        }

        val currentTime: Calendar = Calendar.getInstance()
        // Only accepted clicks move the timestamp forward.
        lastClickTime = currentTime.timeInMillis
    }
}
