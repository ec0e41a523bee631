package com.quavara.cdgou

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView
import com.quavara.base.Constants
import com.quavara.base.http.ApiService
import com.quavara.base.utils.MD5
import com.quavara.base.utils.SharedPreferencesUtil
import com.quavara.cdgou.cache.Keys
import com.quavara.cdgou.cache.UserCache
import com.quavara.cdgou.model.User
import com.quavara.cdgou.web.WebActivity
import com.quavara.network.AesAndBase64Util
import java.net.URLEncoder
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

class ChannelTest : AppTest() {

    private fun request(path: String) = backend.requests.first { it.path == path }

    private fun openWeb(url: String): WebActivity {
        assertEquals("", callFlutter("webview", mapOf("url" to url)))
        val intent = generateSequence { nextStarted() }.first { it.component?.className == WebActivity::class.java.name }
        return launch(intent)
    }

    private fun link(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun userTokenStoresTheTokenAndTheBackendsUser() {
        flutterPage()
        assertEquals("", callFlutter("userToken", mapOf("token" to "test-token")))
        assertEquals("test-token", Constants.token)
        assertEquals("test-token", UserCache.getInstance().cache.token)
        waitFor { UserCache.getInstance().cache.id == 1001 }
        assertEquals("Test User", UserCache.getInstance().cache.nickname)
        assertEquals("test-token", request("/users").query["token"])
    }

    @Test
    fun getAppVersionAnswersTheVersionAndUnknownMethodsAreNotImplemented() {
        flutterPage()
        assertEquals("0.1.7", callFlutter("getAppVersion", emptyMap()))
        assertEquals("notImplemented", callFlutter("noSuchMethod", emptyMap()))
    }

    @Test
    fun webviewOpensThePageInTheWebScreen() {
        flutterPage()
        val url = backend.url() + "charge/alipay/h5?token=test-token&amount=1&paytype=1"
        val web = openWeb(url)
        val view = web.findViewById<WebView>(R.id.webView)
        val shadow = shadowOf(view)
        assertEquals(url, shadow.lastLoadedUrl)

        shadow.webChromeClient.onReceivedTitle(view, "Alipay payment (test)")
        assertEquals("Alipay payment (test)", web.findViewById<TextView>(R.id.tvTitle).text.toString())

        assertTrue(shadow.webViewClient.shouldOverrideUrlLoading(view, link("weixin://pay")))
        val other = nextStarted()!!
        assertEquals(Intent.ACTION_VIEW, other.action)
        assertEquals("weixin://pay", other.dataString)
        val inside = backend.url() + "charge/weixin/h5?token=test-token&amount=1"
        assertTrue(shadow.webViewClient.shouldOverrideUrlLoading(view, link(inside)))
        assertEquals(inside, shadow.lastLoadedUrl)
        assertTrue(generateSequence { nextStarted() }.none { it.action == Intent.ACTION_VIEW })

        var picked: Array<Uri>? = null
        assertTrue(shadow.webChromeClient.onShowFileChooser(view, ValueCallback { picked = it }, null))
        val pick = shadowOf(web).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        val image = Uri.parse("content://media/external/images/media/7")
        shadowOf(web).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(image))
        assertArrayEquals(arrayOf(image), picked)

        shadow.setCanGoBack(true)
        web.findViewById<View>(R.id.ivBack).performClick()
        assertEquals(1, shadow.goBackInvocations)
        assertFalse(web.isFinishing)
        shadow.setCanGoBack(false)
        web.findViewById<View>(R.id.ivBack).performClick()
        assertTrue(web.isFinishing)

        assertTrue(openWeb("").isFinishing)
    }

    @Test
    fun crashReportIsLoggedAndAnswered() {
        flutterPage()
        val report = mapOf("type" to "dart", "title" to "StateError", "description" to "at main.dart:12")
        assertEquals("", callFlutter("crashReport", report))
        val log = ShadowLog.getLogsForTag(FlutterFragment.TAG).single { it.type == Log.ERROR }
        assertTrue(report.values.all { it in log.msg })
    }

