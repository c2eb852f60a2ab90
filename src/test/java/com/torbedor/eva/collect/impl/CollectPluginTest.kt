/*
 * Drives the collect plugin through the router the way the main screen does. Pages are fetched by
 * path under the plugin prefix and attached to a bare FragmentActivity, the provider is reached
 * through ICollectProvider, and the store is used directly through CollectDBAdapter. Shelf and
 * history tables are emptied before each test. Row clicks that open the player run with
 * RecordingPlayer installed, so the call and its arguments can be compared as text.
 */
package com.torbedor.eva.collect.impl

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.torbedor.app.vod.scene.data.model.Collect
import com.torbedor.app.vod.scene.data.model.CollectionInfo
import com.torbedor.app.vod.scene.data.model.Favor
import com.torbedor.app.vod.scene.data.model.VideoAuthor
import com.torbedor.app.vod.scene.data.model.VideoModel
import com.torbedor.base.bean.CollectionDramaItem
import com.torbedor.base.router.ICollectProvider
import com.torbedor.base.router.RecordingPlayer
import com.torbedor.base.router.mine
import com.torbedor.ev.collect.store.AbsDBAdapter
import com.torbedor.ev.collect.store.CollectDBAdapter
import com.torbedor.router.api.Router
import com.torbedor.shortplay.collect.impl.R
import com.torbedor.shortplay.collect.ui.PlayCollectTabFragment
import com.torbedor.shortplay.collect.ui.adapter.FragmentAdapter
import com.torbedor.shortplay.collect.ui.drama.PlayCollectDramaTabFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** The collect plugin as the main screen reaches it: its routes, pages, provider and store. */
@RunWith(RobolectricTestRunner::class)
class CollectPluginTest {
    /**
     * Router path prefix of the plugin; show() appends the page path to it.
     */
    private val plugin = "/plugin/pluginwebdiff_hometab_sukan2_eva"

    @Before
    fun emptyStore() {
        // init() runs first; both tables are then cleared, so each test sees only the rows it
        // wrote.
        CollectDBAdapter.init()
        CollectDBAdapter.execSQL("delete from ${CollectDBAdapter.TB_SHELF}")
        CollectDBAdapter.execSQL("delete from ${CollectDBAdapter.TB_HISTORY}")
    }

    private fun show(path: String): Fragment {
        val fragment = Router.getInstance().getFragment(plugin + path)!!
        val activity = Robolectric.setupActivity(FragmentActivity::class.java)
        // commitNow attaches the fragment synchronously, and the idle runs what it posted before
        // the test looks at its views.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        ShadowLooper.idleMainLooper()
        return fragment
    }

    private fun rows(fragment: Fragment): RecyclerView =
        fragment.requireView().findViewById<RecyclerView>(R.id.rv_drama_list).apply {
            // A RecyclerView creates view holders only during layout; measuring it and laying it
            // out at 1080x1920 makes findViewHolderForAdapterPosition return bound rows.
            measure(0, 0); layout(0, 0, 1080, 1920)
        }

    private fun drama(id: String, name: String, readChap: Int) = CollectionDramaItem().apply {
        // currentWatchIndex is set to readChap, the episode a row click passes on: 7 becomes
        // "gotoPlayPage 101 7 null" below.
        collectionId = id; collectionName = name; totalNum = 60; updateWatchIndex = 60; currentWatchIndex = readChap
        lastWatchTime = System.currentTimeMillis()
    }

    /**
     * History entry for drama playId at episode order; its 80 is the total shown in the progress
     * text, and its type defaults to 1.
     */
    private fun watched(vid: String, playId: String, order: Int, type: Int = 1) =
        VideoModel(vid, "", "", "第${order}集", 60_000, Favor(), Collect(), VideoAuthor(), 0).apply {
            collectionInfo = CollectionInfo("剧$playId", playId, 80, type, "", order)
        }

    @Test
    fun collectTabPagesTheDramaTabAndThePlayerAndSwitchesByName() {
        // The collect page opens on the THEATER tab and hosts the drama tab as a child fragment.
        val page = show("/collect/collectpage") as PlayCollectTabFragment
        val collect = ICollectProvider.insOrNull()!!
        assertEquals("THEATER", collect.currentTabName)
        assertTrue(page.childFragmentManager.fragments.any { it is PlayCollectDramaTabFragment })
        // A page asked for again (after its removal or a restore) is a new fragment.
        FragmentAdapter(page).let { assertNotSame(it.createFragment(1), it.createFragment(1)) }
        collect.toTabByName("SHORT_PLAY")
        assertEquals("SHORT_PLAY", collect.currentTabName)
        // An unknown tab name is ignored, so the current tab stays SHORT_PLAY.
        collect.toTabByName("NO_SUCH_TAB")
        assertEquals("SHORT_PLAY", collect.currentTabName)
    }

    @Test
    fun collectedDramasAreListedAndARowPlaysAtItsEpisode() {
        // One shelf row, drama 101 watched to episode 7.
        ICollectProvider.insOrNull()!!.upsertCollectToShelf(drama("101", "追的剧", 7))
        val list = rows(show("/collect/collectdramapage"))
        assertEquals(1, list.adapter!!.itemCount)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("追的剧", row.findViewById<TextView>(R.id.tv_item_name).text)
        assertEquals("立即观看", row.findViewById<TextView>(R.id.tv_item_collect_num).text)
        RecordingPlayer.installed {
            row.performClick()
            // Clicking plays drama 101 at its stored episode 7.
            assertEquals(listOf("gotoPlayPage 101 7 null"), RecordingPlayer.calls)
        }
    }

