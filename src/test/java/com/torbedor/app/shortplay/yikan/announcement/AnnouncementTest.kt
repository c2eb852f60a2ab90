/*
 * Covers the upgrade notice that appears after consent when an older install's plugins are listed
 * and the backend reports a valid user. Each test replaces the stub backend's users with a single
 * device-1 user whose id is 100001, and restores the saved users afterwards. leftPlugins writes
 * the plugin list that checkOverwriteInstallation reads from app_p_a/p.l. startedAfterConsent runs
 * the consent step and polls the started-activity queue for AnnouncementActivity. The notice moves
 * between step one, the upgrade notice, and step two, the asset list, until the last confirmation
 * stores the choice and restarts the launcher.
 */
package com.torbedor.app.shortplay.yikan.announcement

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.torbedor.app.shortplay.yikan.R
import com.torbedor.app.shortvideo.init.AppInitializer
import com.torbedor.app.shortvideo.main.MainActivity
import com.torbedor.eva.main.api.IMainProvider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.backend.AppBackend
import java.io.File
import java.security.Permission

@RunWith(RobolectricTestRunner::class)
class AnnouncementTest {

    private val app = RuntimeEnvironment.getApplication()
    private val backend = AppBackend.shared()
    /**
     * Copied while the instance is built, before start clears the map, so end can put back the
     * shared backend's original users.
     */
    private val savedUsers = HashMap(backend.users)
    private val pluginList = File(app.filesDir.parentFile, "app_p_a/p.l")

    @Before
    fun start() {
        backend.users.clear()
        backend.users["device-1"] = AppBackend.User().apply { userId = "100001" }
    }

    @After
    fun end() {
        backend.users.clear()
        backend.users.putAll(savedUsers)
    }

    /**
     * Creates the parent directory first; writeText replaces any earlier list.
     */
    private fun leftPlugins(text: String) = pluginList.apply { parentFile!!.mkdirs() }.writeText(text)