    @Test
    fun requestsCarryTheSignedHeadersAndPaymentsTheDeviceInfo() {
        flutterPage()
        callFlutter("userToken", mapOf("token" to "test-token"))
        val pay = mapOf("payType" to "alipay", "data" to mapOf("money" to "1", "pay_type" to "1"))
        assertEquals("", callFlutter("paymentDirect", pay))
        waitFor { backend.requests.map { it.path }.containsAll(listOf("/users", "/charge/zfb/android")) }

        val headers = request("/users").headers
        assertEquals("test-token", headers["authorization"])
        assertEquals("0.1.7", headers["apkversion"])
        assertEquals(Constants.deviceId, headers["device"])
        assertTrue(Constants.deviceId.startsWith("android;;android"))
        val (ts, sign, os, version) = headers["user-agent"]!!.split("/")
        assertEquals(MD5.encode(ts + ApiService.apiKey), sign)
        assertEquals("android/0.1.7", "$os/$version")
        assertEquals(URLEncoder.encode(Build.MODEL, "UTF-8"), headers["devicemodel"])

        val info = JSONObject(AesAndBase64Util.decode(request("/charge/zfb/android").headers["requestinfo"]!!))
        assertEquals("0.1.7", info.getString("appVersion"))
        assertTrue(info.has("deviceId") && info.has("network"))
    }

    @Test
    fun userCacheKeepsItsTokenAndMarksBadJsonInvalid() {
        val cache = UserCache.getInstance()
        cache.saveCache(UserCache().apply { token = "t1" })
        cache.saveCache(User().apply { id = 5; token = "" })
        assertEquals(5, cache.cache.id)
        assertEquals("t1", cache.cache.token)

        cache.saveCache(UserCache().apply { token = "t2" })
        assertTrue(cache.cache.isValied)
        app.getSharedPreferences(Keys.USER_CACHE, Context.MODE_PRIVATE).edit()
            .putString(Keys.USER_CACHE, "not json").commit()
        assertFalse(cache.cache.isValied)
        assertEquals("t2", cache.cache.token)
    }

    @Test
    fun sharedPreferencesUtilStoresEachType() {
        SharedPreferencesUtil.put(app, "s", "text")
        SharedPreferencesUtil.put(app, "b", true)
        SharedPreferencesUtil.put(app, "l", 7L)
        SharedPreferencesUtil.putSet(app, "set", setOf("a", "b"))
        assertEquals("text", SharedPreferencesUtil.getString(app, "s"))
        assertTrue(SharedPreferencesUtil.getBoolean(app, "b"))
        assertEquals(7L, SharedPreferencesUtil.getLong(app, "l"))
        assertEquals(setOf("a", "b"), SharedPreferencesUtil.getSet(app, "set"))
        assertNull(SharedPreferencesUtil.getString(app, "never"))
        assertTrue(SharedPreferencesUtil.getSet(app, "never").isEmpty())
        SharedPreferencesUtil.clear(app, "s")
        assertNull(SharedPreferencesUtil.getString(app, "s"))
    }

    @Test
    fun aesAndBase64RoundTrips() {
        val secret = AesAndBase64Util.encode("支付 token=1")
        assertFalse(secret.contains("token"))
        assertEquals("支付 token=1", AesAndBase64Util.decode(secret))
        assertEquals("a+b/c", AesAndBase64Util.addUrlDecode(AesAndBase64Util.addUrlEncode("a+b/c")))
        assertEquals(" ", AesAndBase64Util.encode(" "))
        assertEquals("", AesAndBase64Util.decode(""))
    }

    @Test
    fun activityStackSkipsDuplicatesAndFinishesTheTop() {
        val (a, b) = List(2) { Robolectric.buildActivity(Activity::class.java).create().get() }
        assertFalse(app.isFirstActivity(a))
        app.addActivity(a)
        app.addActivity(b)
        app.addActivity(a)
        assertEquals(listOf(a, b), app.getActivityStack().toList())
        assertTrue(app.isFirstActivity(b))
        assertFalse(app.isFirstActivity(a))
        app.finishTop()
        assertTrue(b.isFinishing)
        assertEquals(listOf(a), app.getActivityStack().toList())
    }
}
