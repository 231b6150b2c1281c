/*
 * Lazily created, synchronized singleton holding a stack of activities, which can finish every
 * entry that has the same class as a target activity.
 */
package app.util

import android.app.Activity
import java.util.Stack

class ActivityStack {
  
  val activityStack = Stack<Activity>()
  
  fun finishSameActivities(target: Activity?) {
    try {
      if (target == null) return
      
      var i = activityStack.size
      // Walking from the top index down keeps removeAt from shifting entries that have not been
      // visited yet. For example, [A, B, A2] with target class A removes index 2 and then index 0,
      // leaving [B].
      while (--i >= 0) {
        val activity = activityStack[i]
        if (activity.javaClass == target.javaClass) {
          activity.finish()
          activityStack.removeAt(i)
        }
      }
    } catch (e: Exception) {
    }
  }
  
  companion object {

    private val instanceLazy by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED, ActivityStackInit)

    fun getInstance() = instanceLazy
  }
}

// ActivityStack单例的延迟初始化函数
private object ActivityStackInit : () -> ActivityStack {
  override fun invoke(): ActivityStack {
    return ActivityStack()
  }
}
