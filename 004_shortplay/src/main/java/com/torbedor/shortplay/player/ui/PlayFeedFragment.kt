/*
 * Runs a vertical feed pager whose pages are ShortVideoSceneView rows over the videos list;
 * selecting a page plays it with one engine at a time. The fragment shares DsStrategyManager with
 * the preload and pre-render helpers. play() writes the page name, source list, play index and
 * engine into the manager, then preload.updateSource() refreshes the preloading, and each preload
 * result is handed to pre-rendering. Loading allows one request at a time through the loading
 * flag. loadMore and show do nothing without the scope, which exists only from onCreateView to
 * onDestroyView.
 */
package com.torbedor.shortplay.player.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bytedance.playerkit.player.volcengine.daishu.preload.DsPreloadListener
import com.bytedance.playerkit.player.volcengine.daishu.preload.DsStrategyManager
import com.ss.ttvideoengine.TTVideoEngine
import com.ss.ttvideoengine.VideoEngineCallback
import com.ss.ttvideoengine.utils.Error
import com.torbedor.app.vod.scene.data.model.VideoModel
import com.torbedor.app.vod.scene.data.model.toMediaSource
import com.torbedor.app.vod.scene.data.model.toStrategySource
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.preRender.DefaultEngineFactory
import com.torbedor.base.bean.url
import com.torbedor.base.reload.ReloadViewModel
import com.torbedor.shortplay.player.preRender.DsPreRenderManager
import com.torbedor.shortplay.player.preload.DsStrategyPreload
import com.torbedor.shortplay.player.ui.view.ShortVideoSceneView
import com.torbedor.shortplay.player.utils.ReportUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The player plugin's short-play page (/player/playfragmentpage), the collect tab's second page:
 * the recommend feed, one video a page, the shown one playing. It starts from the list the main
 * screen reloaded (ReloadViewModel.request) and asks for more near the end; the videos after the
 * playing one are preloaded (DsStrategyPreload) and, once cached, pre-rendered
 * (DsPreRenderManager), so paging to one takes its ready engine.
 */
class PlayFeedFragment : Fragment() {

    companion object {
        const val PAGE_NAME = "推荐feed页"
        /** With fewer videos than this after the shown one, more are asked for. */
        private const val LOAD_MORE_LEFT = 2
    }

    /**
     * play() sets this manager's current page, source list, play index and play engine before the
     * engine starts.
     */
    private val manager = DsStrategyManager.instance()
    private val preRender = DsPreRenderManager(manager, PAGE_NAME)
    private val preload = DsStrategyPreload(PAGE_NAME, manager, 0, DsPreloadListener { _, _, source, _ ->
        preRender.startPreRender(source)
    })
    private val reload by lazy {
        // Prefers the model that ReloadViewModel.getViewModel gives for the host activity, and
        // falls back to one scoped to this fragment.
        ReloadViewModel.getViewModel(activity) ?: ViewModelProvider(this)[ReloadViewModel::class.java]
    }

