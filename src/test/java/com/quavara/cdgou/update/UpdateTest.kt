/*
 * Robolectric tests of the app's version update flow, run against the local backend, whose release
 * and beta data a test may change for the length of a block. The launch-time check posts
 * VersionCheckParams statuses and ApkLoadStatus progress on EventBus. Posted records these, so it
 * must be registered before startApp. Screens are reached by polling started intents and launching
 * them. An install ends in an ACTION_VIEW intent whose FileProvider URI points at the APK saved
 * under DIR.TEMP_APK. Helpers keep the shared state apart between tests: the release data is
 * restored after each change, and APK files are deleted after each test.
 */
package com.quavara.cdgou.update

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.quavara.base.http.ApiService
import com.quavara.base.utils.NumFormat
import com.quavara.base.utils.PackageUtil
import com.quavara.base.utils.SharedPreferencesUtil
import com.quavara.cdgou.AppTest
import com.quavara.cdgou.R
import com.quavara.cdgou.cache.DIR
import com.quavara.cdgou.model.RespUpdate
import com.quavara.cdgou.model.RespUpdateBeta
import java.io.File
import java.nio.file.Paths
import java.util.concurrent.CopyOnWriteArrayList
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast

class UpdateTest : AppTest() {

    /** What the app posts on its EventBus: check statuses and download progress. */
    class Posted {
        /**
         * These are thread-safe lists, because subscribers run on whichever thread posts the event
         * while the test thread reads the lists in waitFor.
         */
        val statuses = CopyOnWriteArrayList<Int>()
        val progress = CopyOnWriteArrayList<Int>()
        @Subscribe fun onStatus(p: VersionCheckParams) { statuses += p.status }
        @Subscribe fun onProgress(s: ApkLoadStatus) { progress += s.progress }
    }

    /**
     * DIR keeps the external files folder of the test that first read it, while each test's app has its own:
     * this one's is put where DIR points, so that the FileProvider finds the APKs.
     */
    @Before
    fun keepExternalFilesWhereDirPoints() {
        // substringBefore keeps the part ahead of the app's own folder. For example, a TEMP_APK of
        // /sd/Android/data/pkg/files/apk/ gives /sd as the public external storage root.
        ShadowEnvironment.setExternalStoragePublicDirectory(Paths.get(DIR.TEMP_APK.substringBefore("/Android/data/")))
    }

    @After
    fun removeApks() {
        // Removes downloaded and seeded APKs, so that the next test's launch cleanup and
        // completeness checks start from an empty folder.
        File(DIR.TEMP_APK).deleteRecursively()
    }

    /**
     * Registering on the default bus before startApp makes sure the first status of the
     * launch-time check is not missed.
     */
    private fun posted() = Posted().also { EventBus.getDefault().register(it) }

    private fun started(): Intent {
        var intent: Intent? = null
        // The condition stores each polled intent in the also block, because the waitFor condition
        // can only hand back a Boolean.
        waitFor { nextStarted().also { intent = it } != null }
        return intent!!
    }

    /**
     * Changes one field of the backend's release object for the length of block and restores it in
     * finally, so a failing block does not leak the change into later tests. If the field was
     * absent, old is null, and Gson's add then stores JSON null.
     */
    private fun <T> withRelease(field: String, value: String, block: () -> T): T {
        val release = backend.data.getAsJsonObject("release")
        val old = release.get(field)
        release.addProperty(field, value)
        try {
            return block()
        } finally {
            release.add(field, old)
        }
    }

