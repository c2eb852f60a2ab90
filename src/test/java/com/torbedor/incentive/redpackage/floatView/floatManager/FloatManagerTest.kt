/*
 * Checks how FloatManagerProxy places a BaseFloatView, keyed by its page and the tag
 * "coin_float_view". The view goes into the activity's content FrameLayout, and the manager
 * forwards clicks to the listener. A landscape orientation hides the view and the portrait one
 * keeps it. Destroying the activity detaches the view and forgets the manager. A second test
 * checks that APPImpl's circle cache, set up at application start, records ids. It also checks
 * that TaskKey's ids depend on the host's DG value.
 */
package com.torbedor.incentive.redpackage.floatView.floatManager

import android.content.res.Configuration
import android.widget.FrameLayout
import com.torbedor.app.shortvideo.main.MainActivity
import com.torbedor.incentive.redpackage.TaskKey
import com.torbedor.incentive.redpackage.floatView.BaseFloatView
import com.torbedor.incentive.redpackage.floatView.FloatManagerProxy
import com.torbedor.incentive.redpackage.floatView.utils.APPImpl
import com.torbedor.app.host.api.host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FloatManagerTest {

    @Test
    fun floatShowsOnThePageHidesInLandscapeAndGoesWithThePage() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val page = controller.get()
        val content = page.findViewById<FrameLayout>(android.R.id.content)
        val float = BaseFloatView(page, "coin_float_view")
        var clicked: BaseFloatView? = null
        // Building the manager with setClick does not show anything. isShowing stays false until
        // show is called.
        val manager = FloatManagerProxy.with(page, float, content)
            .setClick(object : BaseFloatView.OnFloatClickListener {
                override fun onFloatClick(floatView: BaseFloatView) { clicked = floatView }
            })
        assertFalse(FloatManagerProxy.isShowing(page, "coin_float_view"))
        manager.show(Configuration.ORIENTATION_PORTRAIT)
        assertTrue(FloatManagerProxy.isShowing(page, "coin_float_view"))
        // show adds the float directly to the content FrameLayout that was passed in.
        assertSame(content, float.parent)
        float.performClick()
        assertSame(float, clicked)

        // tempHide only hides in landscape. The portrait call leaves the float showing, and a
        // later show brings it back after the landscape hide.
        manager.tempHide(Configuration.ORIENTATION_PORTRAIT)
        assertTrue(manager.isShowing())
        manager.tempHide(Configuration.ORIENTATION_LANDSCAPE)
        assertFalse(manager.isShowing())
        manager.show(Configuration.ORIENTATION_PORTRAIT)
        assertTrue(manager.isShowing())

        // Taking the activity through destroy makes the manager drop its view and removes the
        // float from content. The proxy then no longer reports the tag as showing for that page.
        controller.pause().stop().destroy()
        assertNull(manager.getFloatView())
        assertNull(float.parent)
        assertFalse(FloatManagerProxy.isShowing(page, "coin_float_view"))
    }

    @Test
    fun circleCacheAndActIdsFollowTheEdition() {
        // EvaApplication.onCreate has set up the circle cache
        assertFalse(APPImpl.hasCachedCircle("3"))
        APPImpl.putCacheCircle("3")
        // A null id is accepted without error and does not remove the "3" already cached.
        APPImpl.putCacheCircle(null)
        assertTrue(APPImpl.hasCachedCircle("3"))
        // The expected gold and ad ids are one fixed pair when host().DG is 3 and another pair
        // otherwise.
        val release = host().DG == 3
        assertEquals(if (release) "act_89eecef6" else "act_a497d96e", TaskKey.KEY_GOLD)
        assertEquals(if (release) "act_9382d764" else "act_38b74978", TaskKey.KEY_AD)
    }
}
