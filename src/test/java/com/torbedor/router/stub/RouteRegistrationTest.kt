/*
 * Checks the app's route table through the Router singleton. Each module's provider must resolve
 * at its path to the expected implementation. The plugin names in IPluginConfigProvider must equal
 * the first segment of each plugin's route path. The host's DG, channel id and inner version must
 * agree across accessors and feed the HTTP common URL parameters. Plugin routes are registered
 * under "/plugin/<name>", while class-name routes resolve only to the kind of object the lookup
 * asks for.
 */
package com.torbedor.router.stub

import androidx.fragment.app.Fragment
import com.torbedor.app.account.api.IAccount
import com.torbedor.app.apm.api.IMonitorCrash
import com.torbedor.app.apm.api.MonitorCrashProvider
import com.torbedor.app.host.api.IHost
import com.torbedor.app.host.api.host
import com.torbedor.app.net.api.IHttp
import com.torbedor.app.net.api.http
import com.torbedor.app.shortvideo.provider.ab.ABConfigProvider
import com.torbedor.base.IPluginConfigProvider
import com.torbedor.base.router.IAdProvider
import com.torbedor.base.router.IMine
import com.torbedor.base.router.IMineProvider
import com.torbedor.base.router.IPlayerProvider
import com.torbedor.eva.developer.api.IDeveloperProvider
import com.torbedor.eva.developer.noop.DeveloperProviderNoop
import com.torbedor.eva.main.api.IABConfigProvider
import com.torbedor.eva.main.api.IMainProvider
import com.torbedor.app.shortvideo.main.MainProvider
import com.torbedor.eva.hoist.api.IHoistProvider
import com.torbedor.eva.hoist.impl.HoistManager
import com.torbedor.modulep.router.PluginRouterClient
import com.torbedor.router.api.Router
import com.torbedor.shortplay.feed.api.FeedPluginInfo
import com.torbedor.shortplay.player.provider.FeedProviderImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RouteRegistrationTest {
    /**
     * One shared Router instance; routes added by a test stay in it, so the added paths use their
     * own "/t/" names.
     */
    private val router = Router.getInstance()

    @Test
    fun eachModuleRouteAnswersAtItsPathInTheRunningApp() {
        assertTrue(router.getProvider("/main/host/host/") is IHost)
        assertTrue(router.getProvider("/main/net/http") is IHttp)
        assertTrue(IPluginConfigProvider.insOrNull() is IPluginConfigProvider)
        assertTrue(IABConfigProvider.getOrNull() is ABConfigProvider)
        assertTrue(router.getProvider("/main/account/account/") is IAccount)
        assertTrue(IDeveloperProvider.developerProvider() is DeveloperProviderNoop)
        assertTrue(IMonitorCrash.insOrNull() is MonitorCrashProvider)
        assertTrue(router.getProvider(IPlayerProvider.PATH) is FeedProviderImpl)
        assertTrue(IMainProvider.insOrNull() is MainProvider)
        // Identity is checked because the expected provider is the HoistManager object itself.
        assertTrue(IHoistProvider.insOrNull() === HoistManager)
    }

    @Test
    fun pluginNamesAreTheOnesThePluginsRegisterUnder() {
        val config = IPluginConfigProvider.insOrNull()!!
        // Strips the "/plugin/" prefix and keeps the first segment. For example "/plugin/feed/x"
        // gives "feed". A path without the prefix gives the empty string because it starts with
        // '/'.
        fun plugin(path: String) = path.removePrefix("/plugin/").substringBefore('/')
        assertEquals(plugin(IPlayerProvider.PATH), config.getPluginName(IPluginConfigProvider.IPluginName.FEED))
        assertEquals(FeedPluginInfo.PLUGIN_NAME, config.getPluginName(IPluginConfigProvider.IPluginName.FEED))
        assertEquals(plugin(IMineProvider.PATH), config.getPluginName(IPluginConfigProvider.IPluginName.MINE))
        assertEquals(IMine.PLUGIN_NAME, plugin(IMine.PATH))
        assertEquals(IMine.PLUGIN_NAME, config.getPluginName(IPluginConfigProvider.IPluginName.MINE))
        assertEquals(plugin(IAdProvider.PATH), config.getPluginName(IPluginConfigProvider.IPluginName.AD))
    }

    @Test
    fun hostIdentityIsOneValueUnderEachFormAndFeedsTheCommonParams() {
        val host = host()
        // DG, dg and getDG() all give the same 3.
        assertEquals(3, host.DG)
        assertEquals(host.DG, host.dg)
        assertEquals(host.DG, host.getDG())
        assertEquals("339001", host.channelId)
        // The common URL params are taken from the host: p2 is the channel id and p3 is the inner
        // version as text.
        assertEquals(host.channelId, http().getUrlParam("p2"))
        assertEquals(host.innerVersion.toString(), http().getUrlParam("p3"))
    }

    @Test
    fun aPluginsShortPathAnswersUnderThePlugin() {
        // A plugin's fragment is registered only under "/plugin/plugin_t" plus its short path. The
        // bare short path does not resolve.
        PluginRouterClient.addFragment("plugin_t", "/t/page", Fragment::class.java)
        assertNotNull(router.getFragment("/plugin/plugin_t/t/page"))
        assertNull(router.getFragment("/t/page"))
    }

    @Test
    fun aRouteByNameAnswersOnlyWithItsClassOfTheRightKind() {
        // A class-name route resolves when it is looked up. It answers as a provider but not as a
        // fragment, since the class is not a Fragment. A name with no class gives null instead of
        // throwing.
        router.addRoute("/t/by-name", DeveloperProviderNoop::class.java.name)
        router.addRoute("/t/absent", "com.torbedor.NoSuchProvider")
        assertTrue(router.getProvider("/t/by-name") is DeveloperProviderNoop)
        assertNull(router.getFragment("/t/by-name"))
        assertNull(router.getProvider("/t/absent"))
    }
}
