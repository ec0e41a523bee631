package com.quavara.cdgou

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.viewpager2.widget.ViewPager2
import java.io.File
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

/**
 * The start, not a test (`mvn test` leaves it out; the README gives its command): runs the app on the backend
 * replacement as Android does, moves the clock past the launcher's 2 s, prints each screen that shows and
 * writes a PNG of it under target/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart : AppTest() {
    private var shown = 0

    @Test
    fun start() {
        println("backend: ${backend.url()}")
        val main = startApp()
        val pager = main.findViewById<ViewPager2>(R.id.viewPager)
        show(main, "launcher page")
        waitFor { pager.currentItem == 1 }
        show(main, "Flutter page")
        generateSequence { nextStarted() }.forEach { show(launch(it), "started by the app: $it") }
    }

    private fun show(activity: Activity, what: String) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/start-${++shown}-${activity.javaClass.simpleName}.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: ${activity.javaClass.simpleName}, $what -> $file")
    }
}
