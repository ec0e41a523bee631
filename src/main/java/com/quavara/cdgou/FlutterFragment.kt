/*
 * Embeds a Flutter view in a native fragment and bridges Dart to native features. onCreate
 * registers with EventBus, obtains the shared FlutterEngine and places a cached-engine Flutter
 * fragment into R.id.flutterLayout. It then installs a MethodChannel handler that dispatches by
 * method name to token handling, payment, crash logging, version and web view actions. An
 * EventChannel set up on each resume supplies eventSink, through which native code pushes maps
 * keyed by "action" to Dart. EventBus events for WeChat payment results and forced update checks
 * arrive on the main thread until onDestroy unregisters.
 */
package com.quavara.cdgou

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import com.google.gson.Gson
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.hjq.http.listener.OnHttpListener
import com.quavara.base.BaseFragment
import com.quavara.base.Constants
import com.quavara.base.utils.PackageUtil
import com.quavara.base.utils.SharedPreferencesUtil
import com.quavara.cdgou.cache.UserCache
import com.quavara.cdgou.databinding.FragmentFlutterBinding
import com.quavara.cdgou.model.PayInfo
import com.quavara.cdgou.model.User
import com.quavara.cdgou.model.UsersApi
import com.quavara.cdgou.update.EventCheckBetaUpdate
import com.quavara.cdgou.update.OnCheckUpdateListener
import com.quavara.cdgou.update.UpdateBetaActivity
import com.quavara.cdgou.update.UpdateUtils
import com.quavara.cdgou.update.VersionCheckParams
import com.quavara.cdgou.utils.Payment
import com.quavara.cdgou.web.WebActivity
import com.quavara.wechat.WeChatPayEvent
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/*
flutter-page
 */

class FlutterFragment : BaseFragment<FragmentFlutterBinding>(), OnHttpListener<Any> {

    companion object {
        const val TAG = "FlutterFragment"
        const val SPORT_REQUEST_CODE = 1024
    }

    /**
     * Built in initEngine; it stays null until then.
     */
    private var flutterFragment: io.flutter.embedding.android.FlutterFragment? = null
    private var channel: MethodChannel? = null
    /**
     * Assigned in initEngine, so initChannel and initEventChannel must run after it, or the
     * flutterEngine getter throws.
     */
    private lateinit var engine: FlutterEngine
    /**
     * Set when Dart starts listening and cleared on cancel. While it is null, pushes to Flutter
     * are dropped.
     */
    private var eventSink: EventChannel.EventSink? = null
    private var eventChannel: EventChannel? = null

    private val flutterEngine: FlutterEngine
        get() = engine

    fun get(): io.flutter.embedding.android.FlutterFragment? {
        return flutterFragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        initEngine()
        initChannel()
    }

    override fun initWidget() {

    }

    override fun initData() {
        super.initData()
    }

    override fun onResume() {
        super.onResume()
        flutterFragment?.onResume()
        // The stream handler is registered again under the same channel name on every resume.
        initEventChannel()
    }

