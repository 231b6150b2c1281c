/*
 * Sets up the test host. A runner shares the backend classes across sandboxes and prepares each
 * test's environment before the Application exists. Helpers let tests wait on the main looper,
 * bind list rows and install other apps.
 */
package host

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.InstrumentationConfiguration
import org.robolectric.internal.bytecode.Sandbox
import java.lang.reflect.Method
import java.time.Duration

/**
 * Robolectric playing the phone, the app's host here. Before the Application is created it does
 * what a phone does: it installs the manifest's content providers (FirebaseInitProvider) and
 * reports the Dalvik VM, so that Retrofit hands its callbacks to the main looper. The backend
 * stand-in runs once per process and lender.baseUrl points the app at it.
 */
class PhoneRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {

    /**
     * Classes in host.backend and stubs load outside Robolectric's per-sandbox loader. Backend and
     * its server are therefore one object for every test in the JVM, and their record of requests
     * grows across tests.
     */
    override fun createClassLoaderConfig(method: FrameworkMethod?): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
            .doNotAcquirePackage("host.backend").doNotAcquirePackage("stubs").build()

    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        val environment = (sandbox as AndroidSandbox).testEnvironment
        // The method is looked up by name on the environment's runtime class; if it isn't there,
        // getMethod throws and the test fails before it starts.
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.java).invoke(environment, true)
        System.setProperty("java.vm.name", "Dalvik")
        // Touching Backend.stub starts the server on first use, on a port the system picks.
        System.setProperty("lender.baseUrl", host.backend.Backend.stub.baseUrl)
        // super.beforeTest creates the Application, so both properties must be set before this
        // call.
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }
}

/** Runs the main looper until the condition holds, as the phone's main thread would. */
fun waitFor(timeoutMillis: Long = 10000, condition: () -> Boolean) {
    // The limit is wall-clock time. With the 10000 ms default, that allows roughly 250 turns of
    // about 40 ms each.
    val end = System.currentTimeMillis() + timeoutMillis
    while (!condition()) {
        // Past the limit this throws IllegalStateException with the message timed out, which fails
        // the test.
        check(System.currentTimeMillis() < end) { "timed out" }
        // idleFor moves the paused main looper's clock forward 20 ms and runs whatever came due.
        // The sleep gives network threads real time to answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(20)
    }
    // A last idle runs whatever the final turn posted. When the condition already holds, this idle
    // is the only work done, which ScreensTest relies on with waitFor { true }.
    shadowOf(Looper.getMainLooper()).idle()
}

/** Binds the row at this position, as the list does when it scrolls there. */
fun RecyclerView.row(position: Int): View = adapter!!.let { list ->
    list.createViewHolder(this, list.getItemViewType(position)).also { list.bindViewHolder(it, position) }.itemView
}

/** Installs an app on the phone; a launchable one has a launcher activity. */
fun installApp(packageName: String, vararg filters: IntentFilter = arrayOf(IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })) {
    // With no filters given, the app gets the launcher filter. Passing filters replaces it, so
    // such an app has no launcher entry.
    val app = RuntimeEnvironment.getApplication()
    val packages = shadowOf(app.packageManager)
    packages.installPackage(PackageInfo().apply { this.packageName = packageName; applicationInfo = ApplicationInfo().apply { this.packageName = packageName } })
    // The single activity is named after the package, for example id.example.kreditmudah.Main.
    val activity = ComponentName(packageName, "$packageName.Main")
    // Installing the same package again keeps one activity but adds its filters a second time.
    packages.addActivityIfNotPresent(activity)
    filters.forEach { packages.addIntentFilterForActivity(activity, it) }
}

/** A filter for links of these schemes, as the Play Store (market) or a browser (http, https) has. */
fun viewFilter(vararg schemes: String) = IntentFilter(Intent.ACTION_VIEW).apply {
    // Implicit intents carry CATEGORY_DEFAULT, so an activity without that category isn't matched
    // by startActivity.
    addCategory(Intent.CATEGORY_DEFAULT)
    schemes.forEach { addDataScheme(it) }
}
