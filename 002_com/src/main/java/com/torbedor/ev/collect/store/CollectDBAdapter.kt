/*
 * Keeps the drama shelf and the watch history in two tables of one SQLite file, reached through a
 * single SQLiteOpenHelper. Every public query or write runs inside db(), which calls init() first
 * when the database is not open, so callers need no setup order. Writes are upserts: an update
 * keyed by collection id or vid, then an insert when no row changed. Rows come back through
 * read(), which maps each cursor row and always closes the cursor, and toDramaItem or toVideo
 * rebuild the beans from the column names below.
 */
package com.torbedor.ev.collect.store

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.torbedor.app.vod.scene.data.model.Collect
import com.torbedor.app.vod.scene.data.model.CollectionInfo
import com.torbedor.app.vod.scene.data.model.Favor
import com.torbedor.app.vod.scene.data.model.VideoAuthor
import com.torbedor.app.vod.scene.data.model.VideoModel
import com.torbedor.base.bean.CollectionDramaItem
import com.torbedor.base.bean.VideoExtraKey
import com.torbedor.utils.ContextUtils
import com.torbedor.utils.Util

/**
 * The collection (追剧 shelf) and watch-history store, one SQLite file shared by the collect and
 * mine plugins. A history row is one watched video (an episode of its drama); its progress is the
 * video extra [EXTRA_WATCH_PROGRESS].
 */
object CollectDBAdapter : AbsDBAdapter() {
    const val DB_NAME = "collect_store.db"
    const val TB_SHELF = "shelf"
    const val TB_HISTORY = "history"
    /**
     * The key under which a VideoModel's videoExtra carries watch progress; upsertHistory reads it
     * and toVideo writes it back.
     */
    const val EXTRA_WATCH_PROGRESS = VideoExtraKey.WATCH_PROCESS

    /**
     * Shelf columns; collection_id is the key that upserts and lookups match on.
     */
    const val COLLECTION_ID = "collection_id"
    const val COLLECTION_NAME = "collection_name"
    const val COVER_PATH = "cover_path"
    const val UPDATE_STATE = "update_state"
    const val TOTAL_NUM = "total_num"
    const val UPDATE_WATCH_INDEX = "update_watch_index"
    const val CURRENT_WATCH_INDEX = "current_watch_index"
    const val LAST_WATCH_TIME = "last_watch_time"

    /**
     * History columns; vid is the key each watched video is matched on, so watching a video again
     * updates its row instead of adding one.
     */
    const val VID = "vid"
    const val COVER = "cover"
    const val URL = "url"
    const val TITLE = "title"
    const val DURATION = "duration"
    /**
     * collection_code holds the drama's playId, which latestVideoOfCollection and the
     * one-per-drama history filter match on.
     */
    const val COLLECTION_CODE = "collection_code"
    const val COLLECTION_TYPE = "collection_type"
    const val COLLECTION_COVER = "collection_cover"
    const val TOTAL_COUNT = "total_count"
    const val EPISODE_ORDER = "episode_order"
    const val WATCH_PROGRESS = "watch_progress"
    const val WATCH_TIME = "watch_time"

    /**
     * Null until init() finds a context; it is kept across close() so a later db() call reopens
     * through the same helper.
     */
    private var helper: SQLiteOpenHelper? = null

    /**
     * Returns early when no context is available, leaving helper null and the database unopened.
     */
    override fun init() {
        val context: Context = ContextUtils.getContext() ?: return
        // The elvis keeps an existing helper, so repeated init() calls build the helper only once.
        helper = helper ?: object : SQLiteOpenHelper(context, DB_NAME, null, 1) {
            override fun onCreate(db: SQLiteDatabase) {
                // onCreate runs only when the file does not exist yet, and creates both tables in
                // one pass.
                db.execSQL(generateCreateTableSql(TB_SHELF, listOf(
                    Field(COLLECTION_ID, "TEXT"), Field(COLLECTION_NAME, "TEXT"), Field(COVER_PATH, "TEXT"),
                    Field(UPDATE_STATE, "INTEGER"), Field(TOTAL_NUM, "INTEGER"), Field(UPDATE_WATCH_INDEX, "INTEGER"),
                    Field(CURRENT_WATCH_INDEX, "INTEGER"), Field(LAST_WATCH_TIME, "INTEGER")), COLLECTION_ID))
                db.execSQL(generateCreateTableSql(TB_HISTORY, listOf(
                    Field(VID, "TEXT"), Field(COVER, "TEXT"), Field(URL, "TEXT"), Field(TITLE, "TEXT"),
                    Field(DURATION, "INTEGER"), Field(COLLECTION_CODE, "TEXT"), Field(COLLECTION_NAME, "TEXT"),
                    Field(COLLECTION_TYPE, "INTEGER"), Field(COLLECTION_COVER, "TEXT"), Field(TOTAL_COUNT, "INTEGER"),
                    Field(EPISODE_ORDER, "INTEGER"), Field(WATCH_PROGRESS, "INTEGER"), Field(WATCH_TIME, "INTEGER")), VID))
            }

            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }
        open()
    }

