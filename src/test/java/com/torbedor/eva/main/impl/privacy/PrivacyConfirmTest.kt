/*
 * Shows the launcher's privacy dialogs and taps their buttons. Each dialog takes a callback that
 * receives the answer code, and UserConfig keeps what was decided. click() idles the main looper
 * after the tap, so the callback and the dismissal have run before the assertions.
 */
package com.torbedor.eva.main.impl.privacy

import android.app.AlertDialog
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.ListView
import android.widget.TextView
import com.torbedor.app.shortvideo.main.MainActivity
import com.torbedor.eva.main.impl.R
import com.torbedor.eva.main.impl.config.UserConfig
import com.torbedor.utils.Util
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The consent dialogs over the launcher: agree (11), refuse (12), and the retry's refusal. */
@RunWith(RobolectricTestRunner::class)
class PrivacyConfirmTest {

    /**
     * A new launcher per test, since JUnit creates a new test instance for each test method.
     */
    private val launcher = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun AlertDialog.click(id: Int) {
        // Util.inQuickClick drops a tap too soon after the last one (kept across tests): forget it.
        Util::class.java.getDeclaredField("lastClick").apply { isAccessible = true }.setLong(Util, 0L)
        findViewById<TextView>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun agreeingStoresConsentAndAnswers11() {
        val answers = mutableListOf<Int>()
        val dialog = launcher.showPrivacyDialog { answers += it }!!
        assertTrue(dialog.isShowing)
        // The agreement links are clickable spans in the dialog's text.
        val list = dialog.findViewById<ListView>(R.id.id_privacy_list)
        val first = list.adapter.getView(0, null, list) as TextView
        // Text that is Spanned and holds at least one ClickableSpan means the first list item
        // carries a tappable link.
        assertTrue((first.text as Spanned).getSpans(0, first.text.length, ClickableSpan::class.java).isNotEmpty())

        dialog.click(R.id.Id_privacy_agree)
        assertEquals(listOf(BUTTON_YES), answers)
        assertFalse(dialog.isShowing)
        // Agreeing also allows network use, checked together with the stored consent.
        assertTrue(UserConfig.isPrivacyAgreed() && UserConfig.isNetworkAllowed())
    }

    @Test
    fun onlyTheRetryDialogsRefusalMarksPrivacyDisagreed() {
        val answers = mutableListOf<Int>()
        // Refusing the first dialog answers cancel but does not mark the user as having disagreed.
        launcher.showPrivacyDialog { answers += it }!!.click(R.id.Id_privacy_disagree)
        assertEquals(listOf(BUTTON_CANCEL), answers)
        assertFalse(UserConfig.isPrivacyDisagreed())

        launcher.showRetryPrivacyDialog { answers += it }!!.click(R.id.Id_privacy_disagree)
        assertEquals(listOf(BUTTON_CANCEL, BUTTON_CANCEL), answers)
        // Refusing the retry dialog sets the disagreed flag and leaves consent unset.
        assertTrue(UserConfig.isPrivacyDisagreed())
        assertFalse(UserConfig.isPrivacyAgreed())
    }
}
