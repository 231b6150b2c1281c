/*
 * Shows a lone spinner in a dialog styled by dialogTransparent; callers show and dismiss it
 * themselves.
 */
package app.util

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar
import com.meltelor.instan.uang.cash.loans.R

/**
 * 加载中对话框，只显示一个进度圈。
 */
class LoadingDialog(context: Context) : Dialog(context, R.style.dialogTransparent) {
    init {
        setContentView(ProgressBar(context))
    }
}