    override fun open() {
        // writableDatabase creates the file on first use, which triggers onCreate; the call is
        // skipped when the database is already open.
        if (!isOpen()) mDB = helper?.writableDatabase
    }

    override fun close() {
        // The helper stays set, so the next db() call goes through init() and open() again and
        // reopens the file.
        helper?.close()
        mDB = null
    }

    private fun <T> db(block: () -> T): T {
        // Lazy open: a query made before init() or after close() triggers init() here, and the
        // block runs even when no context was found.
        if (!isOpen()) init()
        return block()
    }

    // ---------------- shelf ----------------

    fun inShelf(collectId: String?): Boolean = !collectId.isNullOrEmpty() && queryShelf(collectId) != null

    /** Puts the drama on the shelf, or replaces its entry; the row id, or -1. */
    fun upsertShelf(item: CollectionDramaItem): Long = db {
        // A drama without an id cannot be keyed, so nothing is written and -1 is returned.
        val id = item.collectionId ?: return@db -1L
        val values = ContentValues().apply {
            put(COLLECTION_ID, id)
            put(COLLECTION_NAME, item.collectionName)
            put(COVER_PATH, item.coverPath)
            put(UPDATE_STATE, item.updateState)
            put(TOTAL_NUM, item.totalNum)
            put(UPDATE_WATCH_INDEX, item.updateWatchIndex)
            put(CURRENT_WATCH_INDEX, item.currentWatchIndex)
            put(LAST_WATCH_TIME, item.lastWatchTime)
        }
        // Update first: when a row with this id exists, its rowid is looked up and returned;
        // otherwise the values are inserted as a new row.
        if (update(TB_SHELF, values, "$COLLECTION_ID=?", arrayOf(id)) > 0) {
            rowId(TB_SHELF, COLLECTION_ID, id)
        } else {
            insert(TB_SHELF, null, values)
        }
    }

    fun deleteShelf(collectId: String): Int = db { delete(TB_SHELF, "$COLLECTION_ID=?", arrayOf(collectId)) }

    fun updateShelf(collectId: String, values: ContentValues): Int = db {
        // Only the columns present in values change; for example, values holding just
        // last_watch_time move the drama within queryAllShelf's order.
        update(TB_SHELF, values, "$COLLECTION_ID=?", arrayOf(collectId))
    }

    fun queryShelf(collectId: String): CollectionDramaItem? = db {
        // firstOrNull gives null when the drama is not on the shelf.
        read(query(TB_SHELF, null, "$COLLECTION_ID=?", arrayOf(collectId), null, null, null), ::toDramaItem).firstOrNull()
    }

    /** The shelf, last watched first. */
    fun queryAllShelf(): MutableList<CollectionDramaItem> = db {
        read(query(TB_SHELF, null, null, null, null, null, "$LAST_WATCH_TIME desc"), ::toDramaItem)
    }

    // ---------------- history ----------------

    /** Records a watched video (its drama in collectionInfo, its progress in videoExtra). */
    fun upsertHistory(video: VideoModel, watchTime: Long = System.currentTimeMillis()): Long = db {
        // The drama fields are null for a video without collectionInfo, so its row has a null
        // collection_code and toVideo returns it without collectionInfo.
        val info = video.collectionInfo
        val values = ContentValues().apply {
            put(VID, video.vid)
            put(COVER, video.cover)
            put(URL, video.url)
            put(TITLE, video.title)
            put(DURATION, video.duration)
            put(COLLECTION_CODE, info?.playId)
            put(COLLECTION_NAME, info?.playName)
            put(COLLECTION_TYPE, info?.collectionType)
            put(COLLECTION_COVER, info?.cover)
            put(TOTAL_COUNT, info?.totalCount)
            put(EPISODE_ORDER, info?.order)
            // A progress that is missing or not a Number is stored as 0; an Int 3500 is stored as
            // 3500L.
            put(WATCH_PROGRESS, (video.videoExtra[EXTRA_WATCH_PROGRESS] as? Number)?.toLong() ?: 0L)
            put(WATCH_TIME, watchTime)
        }
        // Keyed by vid: watching the same video again overwrites its row, including watch_time.
        if (update(TB_HISTORY, values, "$VID=?", arrayOf(video.vid)) > 0) {
            rowId(TB_HISTORY, VID, video.vid)
        } else {
            insert(TB_HISTORY, null, values)
        }
    }

    /** The last watched video among dramas of the given collection types. */
    fun findLastVideoByCollectionType(types: List<Int>): VideoModel? = db {
        // An empty type list returns null without querying.
        if (types.isEmpty()) return@db null
        // One placeholder per type: [1, 3] gives collection_type in (?,?) with the arguments 1 and
        // 3.
        val marks = types.joinToString(",") { "?" }
        read(query(TB_HISTORY, null, "$COLLECTION_TYPE in ($marks)", types.map { it.toString() }.toTypedArray(),
            null, null, "$WATCH_TIME desc"), ::toVideo).firstOrNull()
    }

    /** The last watched video of one drama. */
    fun latestVideoOfCollection(collectionCode: String): VideoModel? = db {
        read(query(TB_HISTORY, null, "$COLLECTION_CODE=?", arrayOf(collectionCode), null, null, "$WATCH_TIME desc"),
            ::toVideo).firstOrNull()
    }

