/*
 * Robolectric tests of the payment calls the Flutter page makes over its method channel, each
 * checked against the backend's recorded requests and the activities the app starts.
 * flutterPageWithToken first stores a user token, which the charge requests carry. pay then sends
 * paymentDirect with a pay-info map and expects an empty reply. Alipay and WeChat orders go to
 * /charge/zfb/android and /charge/wx/android. H5 types open WebActivity on the backend's H5 page
 * with no charge request, and other types open neither screen.
 */
package com.quavara.cdgou.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.alipay.sdk.app.PayTask
import com.google.gson.Gson
import com.quavara.alipay.AlipayActivity
import com.quavara.cdgou.AppTest
import com.quavara.cdgou.model.PayInfo
import com.quavara.cdgou.web.WebActivity
import com.quavara.cdgou.wxapi.WXPayEntryActivity
import com.quavara.network.AesAndBase64Util
import com.tencent.mm.opensdk.modelpay.PayResp
import io.flutter.plugin.common.EventChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

class PaymentTest : AppTest() {

    private fun flutterPageWithToken() {
        flutterPage()
        callFlutter("userToken", mapOf("token" to "test-token"))
    }

    private fun pay(type: String, vararg data: Pair<String, String>) = assertEquals("", callFlutter("paymentDirect",
        mapOf("payType" to type, "data" to hashMapOf("money" to "1", "pay_type" to "1", *data))))

    private fun started(type: Class<*>): Intent {
        var found: Intent? = null
        // Drains started intents until one targets the wanted activity; intents for other
        // activities are used up and dropped.
        waitFor { found = generateSequence { nextStarted() }.firstOrNull { it.component?.className == type.name }; found != null }
        return found!!
    }

    private fun charge(path: String) = backend.requests.firstOrNull { it.path == path }

    /** Waits 1 s, time enough for a wrong payment to show. */
    private fun pause() {
        val end = System.currentTimeMillis() + 1000
        waitFor { System.currentTimeMillis() > end }
    }

    /**
     * Each launch runs the pay step on the same intent until the activity finishes, after which
     * the result code shows the outcome.
     */
    private fun alipayClosed(intent: Intent): AlipayActivity =
        launch<AlipayActivity>(intent).also { a -> waitFor { a.isFinishing } }

    @Test
    fun alipayOrdersThenPaysWithTheBackendsPayString() {
        flutterPageWithToken()
        pay("alipay")
        val intent = started(AlipayActivity::class.java)
        val order = charge("/charge/zfb/android")!!
        // The app sends the token and the map's money and pay_type as amount and paytype, plus an
        // AES and Base64 requestinfo header that holds the device id.
        assertEquals(listOf("test-token", "1", "1"), listOf("token", "amount", "paytype").map { order.query[it] })
        assertTrue(AesAndBase64Util.decode(order.headers["requestinfo"]!!).contains("deviceId"))
        // The pay string is the backend's zfb answer handed on as it is, ending in a 64-hex
        // SHA-256 sign.
        assertTrue(intent.getStringExtra("data")!!
            .matches(Regex("partner=YOUR_ALIPAY_PARTNER&orderid=\\d+&amount=1&paytype=1&sign=[0-9a-f]{64}")))

        // The first run does not report status 9000, so the activity cancels and shows the failure
        // toast. After 9000 is set, the same intent ends with RESULT_OK.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(alipayClosed(intent)).resultCode)
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast())
        PayTask.setResultStatus("9000")
        assertEquals(Activity.RESULT_OK, shadowOf(alipayClosed(intent)).resultCode)
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun wechatOrdersThenItsAnswerReachesFlutter() {
        flutterPageWithToken()
        val events = mutableListOf<Any?>()
        // Listens on the home event channel as the Dart side would, so payCallback events sent to
        // Flutter end up in events.
        dart().listen("com_jusisoft_cdgou/home", null, object : EventChannel.EventSink {
            override fun success(event: Any?) { events.add(event) }
            override fun error(code: String?, message: String?, details: Any?) { events.add("error $code") }
            override fun endOfStream() {}
        })
        pay("wechat")
        // The logged sendReq failure shows that the app got past the order request to the WeChat
        // call.
        waitFor { ShadowLog.getLogs().any { it.msg.startsWith("sendReq failed") } }
        assertEquals("test-token", charge("/charge/wx/android")!!.query["token"])

        // In the WeChat SDK, errCode 0 means success and -2 means the user cancelled. Each
        // response finishes the entry activity and sends one payCallback.
        for (code in listOf(0, -2)) {
            val entry = Robolectric.buildActivity(WXPayEntryActivity::class.java).setup().get()
            entry.onResp(PayResp().apply { errCode = code })
            waitFor { entry.isFinishing }
        }
        assertEquals(listOf("true", "false").map { mapOf("action" to "payCallback", "success" to it) }, events)
    }

    @Test
    fun h5PaymentsOpenTheBackendsH5Page() {
        flutterPageWithToken()
        for ((type, page) in listOf("alipay" to "alipay", "wechat" to "weixin")) {
            // Both h5 flags are set each time, and the pay type decides which one is read.
            pay(type, "androidalitype" to "h5", "androidwxtype" to "h5")
            val url = Uri.parse(started(WebActivity::class.java).getStringExtra("URL"))
            assertEquals("${backend.url()}charge/$page/h5", url.buildUpon().clearQuery().build().toString())
            assertEquals(listOf("test-token", "1", "1"), listOf("token", "amount", "paytype").map { url.getQueryParameter(it) })
        }
        // WebActivity only receives the URL, so no /charge request reaches the backend from these
        // payments.
        assertNull(backend.requests.firstOrNull { it.path.startsWith("/charge") })
    }

    @Test
    fun alipayActivityWithoutAPayStringClosesUnpaid() {
        // An empty pay string makes the activity finish at once, and the pause then shows that no
        // toast follows.
        val activity = launch<AlipayActivity>(Intent(app, AlipayActivity::class.java).putExtra("data", ""))
        assertTrue(activity.isFinishing)
        pause()
        assertNull(ShadowToast.getLatestToast())
    }

    @Test
    fun payInfoFallsBackToTotalPayAndPaytypeAndKnowsH5() {
        // Gson fills fields by JSON name. An empty money falls back to total_pay and a missing
        // pay_type to paytype, while androidalitype h5 sets only isAliH5.
        val info = Gson().fromJson("""{"money":"","total_pay":"5","paytype":"2","androidalitype":"h5"}""", PayInfo::class.java)
        assertEquals(listOf("5", "2", true, false), listOf(info.money, info.payType, info.isAliH5, info.isWxH5))
        val own = Gson().fromJson("""{"money":"1","total_pay":"5","pay_type":"3","paytype":"2"}""", PayInfo::class.java)
        assertEquals(listOf("1", "3"), listOf(own.money, own.payType))
    }

    @Test
    fun anOtherPayTypeDoesNothing() {
        flutterPageWithToken()
        // A type other than alipay or wechat is ignored, even with both h5 flags set.
        pay("balance", "androidalitype" to "h5", "androidwxtype" to "h5")
        pause()
        assertNull(backend.requests.firstOrNull { it.path.startsWith("/charge") })
        val started = generateSequence { nextStarted() }.map { it.component?.className }.toList()
        assertFalse(started.any { it == AlipayActivity::class.java.name || it == WebActivity::class.java.name })
    }
}
