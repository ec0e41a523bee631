/*
 * Robolectric tests of app start-up. The first test waits until a Flutter engine is cached under
 * FlutterHelper.engineId, then checks that the pager moves from the launcher page to page 1. That
 * page holds a FlutterFragment on the cached engine, whose initial route carries the platform,
 * version and device id. The second test swaps the pager's page list through ViewPagerAdapter and
 * checks that the new fragment gets attached.
 */
package com.quavara.cdgou

import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.quavara.base.Constants
import com.quavara.cdgou.base.CustomApplication
import com.quavara.cdgou.utils.ViewPagerAdapter
import io.flutter.embedding.engine.FlutterEngineCache
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class StartTest : AppTest() {

    @Test
    fun startShowsTheLauncherThenTheFlutterPageOnThePreloadedEngine() {
        assertTrue(app is CustomApplication)
        val main = startApp()
        val pager = main.findViewById<ViewPager2>(R.id.viewPager)
        waitFor { FlutterEngineCache.getInstance().contains(FlutterHelper.engineId) }
        // This is read after the engine appears in the cache, so the engine is ready while the
        // launcher page is still shown.
        assertEquals(0, pager.currentItem)

        waitFor { pager.currentItem == 1 }
        val flutter = main.supportFragmentManager.findFragmentById(R.id.flutterLayout)
                as io.flutter.embedding.android.FlutterFragment
        assertEquals(FlutterHelper.engineId, flutter.cachedEngineId)
        assertTrue(Constants.deviceId.matches(Regex("android;;android\\w+")))
        val engine = FlutterEngineCache.getInstance().get(FlutterHelper.engineId)!!
        assertEquals("home?platform=android&version=0.1.7&device=${Constants.deviceId}",
            engine.navigationChannel.initialRoute)
        assertTrue(engine.dartExecutor.isExecutingDart)
    }

    @Test
    fun newPagesReplaceTheShownOnes() {
        val pager = flutterPage().findViewById<ViewPager2>(R.id.viewPager)
        val page = Fragment()
        (pager.adapter as ViewPagerAdapter).setPageList(mutableListOf(Fragment(), page))
        // Idling the main looper runs whatever the page change queued there, so the fragment can
        // be attached before isAdded is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(page.isAdded)
    }
}