    val videos = mutableListOf<VideoModel>()
    var pager: ViewPager2? = null
        private set
    var engine: TTVideoEngine? = null
        private set
    /**
     * Index of the page whose video should play, or -1 for none; show() compares against it to
     * ignore repeated selections and results that arrive for a page already left.
     */
    private var playing = -1
    /** The view's requests and lookups; cancelled with the view. */
    private var scope: CoroutineScope? = null
    /**
     * Allows one load at a time; reset when the request finishes or the view is destroyed.
     */
    private var loading = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ViewPager2(inflater.context).apply {
            // Main.immediate runs launched work at once when already on the main thread, so a
            // video that already has a URL starts playing within the same show() call.
            scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
            orientation = ViewPager2.ORIENTATION_VERTICAL
            adapter = Pages()
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) = show(position)
            })
            pager = this
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        preRender.init(object : DefaultEngineFactory.OnCreateEngineListener {
            // The pre-render engine factory asks the manager for a video's position in this page's
            // source list.
            override fun getIndex(vid: String?): Int = manager.getSourceIndex(vid, PAGE_NAME)
        })
        val reloaded = reload.reloadItems
        // Starts from the list that was reloaded when there is one, and otherwise requests a first
        // batch.
        if (reloaded.isNullOrEmpty()) loadMore() else add(reloaded)
    }

    override fun onResume() {
        super.onResume()
        // Tries again when nothing has loaded yet, for example after an earlier request returned
        // nothing.
        if (videos.isEmpty()) loadMore()
        // Null while a URL lookup is pending; in that case play() starts the engine itself if the
        // fragment is resumed.
        engine?.play()
    }

    override fun onPause() {
        super.onPause()
        engine?.pause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        engine?.release()
        // Clears the manager's engine only while it is still this fragment's, so an engine set
        // there by someone else is left alone.
        if (manager.playEngine === engine) manager.playEngine = null
        engine = null
        playing = -1
        // The list and the playing index are reset with the view, and the next onViewCreated fills
        // them again.
        videos.clear()
        preload.stop()
        preRender.clear()
        pager = null
        scope?.cancel()
        scope = null
        // Reset so that a later view can request again.
        loading = false
    }

    private fun add(items: List<VideoModel>) {
        // Insertions are notified as a range: with 10 videos, a batch of 5 notifies positions 10
        // to 14.
        val start = videos.size
        videos += items
        pager?.adapter?.notifyItemRangeInserted(start, items.size)
        // Only the first batch starts playback; once something is playing, later batches just
        // extend the pager.
        if (playing < 0) show(pager?.currentItem ?: 0)
    }

    private fun loadMore() {
        val scope = scope ?: return
        if (loading) return
        loading = true
        scope.launch {
            // A failed request is reported and treated as no result, so nothing is added and a
            // later call can try again.
            val items = runCatching { reload.getVideoItems(reload.queryParams) }
                .onFailure { ReportUtils.monitorToServer(it.toString(), "feed load error", null) }
                .getOrNull()
            loading = false
            if (!items.isNullOrEmpty()) add(items)
        }
    }

    /** Plays the video at [position]; one without a play URL gets it from the backend first. */
    private fun show(position: Int) {
        val scope = scope ?: return
        // Selecting the page that is already playing, or an index outside the list, does nothing.
        if (position == playing || position !in videos.indices) return
        // The previous engine is released before anything else, so the fragment holds at most one
        // playing engine.
        engine?.release()
        engine = null
        playing = position
        // Asks for more when fewer than LOAD_MORE_LEFT videos follow: with 10 videos, showing
        // index 8 leaves 1 after it and triggers loadMore, while index 7 leaves 2 and does not.
        if (videos.size - position - 1 < LOAD_MORE_LEFT) loadMore()
        val video = videos[position]
        scope.launch {
            // The fetched URL is stored on the model, so coming back to this video skips the
            // lookup; a failed lookup leaves the URL empty.
            if (video.url.isEmpty()) video.url = reload.getVideoUrl(video.vid)?.url ?: ""
            // If the viewer paged on during the lookup, playing no longer equals position, and
            // this result is not played.
            if (playing == position) play(position, video)
        }
    }

    private fun play(position: Int, video: VideoModel) {
        manager.currentPage = PAGE_NAME
        // The whole list is rebuilt as strategy sources on every play, so the manager's indices
        // match the pager positions.
        manager.source = videos.map { it.toMediaSource(false).toStrategySource() }
        manager.playIndex = position
        // Takes this video's pre-rendered engine when there is one, removing it from
        // pre-rendering; otherwise builds a fresh engine on the manager's source at this position.
        val e = preRender.removeRenderEngine(video.vid)
            ?: TTVideoEngine(requireContext()).apply { setStrategySource(manager.source[position]) }
        engine = e
        manager.playEngine = e
        e.setVideoEngineCallback(object : VideoEngineCallback {
            override fun onRenderStart(engine: TTVideoEngine) {
                // Clears any error text left on this page's view.
                scene(position)?.stateView?.text = ""
            }

            override fun onCompletion(engine: TTVideoEngine) {
                // Moves to the next page; on the last page there is no next item, so the feed
                // stays where it is until more videos load.
                pager?.setCurrentItem(position + 1, true)
            }

            override fun onError(engine: TTVideoEngine, error: Error) {
                scene(position)?.stateView?.text = error.description
                ReportUtils.monitorToServer(error.toString(), "feed play error", mapOf("vid" to video.vid))
            }
        })
        // Plays only while resumed; otherwise onResume starts the engine.
        if (isResumed) e.play()
        // Called after the manager's index and engine are set, so preloading works from the new
        // position.
        preload.updateSource()
    }

    /**
     * Reaches the page's view through the pager's inner RecyclerView; the result is null when that
     * page is not currently laid out.
     */
    private fun scene(position: Int): ShortVideoSceneView? =
        ((pager?.getChildAt(0) as? RecyclerView)?.findViewHolderForAdapterPosition(position)?.itemView as? ShortVideoSceneView)

    private inner class Pages : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = videos.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(ShortVideoSceneView(parent.context).apply {
                // Every page fills the pager, which ViewPager2 requires of its pages.
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val video = videos[position]
            (holder.itemView as ShortVideoSceneView).apply {
                // Without a collection name, the title is just the video title after a leading
                // space.
                titleView.text = "${video.collectionInfo?.playName ?: ""} ${video.title}"
                // Reset because holders are reused for other videos.
                stateView.text = ""
            }
        }
    }
}