    /** Watched videos, newest first; with [onePerCollection] only each drama's last one. */
    fun historyVideos(onePerCollection: Boolean, type: Int? = null, offset: Int = 0, limit: Int = -1): List<VideoModel> = db {
        // Clauses and their arguments are collected side by side, and the order of args must match
        // the order of the placeholders in the final SQL.
        val where = mutableListOf<String>()
        val args = mutableListOf<String?>()
        // The correlated subquery keeps only rows whose watch_time is their drama's maximum; 'is'
        // treats null codes as equal, so all videos without a drama form one group and only the
        // newest of them remains.
        if (onePerCollection) {
            where += "$WATCH_TIME = (select max(h.$WATCH_TIME) from $TB_HISTORY h where h.$COLLECTION_CODE is $TB_HISTORY.$COLLECTION_CODE)"
        }
        if (type != null) {
            where += "$COLLECTION_TYPE=?"
            args += type.toString()
        }
        // Limit and offset are bound last because they are the last two placeholders, and SQLite
        // treats the default limit -1 as no limit; type 2, offset 20 and limit 10 bind 2, 10, 20.
        args += limit.toString()
        args += offset.toString()
        // Bound arguments are text, so the casts turn limit and offset back into integers.
        val sql = "select * from $TB_HISTORY" + (if (where.isEmpty()) "" else " where " + where.joinToString(" and ")) +
                " order by $WATCH_TIME desc limit cast(? as integer) offset cast(? as integer)"
        read(rawQuery(sql, args.toTypedArray()), ::toVideo)
    }

    /**
     * True when this vid has a history row with watch_time at or after sinceMillis; a vid has one
     * row, so this checks its latest watch.
     */
    fun watchedSince(vid: String, sinceMillis: Long): Boolean = db {
        read(query(TB_HISTORY, arrayOf(VID), "$VID=? and $WATCH_TIME>=?", arrayOf(vid, sinceMillis.toString()),
            null, null, null)) { it.getString(0) }.isNotEmpty()
    }

    // ---------------- rows ----------------

    private fun rowId(table: String, key: String, value: String): Long =
        read(query(table, arrayOf("rowid"), "$key=?", arrayOf(value), null, null, null)) { it.getLong(0) }
            .firstOrNull() ?: -1L

    /**
     * Maps every row with row and closes the cursor in finally, even when mapping throws; a null
     * cursor gives an empty list.
     */
    private fun <T> read(cursor: Cursor?, row: (Cursor) -> T): MutableList<T> {
        val list = mutableListOf<T>()
        try {
            while (cursor != null && cursor.moveToNext()) list += row(cursor)
        } finally {
            Util.close(cursor)
        }
        return list
    }

    /**
     * The lookups are by column name and throw IllegalArgumentException when a column is not in
     * the projection.
     */
    private fun Cursor.str(column: String): String? = getString(getColumnIndexOrThrow(column))
    private fun Cursor.int(column: String): Int = getInt(getColumnIndexOrThrow(column))
    private fun Cursor.long(column: String): Long = getLong(getColumnIndexOrThrow(column))

    /**
     * Only used with queries that select every shelf column (a null projection).
     */
    private fun toDramaItem(c: Cursor) = CollectionDramaItem().apply {
        collectionId = c.str(COLLECTION_ID)
        collectionName = c.str(COLLECTION_NAME)
        coverPath = c.str(COVER_PATH)
        updateState = c.int(UPDATE_STATE)
        totalNum = c.int(TOTAL_NUM)
        updateWatchIndex = c.int(UPDATE_WATCH_INDEX)
        currentWatchIndex = c.int(CURRENT_WATCH_INDEX)
        lastWatchTime = c.long(LAST_WATCH_TIME)
    }

    /**
     * Favor, collect and author are fresh defaults because the history table does not store them.
     */
    private fun toVideo(c: Cursor) = VideoModel(
        c.str(VID) ?: "", c.str(COVER) ?: "", c.str(URL) ?: "", c.str(TITLE) ?: "", c.long(DURATION),
        Favor(), Collect(), VideoAuthor(), 0
    ).apply {
        // collectionInfo is set only when the row has a drama code; the episode order is checked
        // for null explicitly, so a missing order stays null.
        c.str(COLLECTION_CODE)?.let { code ->
            val order = c.getColumnIndexOrThrow(EPISODE_ORDER).let { if (c.isNull(it)) null else c.getInt(it) }
            collectionInfo = CollectionInfo(c.str(COLLECTION_NAME) ?: "", code, c.int(TOTAL_COUNT),
                c.int(COLLECTION_TYPE), c.str(COLLECTION_COVER) ?: "", order)
        }
        // Progress and watch time are put into videoExtra, the latter under the column name
        // watch_time, for callers of the history queries.
        videoExtra[EXTRA_WATCH_PROGRESS] = c.long(WATCH_PROGRESS)
        videoExtra[WATCH_TIME] = c.long(WATCH_TIME)
    }
}
