package com.quavara.cdgou

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.viewpager2.widget.ViewPager2
import backend.Backend
import com.alipay.sdk.app.PayTask
import com.quavara.base.BaseApp
import com.quavara.base.Constants
import com.quavara.base.http.ApiService
import com.quavara.cdgou.cache.UserCache
import com.quavara.cdgou.update.UpdateUtils
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodChannel
import java.time.Duration
import org.greenrobot.eventbus.EventBus
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Runs the app as Android does (the Application from the manifest, activities from their intents), on the
 * backend replacement. The app's singletons outlive a test's Application, so each test starts them anew.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        val backend: Backend by lazy { Backend.start(0, "stubs/backend/backend.json") }
    }

    val app: BaseApp get() = RuntimeEnvironment.getApplication() as BaseApp

    @Before
    fun startAnew() {
        backend.requests.clear()
        ApiService.baseUrl = backend.url()
        Constants.token = null
        FlutterEngineCache.getInstance().clear()
        UpdateUtils.instance.updateParams = null
        PayTask.setResultStatus("6001")
        for (name in listOf("mUser", "mApp")) {
            UserCache::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /** Moves the app's clock on until cond holds, letting the app's worker threads answer meanwhile. */
    fun waitFor(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    /** Starts the activity of the intent that the app started last, as Android would. */
    fun <T : Activity> launch(intent: Intent): T {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<T>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    /** The launcher activity of the manifest, started. */
    fun startApp(): MainActivity = launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

    /** Starts the app and waits until its Flutter page shows. */
    fun flutterPage(): MainActivity = startApp().also { main ->
        waitFor { main.findViewById<ViewPager2>(R.id.viewPager).currentItem == 1 }
    }

    /** Plays the Dart side: calls a method on the app's channel and gives back the answer. */
    fun callFlutter(method: String, args: Map<String, Any?>): Any? {
        var answer: Any? = "(no answer)"
        dart().invokeMethod("com_jusisoft_cdgou", method, args, object : MethodChannel.Result {
            override fun success(result: Any?) { answer = result }
            override fun error(code: String?, message: String?, details: Any?) { answer = "error $code" }
            override fun notImplemented() { answer = "notImplemented" }
        })
        return answer
    }

    fun dart(): DartExecutor = FlutterEngineCache.getInstance().get(FlutterHelper.engineId)!!.dartExecutor
}
