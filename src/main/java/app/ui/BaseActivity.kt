/*
 * Base for the screens here. onCreate asks the subclass for a ViewBinding, sets its root as the
 * content, adds the activity to ActivityStack, tries to set up a toolbar, and then calls
 * initViews, initData and initListeners in that order. Permission results go through
 * EasyPermissions, which reports back through the two callbacks below and runs any
 * AfterPermissionGranted method for the request code. A back press closes a showing loading dialog
 * first.
 */
package app.ui

import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding
import app.util.ActivityStack
import app.util.LoadingDialog
import com.meltelor.instan.uang.cash.loans.R
import pub.devrel.easypermissions.EasyPermissions
import java.util.Calendar

/**
 * Activity的父类，子类不需要再调用setContentView。
 */
abstract class BaseActivity<T : ViewBinding> : AppCompatActivity(),
  EasyPermissions.PermissionCallbacks,
  View.OnClickListener {

  /**
   * Cleared in onCreate; a subclass that sets it to true keeps onDestroy from calling
   * finishSameActivities.
   */
  var registered = false
  var loadingDialog: LoadingDialog? = null

  var binding: T? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Lets the layout draw under the status bar, which the next line makes transparent.
    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE

    window.statusBarColor = Color.TRANSPARENT

    registered = false

    // 获取viewBinding对象，并将binding的根视图作为内容视图
    binding = createBinding()
    loadingDialog = LoadingDialog(this)

    setContentView(binding?.root)
    ActivityStack.getInstance().run {
      activityStack.add(this@BaseActivity)
    }

    /*
     * 对Toolbar进行初始化
     */
    try {
      // If the layout has no toolbar, setupToolbar leaves no action bar and the !! below throws;
      // the catch lets onCreate go on to the init hooks.
      setupToolbar()
      supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    } catch (e: Exception) {}

    this.initViews()
    this.initData()
    this.initListeners()
  }

  override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
  }

  override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
    runOnUiThread(ShowToastRunnable(this, "User authorization failed"))
  }

  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
  }

  /**
   * 在这里初始化view中的视图组件
   */
  abstract fun initViews()

  /**
   * 在这里初始化数据
   */
  abstract fun initData()

  /**
   * 在这里初始化视图组件的监听器，在initViews()和initData()之后调用
   */
  abstract fun initListeners()

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    if (item.itemId == R.id.home) {
      finish()
    }
    return super.onOptionsItemSelected(item)
  }

  open fun backOnClick(view: View?) {
    onBackPressed()
  }


  /**
   * 初始化Toolbar并设置标题
   */
  open fun setupToolbar() {
    try {
      val toolbar = findViewById<Toolbar>(R.id.toolbar)
      delegate.setSupportActionBar(toolbar)

      toolbar.setNavigationOnClickListener { view -> this@BaseActivity.backOnClick(view) }
    } catch (e: Exception) {
    }

    // Reassigning the title goes through the overridden setTitle, which copies the current title
    // into the toolbar_title TextView. The built-in title is then hidden, so only that view shows
    // it.
    this.title = "" + this.title
    val actionBar = this.supportActionBar
    if (actionBar != null) {
      actionBar.setDisplayShowTitleEnabled(false)
    }

  }

  override fun setTitle(title: CharSequence?) {
    // Does not call super. When the layout has no toolbar_title view, the lookup yields null, the
    // assignment throws, and the title is dropped silently.
    try {
      val toolbarTitle = findViewById<TextView>(R.id.toolbar_title)
      toolbarTitle.text = title
    } catch (e: java.lang.Exception) {
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    if (!this.registered) {
      ActivityStack.getInstance().finishSameActivities(this)
    }
  }

  override fun onBackPressed() {
    if (this.loadingDialog != null && this.loadingDialog!!.isShowing) {
      // A showing loading dialog takes the back press: the dialog is dismissed and the activity
      // stays open.
      runOnUiThread(DismissDialogRunnable(this))
    } else {
      super.onBackPressed()
    }
  }

  abstract fun createBinding(): T

  override fun onClick(view: View) {
    // 处理单击双击
    val currentTime1: Calendar = Calendar.getInstance()
    // A click within 1000 ms of the last recorded one returns here; any later click records its
    // own time. Example: with a click recorded at 5000 ms, a click at 5600 returns and a click at
    // 6100 is recorded.
    if (currentTime1.timeInMillis - lastClickTime > 1000) {
      // 过滤快速双击事件
    } else {
      return
    }

    val currentTime: Calendar = Calendar.getInstance()
    lastClickTime = currentTime.timeInMillis
  }

  var lastClickTime: Long = 0
}