    @Test
    fun historyRowAddsItsDramaToTheShelfThenPlays() {
        // A history row for drama 202 at episode 3, with nothing on the shelf yet.
        runBlocking { mine().addVideoHistory(watched("v1", "202", 3)) }
        val list = rows(show("/collect/historypage"))
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        // The progress text combines episode order 3 with the total 80 from CollectionInfo.
        assertEquals("观看至3集 全80集", row.findViewById<TextView>(R.id.tv_item_progress).text)
        val button = row.findViewById<TextView>(R.id.tv_item_collect_num)
        assertEquals("加入收藏", button.text)
        // The button adds drama 202 to the shelf. After the looper runs, a toast confirms it, and
        // the shelf row carries episode 3 from the history entry.
        button.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("已加入追剧", ShadowToast.getTextOfLatestToast())
        assertEquals(3, ICollectProvider.insOrNull()!!.queryShelfCollect("202")!!.currentWatchIndex)
        // The list is laid out again through its hosting fragment, so the row is rebound and shows
        // the shelved state.
        val again = rows(list.parentFragmentOrNull()).findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<TextView>(R.id.tv_item_collect_num)
        assertEquals("立即观看", again.text)
        RecordingPlayer.installed {
            again.performClick()
            // Once the drama is shelved, the same button plays it at episode 3.
            assertEquals(listOf("gotoPlayPage 202 3 null"), RecordingPlayer.calls)
        }
    }

    /**
     * FragmentManager.findFragment walks up from the view to the fragment that hosts it.
     */
    private fun RecyclerView.parentFragmentOrNull(): Fragment =
        androidx.fragment.app.FragmentManager.findFragment(this)

    @Test
    fun providerUpsertsQueriesAndDeletesTheShelf() {
        val collect = ICollectProvider.insOrNull()!!
        val inserted = mutableListOf<String?>()
        // The listener fires on every upsert, including updates of an existing id, hence "1" twice
        // below.
        collect.addOnShelfInsertListener { inserted += it.collectionId }
        // Inserting a new row returns a positive value.
        assertTrue(collect.upsertCollectToShelf(drama("1", "甲", 1)) > 0)
        collect.upsertCollectToShelf(drama("1", "甲", 5))
        collect.upsertCollectToShelf(drama("2", "乙", 2))
        assertEquals(listOf("1", "1", "2"), inserted)
        // Two rows, not three: the second upsert of id 1 replaced episode 1 with 5.
        assertEquals(2, collect.queryAllShelfCollectList()!!.size)
        assertEquals(5, collect.queryShelfCollect("1")!!.currentWatchIndex)
        // Delete returns the number of rows removed: 1 the first time, 0 once the row is gone.
        assertEquals(1, collect.deleteCollectInShelf("1"))
        assertFalse(collect.inShelf("1"))
        assertEquals(0, collect.deleteCollectInShelf("1"))
    }

    @Test
    fun storeTakesValuesAsParametersAndKeepsOneHistoryRowPerDrama() {
        CollectDBAdapter.upsertShelf(drama("1", "甲", 1))
        // The quoted text is matched as a literal id, so it finds no row even though a shelf row
        // exists.
        assertNull(CollectDBAdapter.queryShelf("x' or '1'='1"))
        // A null id is never on the shelf.
        assertFalse(CollectDBAdapter.inShelf(null))
        // An empty item is refused with -1.
        assertEquals(-1L, CollectDBAdapter.upsertShelf(CollectionDramaItem()))

        // Two episodes of drama A (type 1) and one of drama B (type 2); the last argument orders
        // them, with 3_000 newest, as the lists below show.
        CollectDBAdapter.upsertHistory(watched("a1", "A", 1), 1_000)
        CollectDBAdapter.upsertHistory(watched("a2", "A", 2), 2_000)
        CollectDBAdapter.upsertHistory(watched("b1", "B", 1, type = 2), 3_000)
        // true keeps one row per drama, newest first: B's b1, then A's latest a2, while a1 stays
        // hidden behind a2.
        assertEquals(listOf("b1", "a2"), CollectDBAdapter.historyVideos(true).map { it.vid })
        // false lists every row, here limited to type 1: both episodes of A, newest first.
        assertEquals(listOf("a2", "a1"), CollectDBAdapter.historyVideos(false, type = 1).map { it.vid })
        // Unfiltered, the rows are b1, a2, a1; offset 2 skips two and leaves a1.
        assertEquals(listOf("a1"), CollectDBAdapter.historyVideos(false, offset = 2, limit = 5).map { it.vid })
        assertEquals("a2", CollectDBAdapter.findLastVideoByCollectionType(listOf(1))!!.vid)
        // Across types 1 and 2 the newest row, b1, wins; an empty type list finds nothing.
        assertEquals("b1", CollectDBAdapter.findLastVideoByCollectionType(listOf(1, 2))!!.vid)
        assertNull(CollectDBAdapter.findLastVideoByCollectionType(emptyList()))
        // The latest row of drama A is a2, at order 2.
        assertEquals(2, CollectDBAdapter.latestVideoOfCollection("A")!!.collectionInfo!!.order)

        // A null last field leaves no comma behind, with or without primary keys.
        val fields = listOf(AbsDBAdapter.Field("a", "TEXT"), AbsDBAdapter.Field("b", "TEXT"), null)
        // The field list ends in null; both the plain builder and the builder with primary key a
        // must produce SQL that executes.
        assertTrue(CollectDBAdapter.execSQL(AbsDBAdapter.generateCreateTableSql("t_null_last", fields)))
        assertTrue(CollectDBAdapter.execSQL(CollectDBAdapter.generateCreateTableSql("t_null_last_pk", fields, "a")))
    }
}
