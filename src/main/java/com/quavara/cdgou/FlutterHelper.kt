/*
 * Creates one FlutterEngine, starts its default Dart entrypoint on a home route that carries the
 * device id, and keeps it in FlutterEngineCache under engineId so later callers reuse it. preLoad
 * puts off creation until the calling thread's queue is idle. getFlutterEngine(context) returns
 * the cached engine or builds it on demand.
 */
package com.quavara.cdgou

import android.content.Context
import android.os.Looper
import android.util.Log
import com.quavara.base.Constants
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.dart.DartExecutor

class FlutterHelper private constructor() {

    fun preLoad(context: Context) {
        // Returning false removes the idle handler after its first run, so each preLoad call
        // builds at most once. The calling thread must have a Looper.
        Looper.myQueue().addIdleHandler {
            initFlutterEngine(context)
            false
        }
    }

    private fun initFlutterEngine(context: Context): FlutterEngine {
        val flutterEngine: FlutterEngine
        if (!FlutterEngineCache.getInstance().contains(engineId)) {
            flutterEngine = FlutterEngine(context.applicationContext)
            val route = getHomeRoute()
            // The route is set before the entrypoint runs because Flutter reads the initial route
            // only when Dart starts.
            flutterEngine.navigationChannel.setInitialRoute(route)
            flutterEngine.dartExecutor.executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault())
            FlutterEngineCache.getInstance().put(engineId, flutterEngine)
        } else {
            flutterEngine = getFlutterEngine()
        }
        return flutterEngine
    }

    private fun getHomeRoute():String{
        val deviceId = Constants.deviceId
        Log.i("DeviceId","getHomeRoute: $deviceId")
        return "home?platform=android&version=0.1.7&device=${deviceId}"
    }

    private fun isInitFinish(): Boolean {
        return FlutterEngineCache.getInstance().get(engineId) != null
    }

    private fun getFlutterEngine(): FlutterEngine {
        if (!isInitFinish()) throw Exception("请先初始化 FlutterEngine！")
        return FlutterEngineCache.getInstance().get(engineId)!!
    }

    fun getFlutterEngine(context: Context): FlutterEngine {
        return if (isInitFinish()) getFlutterEngine() else initFlutterEngine(context)
    }

    companion object {
        val instance by lazy { FlutterHelper() }
        const val engineId = "default_engine_id"
    }
}