    /** Lets the app's requests end and their answers reach the main thread. */
    private fun settle() {
        // The request threads are recognised by their EasyHttp name prefix. Once none are left,
        // idling the main looper delivers their callbacks.
        waitFor { Thread.getAllStackTraces().keys.none { it.name.startsWith("EasyHttp") } }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The installer is handed the whole APK of the version, downloaded under DIR.TEMP_APK. */
    private fun assertInstall(intent: Intent, version: String) {
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("application/vnd.android.package-archive", intent.type)
        // This expected URI is the package name plus .fileprovider, then the apk path, then the
        // version, so 0.1.8 gives .../apk/0.1.8.apk.
        assertEquals("content://${app.packageName}.fileprovider/apk/$version.apk", intent.dataString)
        // The file itself is checked as well, so a cut-off download fails here even when the URI
        // matches.
        assertTrue(PackageUtil.isApkCompelete(DIR.TEMP_APK + "$version.apk"))
    }

    @Test
    fun newerReleaseAtLaunchOpensTheUpdateScreenWithItsNotes() {
        val posted = posted()
        startApp()
        val screen = launch<VersionUpdateActivity>(started())
        assertEquals("修复已知问题，提升稳定性。", screen.text(R.id.tv_update_content))
        assertEquals(listOf(VersionCheckParams.STATUS_FIND), posted.statuses)
        // The app sends its own version name, 0.1.7. The backend answers with a release only when
        // its version compares greater than that.
        assertEquals("0.1.7", backend.requests.single { it.query["action"] == "app_update" }.query["version"])
    }

    @Test
    fun noNewerReleasePostsUnfind() {
        val posted = posted()
        // A release version equal to the app's makes the backend's compare return 0, so it answers
        // 404 "no update".
        withRelease("version", "0.1.7") {
            startApp()
            waitFor { posted.statuses.isNotEmpty() }
        }
        assertEquals(listOf(VersionCheckParams.STATUS_UNFIND), posted.statuses)
        assertNull(nextStarted())
    }

    @Test
    fun failingCheckIsTriedThreeTimesThenPostsUnfind() {
        // With this prefix every API path becomes /down/..., which the backend does not route and
        // answers with 404, so each attempt fails.
        ApiService.baseUrl = backend.url() + "down/"
        val posted = posted()
        startApp()
        waitFor { posted.statuses.isNotEmpty() }
        // Three requests on the prefixed path mean two retries after the first failure, before
        // STATUS_UNFIND is posted.
        assertEquals(3, backend.requests.count { it.path == "/down/iumobile/apis/index.php" })
        assertEquals(listOf(VersionCheckParams.STATUS_UNFIND), posted.statuses)
    }

    @Test
    fun updateScreenDownloadsThroughMainActivityAndInstallsButForcedCloseStays() {
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        val posted = posted()
        // version_must 1 makes the release forced, as releaseAnswerTellsApkForceAndWebAddress
        // shows for isForceUpdate.
        val screen = withRelease("version_must", "1") {
            startApp()
            launch<VersionUpdateActivity>(started())
        }
        // On a forced update the close button only shows the force-update toast and leaves the
        // screen open.
        screen.click(R.id.iv_close)
        assertEquals(app.getString(R.string.Update_tip_forceupdate), ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)

        // The size text is filled in asynchronously, so the download is clicked only once it
        // shows.
        waitFor { screen.text(R.id.tv_apksize) == "6.00M" }
        screen.click(R.id.tv_download)
        assertInstall(started(), "0.1.8")
        // The whole download went through the bus: found, then started, then done, with the last
        // progress at 100.
        assertEquals(listOf(VersionCheckParams.STATUS_FIND, VersionCheckParams.STATUS_START_DOWNLOAD,
            VersionCheckParams.STATUS_DOWNLOAD_DONE), posted.statuses)
        assertEquals(100, posted.progress.last())
    }

    @Test
    fun failedDownloadGivesTheDownloadButtonBack() {
        startApp()
        val screen = launch<VersionUpdateActivity>(started())
        waitFor { screen.text(R.id.tv_apksize) == "6.00M" }
        // The backend works out which APK paths exist from the release data at the time of each
        // request, so changing url while the click runs changes what the download finds.
        withRelease("url", "apk/gone.apk") {
            screen.click(R.id.tv_download)
            // The button being enabled again marks the end of the failed download; the release is
            // restored only after that.
            waitFor { screen.findViewById<View>(R.id.tv_download).isEnabled }
        }
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.tv_download).visibility)
        assertEquals(View.INVISIBLE, screen.findViewById<View>(R.id.progressRL).visibility)
    }

    @Test
    fun closingTheUpdateScreenOffersTheNewerBetaUnlessRefused() {
        startApp()
        val update = started()
        // The beta offer comes from a subscriber to EventCheckBetaUpdate. Waiting until one is
        // registered keeps the close click from posting before anyone listens.
        waitFor { EventBus.getDefault().hasSubscriberForEvent(EventCheckBetaUpdate::class.java) }
        val screen = launch<VersionUpdateActivity>(update)
        screen.click(R.id.iv_close)
        assertTrue(screen.isFinishing)
        // Closing an update that is not forced finishes the screen. Because beta 0.1.9 is newer,
        // it also starts UpdateBetaActivity with the beta packed as VersionCheckParams.
        val beta = started()
        assertEquals(UpdateBetaActivity::class.java.name, beta.component!!.className)
        assertEquals("0.1.9", (beta.getSerializableExtra("UPDATESTATUS") as VersionCheckParams).updateVersion)

        // With 0.1.9 stored as the last refused beta, the second close still queries
        // /update/testVersion but starts nothing.
        SharedPreferencesUtil.put(app, UpdateUtils.lastRefuseBeta, "0.1.9")
        launch<VersionUpdateActivity>(update).click(R.id.iv_close)
        // Two beta requests, one for each close. settle lets the second answer be handled before
        // the test checks that no screen started.
        waitFor { backend.requests.count { it.path == "/update/testVersion" } == 2 }
        settle()
        assertNull(nextStarted())
    }

    private fun betaScreen(address: String): UpdateBetaActivity {
        // Builds the beta screen straight from a hand-made beta answer, without asking the
        // backend's /update/testVersion.
        val data = RespUpdateBeta.UpdateBetaData().apply {
            android_test_version = "0.1.9"
            android_test_update_info = "Beta notes"
            android_test_address = address
        }
        val params = VersionCheckParams(RespUpdateBeta().also { it.data = data })
        return launch(Intent(app, UpdateBetaActivity::class.java).putExtra("UPDATESTATUS", params))
    }

    @Test
    fun betaScreenInstallsTheDownloadSkipStoresTheRefusalAndAPageOpensTheBrowser() {
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        // An address ending in .apk is downloaded and installed, while the html page address
        // further down opens in the browser.
        val beta = betaScreen(backend.url() + "apk/app-0.1.9.apk")
        assertEquals("v0.1.9", beta.text(R.id.tvVersion))
        assertEquals("Beta notes", beta.text(R.id.tvContent))
        beta.click(R.id.btnDownload)
        assertInstall(started(), "0.1.9")

        beta.click(R.id.btnClose)
        // Skip stores the refused version under lastRefuseBeta, the key that closing the update
        // screen reads before offering this beta again.
        assertEquals("0.1.9", SharedPreferencesUtil.getString(app, UpdateUtils.lastRefuseBeta))
        assertTrue(beta.isFinishing)

        val page = backend.url() + "beta.html"
        betaScreen(page).click(R.id.btnDownload)
        val browser = started()
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(page, browser.dataString)
    }

    @Test
    fun versionNamesCompareByDottedNumbers() {
        // Versions compare part by part as numbers: 10 > 9, so 0.1.9 is older than 0.1.10. Missing
        // parts count as 0, so 0.1 equals 0.1.0.
        assertEquals(1, PackageUtil.compareVersionName("0.1.8", "0.1.7"))
        assertEquals(-1, PackageUtil.compareVersionName("0.1.9", "0.1.10"))
        assertEquals(0, PackageUtil.compareVersionName("0.1", "0.1.0"))
        assertEquals(1, PackageUtil.compareVersionName("1.0", "0.9.9"))
    }

    @Test
    fun textsGiveTheirWholeNumberElseZero() {
        // Only whole decimal text converts: leading zeros are dropped (019 gives 19), and empty or
        // fractional text gives 0.
        assertEquals(0, NumFormat.what2Int(""))
        assertEquals(19, NumFormat.what2Int("019"))
        assertEquals(0, NumFormat.what2Int("0.1"))
    }

    @Test
    fun releaseAnswerTellsApkForceAndWebAddress() {
        fun resp(url: String?, weburl: String?, must: String? = null) =
            RespUpdate().apply { this.url = url; this.weburl = weburl; version_must = must }
        // These cases show that an empty weburl falls back to url, and that a url ending in .APK
        // counts as an APK whatever its case. A separate web page also makes the url count as an
        // APK, and a null url is never one. Only version_must 1 forces the update.
        val page = resp("http://h/update", "")
        assertEquals("http://h/update", page.webUrl)
        assertFalse(page.isApk)
        val apk = resp("http://h/a.APK", null)
        assertEquals("http://h/a.APK", apk.webUrl)
        assertTrue(apk.isApk)
        val both = resp("http://h/a", "http://h/page")
        assertEquals("http://h/page", both.webUrl)
        assertTrue(both.isApk)
        assertFalse(resp(null, null).isApk)
        assertTrue(resp("", "", "1").isForceUpdate)
        assertFalse(resp("", "", "0").isForceUpdate)
        assertFalse(resp("", "").isForceUpdate)
    }

    @Test
    fun launchCheckKeepsOnlyNewerApks() {
        val dir = File(DIR.TEMP_APK).apply { mkdirs() }
        // The app version is 0.1.7.
        for (name in listOf("0.1.6.apk", "0.1.7.apk", "0.1.10.apk", "notes.txt")) File(dir, name).writeText("x")
        startApp()
        // The launch cleanup deletes the APKs whose versions are not above the app's own (0.1.6
        // and 0.1.7). It keeps 0.1.10, which is newer by numeric compare, and files that are not
        // APKs.
        assertEquals(setOf("0.1.10.apk", "notes.txt"), dir.list()!!.toSet())
    }

    @Test
    fun apkIsCompleteOnlyWhenWhole() {
        val whole = File(app.cacheDir, "whole.apk")
        ZipOutputStream(whole.outputStream()).use {
            it.putNextEntry(ZipEntry("AndroidManifest.xml"))
            it.write(ByteArray(4096) { i -> i.toByte() })
            it.closeEntry()
        }
        // Keeping only the first half drops the end of the zip, where its central directory lies,
        // so a zip reader cannot open the cut file.
        val cut = File(app.cacheDir, "cut.apk").apply { writeBytes(whole.readBytes().copyOf(whole.length().toInt() / 2)) }
        assertTrue(PackageUtil.isApkCompelete(whole.path))
        assertFalse(PackageUtil.isApkCompelete(cut.path))
    }
}
