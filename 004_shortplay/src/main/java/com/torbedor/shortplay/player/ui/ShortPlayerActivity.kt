/*
 * Plays one episode at a time and builds a new engine for each episode. openFrom checks the
 * intent, and open resolves a VideoModel on the main scope. play then wires the engine's callbacks
 * to the watch timer, the history record and the next page. The timer's play reason is released on
 * first render, and its page reason follows onPause and onResume, so seconds count only while the
 * screen is active and video is showing. Page turns from the scene view pass through onPage, which
 * keeps the episode in range and may hand the turn to InsertRewardVideoManager instead of opening
 * the episode.
 */
package com.torbedor.shortplay.player.ui

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.ss.ttvideoengine.TTVideoEngine
import com.ss.ttvideoengine.VideoEngineCallback
import com.ss.ttvideoengine.utils.Error
import com.torbedor.app.vod.scene.data.model.Collect
import com.torbedor.app.vod.scene.data.model.CollectionInfo
import com.torbedor.app.vod.scene.data.model.Favor
import com.torbedor.app.vod.scene.data.model.VideoAuthor
import com.torbedor.app.vod.scene.data.model.VideoModel
import com.torbedor.app.vod.scene.data.model.toMediaSource
import com.torbedor.app.vod.scene.data.model.toStrategySource
import com.torbedor.base.bean.url
import com.torbedor.base.reload.ReloadViewModel
import com.torbedor.base.router.ICollectProvider
import com.torbedor.base.router.IMine
import com.torbedor.base.view.RewardAnimView
import com.torbedor.base.view.manager.CommonAdRewardManager
import com.torbedor.base.view.manager.RewardAnimaViewManager
import com.torbedor.shortplay.player.bean.VideoItem
import com.torbedor.shortplay.player.reward.InsertRewardVideoManager
import com.torbedor.shortplay.player.ui.widget.WatchingBonusWidget
import com.torbedor.shortplay.player.ui.view.ShortVideoSceneView
import com.torbedor.shortplay.player.utils.IncentiveUserUnlockStrategy
import com.torbedor.shortplay.player.utils.PlayRecordUtil
import com.torbedor.shortplay.player.utils.ReportUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import android.view.Gravity
import android.widget.FrameLayout

/**
 * The player screen: plays a drama's episode (EXTRA_PLAYID, EXTRA_EPISODEID) through the video
 * engine, from EXTRA_PROGRESS or where the history left it, records the watch progress as it
 * plays, and goes on to the next episode at the end. An episode watched to its end reports the
 * watched-video task; watch time fills the bonus circle (circle red bag); with incentive unlock on,
 * every unLockCount-th page turn waits for a rewarded video first.
 */
class ShortPlayerActivity : FragmentActivity() {

    companion object {
        const val EXTRA_PLAYID = "EXTRA_PLAYID"
        const val EXTRA_EPISODEID = "EXTRA_EPISODEID"
        const val EXTRA_PLAYNAME = "EXTRA_PLAYNAME"
        const val EXTRA_PLAYCOVER = "EXTRA_PLAYCOVER"
        const val EXTRA_TOTALCOUNT = "EXTRA_TOTALCOUNT"
        const val EXTRA_PLAY_VIDEO_ID = "EXTRA_PLAY_VIDEO_ID"
        /** Where to start, in ms; without it play starts where the history left the episode. */
        const val EXTRA_PROGRESS = "EXTRA_PROGRESS"
        /** Collection type of dramas in the history. */
        const val COLLECTION_TYPE_DRAMA = 1

        /** Whether a player has shown a first frame and is still open. */
        @Volatile
        @JvmStatic
        var hasPlayFirstFrame = false
            private set
    }

