package host

import android.os.Looper
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.InstrumentationConfiguration
import org.robolectric.internal.bytecode.Sandbox
import java.lang.reflect.Method

/**
 * Robolectric playing the phone, the app's host here. Before the Application is created it does
 * what a phone does: it installs the manifest's content providers (FirebaseInitProvider) and
 * reports the Dalvik VM, so that Retrofit hands its callbacks to the main looper. The backend
 * stand-in runs once per process and lender.baseUrl points the app at it.
 */
class PhoneRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {

    override fun createClassLoaderConfig(method: FrameworkMethod?): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
            .doNotAcquirePackage("host.backend").doNotAcquirePackage("stubs").build()

    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        val environment = (sandbox as AndroidSandbox).testEnvironment
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.java).invoke(environment, true)
        System.setProperty("java.vm.name", "Dalvik")
        System.setProperty("lender.baseUrl", host.backend.Backend.stub.baseUrl)
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }
}

/** Runs the main looper until the condition holds, as the phone's main thread would. */
fun waitFor(timeoutMillis: Long = 10000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
    shadowOf(Looper.getMainLooper()).idle()
}
