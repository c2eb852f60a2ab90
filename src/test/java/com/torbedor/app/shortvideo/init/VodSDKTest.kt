/*
 * Checks that app start has configured the video player SDK. Its app info carries the fixed app
 * name and the host's channel id, its context is the Application, and its track selector picks the
 * 720 track when one is offered and otherwise falls back to another.
 */
package com.torbedor.app.shortvideo.init

import com.bytedance.playerkit.player.source.MediaSource
import com.bytedance.playerkit.player.source.Quality
import com.bytedance.playerkit.player.source.Track
import com.bytedance.playerkit.player.volcengine.VolcPlayerInit
import com.torbedor.app.host.api.host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class VodSDKTest {
    @Test
    fun theAppStartsTheVideoSdkWhoseSelectorPrefers720() {
        val info = VolcPlayerInit.getAppInfo()
        assertEquals("duanju_app_sukan", info.appName)
        assertEquals(host().channelId, info.appChannel)
        assertSame(RuntimeEnvironment.getApplication(), VodSDK.context())

        // Builds three tracks whose url names their quality; for example, quality 720 gets the url
        // u720.
        val tracks = listOf(480, 720, 1080).map { q -> Track().apply { url = "u$q"; quality = Quality(q) } }
        val selector = VolcPlayerInit.getTrackSelector()
        assertEquals("u720", selector.selectTrack(0, 0, tracks, MediaSource("v")).url)
        // With 720 filtered out, only 480 and 1080 remain, and the selector must return u480, the
        // lower of the two.
        assertEquals("u480", selector.selectTrack(0, 0, tracks.filter { it.quality.qualityRes != 720 }, MediaSource("v")).url)
    }
}