    /**
     * Main-dispatched scope for episode loading; it is cancelled in onDestroy so that lookups stop
     * with the activity.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    lateinit var sceneView: ShortVideoSceneView
        private set
    var engine: TTVideoEngine? = null
        private set
    var video: VideoModel? = null
        private set
    var item: VideoItem? = null
        private set
    /**
     * Playback position, in ms, of the last history write; onProgress measures from it to space
     * the writes out.
     */
    private var lastRecordAt = 0L
    /**
     * Activity-scoped model, used here for play-URL lookups.
     */
    private val media by lazy { ViewModelProvider(this)[ReloadViewModel::class.java] }
    var mLifeTimer: LifeTimer? = null
        private set
    lateinit var rewardAnimaViewManager: RewardAnimaViewManager
        private set
    lateinit var bonusWidget: WatchingBonusWidget
        private set
    val insertRewardVideoManager = InsertRewardVideoManager()
    /** Page turns since the last inserted rewarded video. */
    private var turnsSinceRewardVideo = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sceneView = ShortVideoSceneView(this)
        sceneView.pageListener = object : ShortVideoSceneView.OnPageListener {
            override fun onPage(next: Boolean, auto: Boolean) {
                val current = item ?: return
                // 0 when the episode count is unknown.
                val total = video?.collectionInfo?.totalCount ?: 0
                val episode = current.episodeId + if (next) 1 else -1
                // Stops below episode 1, and beyond the total when the total is known: with total
                // 20, going forward from episode 20 gives 21, and 20 in 1 until 21 blocks the
                // turn. With total 0 the range is empty, and forward turns are never blocked.
                if (episode < 1 || (next && total in 1 until episode)) return
                // Set before the reward check, so the manager holds the episode the turn was
                // heading to.
                insertRewardVideoManager.setCurrentPosition(episode)
                val every = IncentiveUserUnlockStrategy.unLockCount
                // After an insertion the counter restarts at -1, so with every = 3 the next
                // insertion comes on the fourth later turn (0, 1, 2, 3).
                if (IncentiveUserUnlockStrategy.isEnable && every > 0 && ++turnsSinceRewardVideo >= every) {
                    turnsSinceRewardVideo = -1
                    insertRewardVideoManager.insertRewardVideo()
                    // The episode is not opened here; the rewarded-video flow takes over this
                    // turn.
                    return
                }
                // The episode being left is written to the history before open() releases its
                // engine.
                recordNow()
                // A page turn starts at 0 ms and passes no intent, so the name, count and cover
                // come from the current model, the history or the shelf.
                open(current.playId, episode, 0L, null)
            }
        }
        setContentView(sceneView)
        val balance = RewardAnimView(this)
        // -2 is WRAP_CONTENT; the balance view sits at the top end, above the video.
        sceneView.addView(balance, FrameLayout.LayoutParams(-2, -2, Gravity.TOP or Gravity.END))
        rewardAnimaViewManager = RewardAnimaViewManager(balance)
        // Registered so that CommonAdRewardManager's reward animations use this player's balance
        // view.
        CommonAdRewardManager.setPlayerAnimManager(rewardAnimaViewManager)
        bonusWidget = WatchingBonusWidget(this)
        bonusWidget.controller = ShortPlayerBonusController(this)
        sceneView.addView(bonusWidget, FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM or Gravity.END))
        // Each counted second is passed to the bonus widget.
        mLifeTimer = LifeTimer { bonusWidget.onWatchSecond(it) }
        insertRewardVideoManager.setVideoSceneView(sceneView)
        openFrom(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Stored so that later getIntent() calls see the new extras.
        setIntent(intent)
        // The outgoing episode's position is saved before open() releases its engine.
        recordNow()
        openFrom(intent)
    }

    override fun onResume() {
        super.onResume()
        engine?.play()
        // Releases the page pause; counting still waits while the play reason is held.
        mLifeTimer?.resume("page")
        // Called on every resume, in addition to the reward callback's finish reply.
        insertRewardVideoManager.processRewardVideoFinishIfNeed()
    }

    override fun onPause() {
        super.onPause()
        engine?.pause()
        mLifeTimer?.pause("page")
        // Saved after pausing, so the recorded position is where playback stopped.
        recordNow()
    }

    override fun onDestroy() {
        super.onDestroy()
        engine?.release()
        engine = null
        mLifeTimer?.cancel()
        // Cleared so that the flag no longer reports an open player once this one is gone.
        hasPlayFirstFrame = false
        scope.cancel()
    }

    private fun openFrom(intent: Intent) {
        // Read through get() and toString(), so a play id sent as a number or as a string both
        // work.
        val playId = intent.extras?.get(EXTRA_PLAYID)?.toString()
        if (playId.isNullOrEmpty()) {
            ReportUtils.monitorToServer("player opened without a play id", "startactivity error", null)
            finish()
            return
        }
        // Defaults to episode 1 and is raised to at least 1, so 0 or -3 both open episode 1.
        val episode = intent.getIntExtra(EXTRA_EPISODEID, 1).coerceAtLeast(1)
        // -1 stands for a missing progress extra, in which case open() sets no watch position.
        open(playId, episode, intent.getLongExtra(EXTRA_PROGRESS, -1L), intent)
    }

    /**
     * Plays the episode: the history's record of it when there is one, else the intent's data,
     * with the drama's name, count and cover from the history or the shelf where the intent has
     * none; an episode without a play URL gets it from the backend (video_url).
     */
    private fun open(playId: String, episode: Int, progress: Long, extras: Intent?) {
        // The old engine is released at once, before the lookups, so nothing plays while the next
        // episode is resolved.
        engine?.release()
        engine = null
        // item changes now, so further page turns count from the new episode even before it plays.
        item = VideoItem(playId, episode)
        scope.launch {
            // A failed or missing history lookup counts as no record.
            val last = runCatching { IMine.insOrNull()?.getLatestPlayedVideosOfCollection(playId) }.getOrNull()
            // Drama info comes from the model already playing when it is the same drama, otherwise
            // from the history, otherwise from the shelf, which is read on the IO dispatcher.
            val known = video?.collectionInfo?.takeIf { it.playId == playId } ?: last?.collectionInfo
                ?: withContext(Dispatchers.IO) { ICollectProvider.insOrNull()?.queryShelfCollect(playId) }?.let {
                    // Shelf items carry no episode, so the order here is null.
                    CollectionInfo(it.collectionName ?: "", playId, it.totalNum, COLLECTION_TYPE_DRAMA, it.coverPath ?: "", null)
                }
            // The history record is reused only when it is for this exact episode. Otherwise a
            // model is built from the intent's video id, or from playId and episode, such as
            // "abc_3".
            val model = last?.takeIf { it.collectionInfo?.order == episode } ?: VideoModel(
                extras?.getStringExtra(EXTRA_PLAY_VIDEO_ID) ?: "${playId}_$episode", "", "", "",
                0L, Favor(), Collect(), VideoAuthor(), 0
            ).apply {
                // Each field prefers the intent's extra, then the known drama info, then an empty
                // value; an intent total of 0 or less counts as absent. The model's cover is then
                // set to the collection's cover.
                collectionInfo = CollectionInfo(
                    extras?.getStringExtra(EXTRA_PLAYNAME) ?: known?.playName ?: "",
                    playId,
                    extras?.getIntExtra(EXTRA_TOTALCOUNT, 0)?.takeIf { it > 0 } ?: known?.totalCount ?: 0,
                    COLLECTION_TYPE_DRAMA,
                    extras?.getStringExtra(EXTRA_PLAYCOVER) ?: known?.cover ?: "",
                    episode
                ).also { cover = it.cover }
            }
            // Looked up only when the model has no URL; a failed lookup leaves it empty.
            if (model.url.isEmpty()) model.url = media.getVideoUrl(model.vid)?.url ?: ""
            // An explicit progress replaces whatever position the history stored.
            if (progress >= 0) model.videoExtra[com.torbedor.base.bean.VideoExtraKey.WATCH_PROCESS] = progress
            play(model)
        }
    }

    private fun play(model: VideoModel) {
        video = model
        // The title is the drama name and episode, such as "Name 3".
        sceneView.titleView.text = "${model.collectionInfo?.playName ?: ""} ${model.collectionInfo?.order ?: ""}"
        val media = model.toMediaSource(true)
        val e = TTVideoEngine(this)
        engine = e
        e.setStrategySource(media.toStrategySource())
        // Starts at the media source's start position, narrowed from ms as Long to Int.
        e.setStartTime(media.startPositionMs.toInt())
        e.setVideoEngineCallback(object : VideoEngineCallback {
            override fun onRenderStart(engine: TTVideoEngine) {
                hasPlayFirstFrame = true
                // Releases the play reason; once the page reason is also clear, the timer counts.
                mLifeTimer?.resume(LifeTimer.REASON_PLAY)
                sceneView.stateView.text = ""
            }

            override fun onProgress(engine: TTVideoEngine, positionMs: Int) {
                // Writes once playback has moved RECORD_INTERVAL_MS past the last write, and each
                // write moves lastRecordAt forward.
                if (positionMs - lastRecordAt >= PlayRecordUtil.RECORD_INTERVAL_MS) recordNow()
            }

            override fun onCompletion(engine: TTVideoEngine) {
                // The final position is saved before moving on.
                recordNow()
                mLifeTimer?.pause(LifeTimer.REASON_PLAY)
                // The finished episode is captured before the report runs on IO, so the next
                // episode's item does not replace it.
                item?.let { watched -> scope.launch(Dispatchers.IO) { reportSeeVideoReward(watched, this@ShortPlayerActivity) } }
                sceneView.pageView().gotoNextPlay(true)
            }

            override fun onError(engine: TTVideoEngine, error: Error) {
                sceneView.stateView.text = error.description
                // Counting stops while an error is shown.
                mLifeTimer?.pause(LifeTimer.REASON_PLAY)
                ReportUtils.monitorToServer(error.toString(), "play error", mapOf("vid" to model.vid))
            }
        })
        // Measured from the start point, so the first progress write comes one interval after it.
        lastRecordAt = media.startPositionMs
        // Plays only while resumed; otherwise onResume starts the engine.
        if (lifecycle.currentState.isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED)) e.play()
    }

    /** Writes where the episode stands now to the watch history. */
    private fun recordNow() {
        val e = engine ?: return
        val model = video ?: return
        // Position is read only from a prepared engine, so nothing is recorded before playback is
        // ready.
        if (!e.isPrepared) return
        lastRecordAt = e.currentPlaybackTime.toLong()
        PlayRecordUtil.record(model, lastRecordAt)
    }
}