    private fun initEventChannel() {
        eventChannel =
            EventChannel(flutterEngine.dartExecutor, "com_jusisoft_cdgou/home")
        eventChannel!!.setStreamHandler(object : EventChannel.StreamHandler {
            /*
            flutter端开始监听时回调
           */
            override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
                eventSink = events
            }

            override fun onCancel(arguments: Any?) {
                eventSink = null
            }
        })
    }

    private fun initEngine() {
        engine = FlutterHelper.instance.getFlutterEngine(requireContext())
        // An engine must already be registered in FlutterEngineCache under this id.
        flutterFragment =
            io.flutter.embedding.android.FlutterFragment.withCachedEngine("default_engine_id")
                .build<io.flutter.embedding.android.FlutterFragment>()
        // The Flutter fragment is added through parentFragmentManager, which makes it a sibling of
        // this fragment rather than a child.
        parentFragmentManager.beginTransaction().replace(R.id.flutterLayout, flutterFragment!!)
            .commit()

    }

    private fun initChannel() {
        channel = MethodChannel(
            flutterEngine.dartExecutor.binaryMessenger,
            "com_jusisoft_cdgou"
        )

        // Each known branch answers result exactly once, mostly with "" before the triggered work
        // completes. Unknown method names get notImplemented.
        channel!!.setMethodCallHandler { call, result ->
            Log.i("Flutter", "initChannel: ${call.method} , ${call.arguments}")
            when (call.method) {
                "userToken" -> {
                    onUserToken(call)
                    result.success("")
                }
                //配置支付类型,开始支付
                "paymentDirect" -> {
                    paymentDirect(call)
                    result.success("")
                }
                "crashReport" ->{
                    onCrashReport(call)
                    result.success("")
                }
                "getAppVersion" -> {
                    // The version is a fixed literal, the same "0.1.7" that checkUpdateBeta
                    // compares against.
                    result.success("0.1.7")
                }
                "webview" -> {
                    openWebView(call)
                    result.success("")
                }

                else -> result.notImplemented()
            }
        }
    }

    private fun onUserToken(call: MethodCall) {
        // A missing token is stored as null in both Constants and the user cache.
        val token: String? = call.argument("token")
        Constants.token = token
        val cache = UserCache.getInstance().cache
        cache.token = token
        UserCache.getInstance().saveCache(cache)
        // Once the token is saved, the profile fetch and the update check can run.
        getSelfInfo()
        checkUpdateBeta()
    }

    /**
     * 获取个人信息
     */
    private fun getSelfInfo() {
        EasyHttp.get(this)
            .api(UsersApi())
            .request(object : HttpCallback<User>(this) {
                override fun onSucceed(result: User) {
                    super.onSucceed(result)
                    // The fetched User is saved through the same cache that holds the token.
                    UserCache.getInstance().saveCache(result)
                }

                override fun onFail(e: Exception) {
                    super.onFail(e)
                }
            })

    }

    /**
     * 支付
     */
    private fun paymentDirect(call: MethodCall) {
        val payType: String? = call.argument("payType")
        // The "data" map is converted to JSON and then into PayInfo, so its keys must match
        // PayInfo's field names.
        val hashMap = call.argument<HashMap<*, *>>("data")
        val gson = Gson()
        val toJson = gson.toJson(hashMap)
        val payInfo = gson.fromJson(toJson, PayInfo::class.java)
        // Any other payType, including null, starts no payment, yet the handler still replies "".
        if ("alipay" == payType) {
            Payment(payInfo, requireActivity()).alipay()
        } else if ("wechat" == payType) {
            Payment(payInfo, requireActivity()).wechat()
        }
    }

    private fun openWebView(call: MethodCall) {
        val url: String? = call.argument("url")
        val intent = Intent(requireActivity(), WebActivity::class.java)
        intent.putExtra("URL", url)
        startActivity(intent)
    }

    /**
     * For a WeChat success, Dart receives {"action":"payCallback","success":"true"}.
     */
    private fun sendResult(result: String?) {
        val hashMap = HashMap<String, Any?>()
        hashMap["action"] = "payCallback"
        hashMap["success"] = result
        if (eventSink != null) {
            eventSink!!.success(hashMap)
        }
        // The log records whether a listener existed, because a missing listener drops the event
        // without any other notice.
        Log.i("FlutterFragment", "payCallback...$hashMap${eventSink != null}")
    }

    private fun refreshFlutterData() {
        val hashMap = HashMap<String, Any>()
        hashMap["action"] = "refreshView"
        if (eventSink != null) {
            eventSink!!.success(hashMap)
        }
    }

    private fun backDeskTop() {
        val home = Intent(Intent.ACTION_MAIN)
        home.addCategory(Intent.CATEGORY_HOME)
        startActivity(home)
    }


    //页面跳转返回操作
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1024 triggers a refresh; resultCode and data are not examined.
        when (requestCode) {
            SPORT_REQUEST_CODE -> {
                //通知flutter刷新视图
                refreshFlutterData()
            }
        }

    }

    private fun onCrashReport(call: MethodCall) {
        val type: String? = call.argument("type")
        val title: String? = call.argument("title")
        val description: String? = call.argument("description")
        Log.e(TAG, "crashReport: $type, $title, $description")

    }

    override fun onSucceed(result: Any) {

    }

    override fun onFail(e: Exception) {
        Log.i(TAG, "onFail: ${e.message}")
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun bindingView(inflater: LayoutInflater, container: ViewGroup?): FragmentFlutterBinding {
        return FragmentFlutterBinding.inflate(inflater,container,false)
    }

    /**
     * ignoreVersion is true only when the check comes from EventCheckBetaUpdate.
     */
    private fun checkUpdateBeta(ignoreVersion: Boolean = false) {
        UpdateUtils.instance.checkUpdateBeta(object : OnCheckUpdateListener {
            override fun callback(params: VersionCheckParams?) {
                params?.run {

                    val refuseBetaVersion = SharedPreferencesUtil.getString(requireContext(),
                        "refuse_beta_version")
                    // Versions compare by their dotted numbers. A missing refused version becomes "".
                    // The check continues only while the refused version is lower than the offered
                    // one.
                    if (PackageUtil.compareVersionName(refuseBetaVersion ?: "", updateVersion) < 0) {
                        // it is the stored updateParams and this is the params just received. If
                        // updateParams is null, the elvis compares against "0.1.7". For example,
                        // with no refused version and an offer of "0.1.9", "" is below "0.1.9" and
                        // "0.1.9" is above "0.1.7", so the dialog opens. The let returns Unit, so
                        // the elvis runs only when updateParams is null.
                        UpdateUtils.instance.updateParams?.let {
                            if (ignoreVersion) {//判断当前回调内容是否为强制的
                                dispatchUpdateBetaDialog(this, it.updateVersion)
                            } else
                                if (PackageUtil.compareVersionName(it.updateVersion, "0.1.7") <= 0) {
                                    dispatchUpdateBetaDialog(this, it.updateVersion)
                                }
                        } ?: dispatchUpdateBetaDialog(this, "0.1.7")
                    }
                }
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWeChatPayEvent(event: WeChatPayEvent) {
        // The payment flag is forwarded as its toString form.
        sendResult(event.success.toString())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventCheckBetaUpdate(event: EventCheckBetaUpdate) {
        checkUpdateBeta(true)
    }

    private fun dispatchUpdateBetaDialog(params: VersionCheckParams, compareVersion: String) {
        // The offered version must be strictly newer than compareVersion; an equal version opens
        // nothing.
        if (PackageUtil.compareVersionName(params.updateVersion, compareVersion) > 0) {
            Intent(requireActivity(), UpdateBetaActivity::class.java).apply {
                putExtra("UPDATESTATUS", params)
                startActivity(this)
            }
        }
    }

}
