/*
 * Covers account registration and the A/B config provider against the shared backend. Registering
 * stores one account, and a second register keeps it. Groups are fetched after registration,
 * answered from memory and from the stored cache, and fetched again when memory is cleared. A
 * failed fetch leaves the cached answers in place. ABConfig and ABConfigWithLogic each keep a
 * fetching flag and an in-memory map. The tests wait for the fetches to end before changing the
 * backend, and clear the maps to force answers from cache. This waitFor only sleeps and polls for
 * five seconds without idling the main looper.
 */
package com.torbedor.app.shortvideo.provider.ab

import com.torbedor.app.account.api.IAccount
import com.torbedor.app.account.api.account
import com.torbedor.app.account.api.isLogin
import com.torbedor.eva.main.api.IABConfigProvider
import com.torbedor.utils.db.SPHelperTemp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.backend.AppBackend

@RunWith(RobolectricTestRunner::class)
class AccountAndABConfigTest {
    private val backend = AppBackend.shared()

    @Before
    fun forgetEarlierGroups() {
        // Drops the stored groups so every test starts with no cached answers.
        ABConfig.clearData()
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out")
            Thread.sleep(20)
        }
    }

    @Test
    fun registerStoresTheBackendsAccountForThisDevice() {
        // A fresh device has no account name and is not logged in.
        assertEquals("", account().name)
        assertFalse(isLogin(account()))
        account().register()
        val name = account().getName()
        assertTrue(name.isNotEmpty())
        assertEquals(IAccount.AccountStatus.LOGIN, account().status)
        assertTrue(isLogin(account()))
        // A second register keeps the first name.
        account().register()
        assertEquals(name, account().name)
    }

    @Test
    fun theProviderFetchesTheGroupsAndAnswersFromItsCache() {
        backend.experiments[IABConfigProvider.CHANNEL] = listOf("2")
        backend.experiments[IABConfigProvider.CARRY_ON] = listOf("bt1")
        val ab = IABConfigProvider.getOrNull()!!
        // Before registration, with nothing fetched yet, the channel answer is the third group.
        assertTrue(ab.isChannelThird())
        account().register()
        // Registering leads to a fetch. Backend group 2 turns the channel answer to second, and
        // bt1 turns the carry-on answer to first.
        waitFor { ab.isChannelSecond() }
        waitFor { ab.isCarryFirst() }
        assertEquals("exp-1", ab.getABValue(IABConfigProvider.POP))
        assertTrue(ABConfig.abFromCache.contains(IABConfigProvider.CHANNEL))

        backend.experiments[IABConfigProvider.CHANNEL] = listOf("1")
        // The fetch in flight ends after its groups are parsed: a new one starts only after it.
        waitFor { !ABConfig.fetching }
        // With memory cleared, the next answer comes from the cache, still group 2. A new fetch
        // then brings group 1.
        ABConfig.abConfigs.clear()
        assertTrue(ab.isChannelSecond())
        waitFor { ab.isChannelFirst() }
        // The cache is a stored JSON string, so the new group appears in it as a quoted 1.
        assertTrue(SPHelperTemp.getInstance().getString(ABConfig.CACHE_KEY_AB, "").contains("\"1\""))
    }

    /**
     * Returns a reflective handle on a private static field of ABConfigWithLogic; get(null) reads
     * its value.
     */
    private fun logic(name: String) = ABConfigWithLogic::class.java.getDeclaredField(name).apply { isAccessible = true }

    @Test
    fun aFailedFetchKeepsTheCachedGroups() {
        backend.experiments[IABConfigProvider.CHANNEL] = listOf("2")
        backend.experiments[IABConfigProvider.CARRY_ON] = listOf("bt1")
        val ab = IABConfigProvider.getOrNull()!!
        account().register()
        waitFor { ab.isChannelSecond() && ab.isCarryFirst() }
        waitFor { !ABConfig.fetching && logic("fetching").get(null) == false }

        // The backend now answers with an error; the next start begins from the cached groups.
        val down = object : AbstractList<String>() {
            override val size = 1
            override fun get(index: Int): String = throw AppBackend.Failure(500, "down")
        }
        backend.experiments[IABConfigProvider.CHANNEL] = down
        backend.experiments[IABConfigProvider.CARRY_ON] = down
        try {
            ABConfig.abConfigs.clear()
            (logic("abConfigs").get(null) as MutableMap<*, *>).clear()
            assertTrue(ab.isChannelSecond() && ab.isCarryFirst())
            waitFor { !ABConfig.fetching && logic("fetching").get(null) == false }
            assertTrue(ab.isChannelSecond() && ab.isCarryFirst())
            assertTrue(ABConfig.abFromCache.contains(IABConfigProvider.CHANNEL))
        } finally {
            // Removes the failing lists so later tests do not meet them.
            backend.experiments.remove(IABConfigProvider.CHANNEL)
            backend.experiments.remove(IABConfigProvider.CARRY_ON)
        }
    }
}
