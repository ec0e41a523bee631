/*
 * Hosts a two-page ViewPager2: a launcher page that moves on to the Flutter page after its delay,
 * and the Flutter page itself. Activity callbacks for resume, new intents, back presses,
 * permission and activity results, leave hints and memory trimming are forwarded to the object
 * returned by flutterFragment.get(). The activity also listens on the default EventBus for
 * VersionCheckParams events and drives VerCheckHelper from them. Its registration lasts from
 * onCreate to onDestroy.
 */
package com.quavara.cdgou

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.quavara.base.BaseActivity
import com.quavara.cdgou.databinding.ActivityMainBinding
import com.quavara.cdgou.update.VerCheckHelper
import com.quavara.cdgou.update.VersionCheckParams
import com.quavara.cdgou.utils.ViewPagerAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseActivity<ActivityMainBinding>() {
    private lateinit var flutterFragment: FlutterFragment
    private var mVerCheckHelper: VerCheckHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registering requires at least one @Subscribe method, which onVersionCheckStatus
        // provides, and it is undone in onDestroy.
        EventBus.getDefault().register(this)
        super.onCreate(savedInstanceState)
        checkVersionUpdate()
    }

    override fun bindingView() = ActivityMainBinding.inflate(layoutInflater)

    override fun initWidget() {
        val viewPager = findViewById<ViewPager2>(R.id.viewPager)
        viewPager.isUserInputEnabled = false // 禁止左右滑动

        // Order matters: index 0 is the launcher and index 1 the Flutter page, which matches the
        // currentItem = 1 set by toNextPage.
        val fragments = arrayListOf<Fragment>(
            LauncherFragment.newInstance(object : OnFragmentListener {
                override fun toNextPage() {
                    viewPager.currentItem = 1
                }
            }),
            FlutterFragment().also { flutterFragment = it },
        )
        viewPager.adapter = ViewPagerAdapter(this, fragments)
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
            }
        })
        viewPager.offscreenPageLimit = 2 // 左右预加载的页面
    }


    override fun onPostResume() {
        super.onPostResume()
        // flutterFragment is assigned in initWidget. These forwards assume that has run before the
        // callbacks arrive, otherwise reading the lateinit field throws.
        flutterFragment.get()?.onPostResume()
    }


    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        flutterFragment.get()?.onNewIntent(intent)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // super is not called, so back handling happens only through flutterFragment.get(). When
        // that returns null, the press does nothing.
        flutterFragment.get()?.onBackPressed()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        flutterFragment.get()?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        flutterFragment.get()?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        flutterFragment.get()?.onUserLeaveHint()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        flutterFragment.get()?.onTrimMemory(level)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }


    /**
     * 检查版本更新
     */
    private fun checkVersionUpdate() {
        // Only creates the helper if it is absent. Unlike the launcher page, this method does not
        // call checkVersion.
        if (mVerCheckHelper == null) {
            mVerCheckHelper = VerCheckHelper(this)
        }
    }

    /**
     * Runs on a background thread, not the main thread. STATUS_START_CHECK makes sure the helper
     * exists, STATUS_START_DOWNLOAD starts the APK download, and any other status is ignored.
     * Exceptions are printed and dropped.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    fun onVersionCheckStatus(event: VersionCheckParams) {
        try {
            when (event.status) {
                VersionCheckParams.STATUS_START_CHECK -> {
                    checkVersionUpdate()
                }
                VersionCheckParams.STATUS_START_DOWNLOAD -> {
                    startDownLoadApk(event)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Makes sure the helper exists, hands it the event, then starts the download. The event is
     * passed in before downLoadApk is called.
     */
    private fun startDownLoadApk(event: VersionCheckParams) {
        if (mVerCheckHelper == null) {
            mVerCheckHelper = VerCheckHelper(this)
        }
        mVerCheckHelper!!.setVersionCheckStatus(event)
        mVerCheckHelper!!.downLoadApk()
    }


    override fun onDestroy() {
        // Unregistering pairs with onCreate so the bus holds no reference to a destroyed activity.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