    /** What the consent step starts (from the launcher, or by itself), once the user check is back. */
    private fun startedAfterConsent(waitMillis: Int = 5000, launcher: Boolean = false): Intent? {
        // With launcher set, privacy is marked agreed and MainActivity starts the flow; otherwise
        // the post-consent init is called directly.
        if (launcher) {
            IMainProvider.insOrNull()!!.setPrivacyAgreed(true)
            Robolectric.buildActivity(MainActivity::class.java).setup()
        } else {
            AppInitializer.initAfterPrivacyAgreed(app)
        }
        val notice = AnnouncementActivity::class.java.name
        var waited = 0
        // Polls in 25 ms steps, idling the main looper each time, until the notice is next in the
        // queue or waitMillis runs out, because the user check against the backend can finish
        // late.
        while (shadowOf(app).peekNextStartedActivity()?.component?.className != notice && waited < waitMillis) {
            shadowOf(app.mainLooper).idle()
            Thread.sleep(25)
            waited += 25
        }
        // Drains the started activities up to the notice and returns it, or null when none was
        // started, which the tests expect when no notice is due.
        return generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == notice }
    }

    private fun AnnouncementActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun AnnouncementActivity.confirm() {
        findViewById<View>(R.id.tvConfirmNewVersion).performClick()
        shadowOf(mainLooper).idle()
    }

    @Test
    fun noticeStepsThroughAndConfirmationRestartsTheLauncher() {
        // Only the second name counts as an old plugin; the third test shows that plugin_other
        // alone starts no notice.
        leftPlugins("""[{"name":"plugin_other"},{"name":"pluginwebdiff_ad_sukan_eva"}]""")
        val intent = startedAfterConsent(launcher = true)!!
        val notice = Robolectric.buildActivity(AnnouncementActivity::class.java, intent).setup().get()
        assertEquals("App 升级公告", notice.text(R.id.tvTitle))
        // Step one hides the back arrow.
        assertEquals(View.GONE, notice.findViewById<View>(R.id.ivBack).visibility)
        // Back on step one cannot leave the notice.
        notice.onBackPressed()
        assertFalse(notice.isFinishing)
        // The old version's APK link opens outside the app.
        notice.findViewById<View>(R.id.btnDownloadOldVersion).performClick()
        // The download button starts an ACTION_VIEW intent rather than a screen of this app.
        assertEquals(Intent.ACTION_VIEW, shadowOf(notice).nextStartedActivity.action)

        notice.confirm()
        assertEquals("您原有的如下资产将全部清空", notice.text(R.id.tvTitle))
        assertEquals(View.VISIBLE, notice.findViewById<View>(R.id.llGoldIncome).visibility)
        // Each asset row names its asset.
        assertEquals(listOf("金币", "现金"), listOf(R.id.llGoldIncome, R.id.llCashIncome).map {
            (notice.findViewById<ViewGroup>(it).getChildAt(0) as TextView).text.toString()
        })
        notice.findViewById<View>(R.id.ivBack).performClick()
        shadowOf(notice.mainLooper).idle()
        assertEquals("App 升级公告", notice.text(R.id.tvTitle))
        // Confirming step one only moves to step two again; nothing is stored until step two is
        // confirmed.
        notice.confirm()
        assertFalse(AnnouncementProvider.getConfirmedNewVersionStatus())

        // The last confirmation stores it and restarts the launcher; the process exit is refused here.
        val security = System.getSecurityManager()
        // This manager allows every permission except exit, so System.exit throws and the test
        // thread survives; finally restores the previous manager even if confirm fails some other
        // way.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkPermission(perm: Permission, context: Any?) {}
            override fun checkExit(status: Int) = throw SecurityException("exit $status")
        })
        val exit = try {
            notice.confirm()
            null
        } catch (e: SecurityException) {
            e.message
        } finally {
            System.setSecurityManager(security)
        }
        // The exit status 0 comes back in the message; the asserts after it check that the
        // confirmation was stored and MainActivity was started before the exit.
        assertEquals("exit 0", exit)
        assertTrue(AnnouncementProvider.getConfirmedNewVersionStatus())
        assertEquals(MainActivity::class.java.name, shadowOf(notice).nextStartedActivity.component!!.className)
        // Confirmed: the next start shows no notice.
        assertNull(startedAfterConsent(1000))
    }

    @Test
    fun recreatedOnStepTwoTheNoticeStartsAgainAtStepOne() {
        // Built without an intent. One confirm reaches step two, and recreate brings back step
        // one, so the step is not kept across recreation.
        val controller = Robolectric.buildActivity(AnnouncementActivity::class.java).setup()
        controller.get().confirm()
        val notice = controller.recreate().get()
        assertEquals("App 升级公告", notice.text(R.id.tvTitle))
        notice.confirm()
        assertEquals("您原有的如下资产将全部清空", notice.text(R.id.tvTitle))
        notice.onBackPressed()
        shadowOf(notice.mainLooper).idle()
        assertEquals("App 升级公告", notice.text(R.id.tvTitle))
    }

    @Test
    fun noNoticeWithoutOldPluginsOrAValidUser() {
        // No plugin list has been written in this test yet, so there is nothing to overwrite.
        assertFalse(AnnouncementProvider.checkOverwriteInstallation(app))
        leftPlugins("""[{"name":"plugin_other"}]""")
        assertFalse(AnnouncementProvider.checkOverwriteInstallation(app))
        // The entry has no name key, so it does not match, even though a known plugin name sits in
        // another field.
        leftPlugins("""[{"title":"pluginwebdiff_ad_sukan_eva"}]""")
        assertFalse(AnnouncementProvider.checkOverwriteInstallation(app))
        // plugin_bookstore_shortplay also counts as an old plugin.
        leftPlugins("""[{"name":"plugin_bookstore_shortplay"}]""")
        assertTrue(AnnouncementProvider.checkOverwriteInstallation(app))

        // The backend finds no valid account: no notice.
        backend.users.values.forEach { it.status = 0 }
        assertFalse(runBlocking { AnnouncementProvider.checkUser("") })
        assertNull(startedAfterConsent(1000))
        backend.users.values.forEach { it.status = 1 }
        assertTrue(runBlocking { AnnouncementProvider.checkUser("") })

        // Confirmation is kept per user.
        AnnouncementProvider.setConfirmedNewVersionStatus("100001", true)
        // A confirmation stored for 100001 is not read for 100002.
        assertFalse(AnnouncementProvider.getConfirmedNewVersionStatus("100002"))
        assertTrue(AnnouncementProvider.getConfirmedNewVersionStatus("100001"))
    }
}
