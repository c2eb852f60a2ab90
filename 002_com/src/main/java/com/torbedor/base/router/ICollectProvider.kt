/*
 * Defines the contract and router path of the plugin that stores followed dramas and notifies
 * listeners of shelf changes. The same plugin also drives the collect page's inner tabs and the
 * back key. Callers obtain it through insOrNull, which can return null, so every use must handle
 * its absence.
 */
package com.torbedor.base.router

import android.content.ContentValues

import com.torbedor.base.bean.CollectionDramaItem
import com.torbedor.base.listener.OnShelfItemDeleteListener
import com.torbedor.base.listener.OnShelfItemEventListener
import com.torbedor.base.listener.OnShelfItemInsertListener
import com.torbedor.router.api.IScalableProvider
import com.torbedor.router.api.insOrNull

/**
 * 追剧数据库
 */
interface ICollectProvider : IScalableProvider {

    /**
     * PATH is the router key under which the implementing class in the home-tab plugin is
     * registered.
     */
    companion object{
        const val PATH = "/plugin/pluginwebdiff_hometab_sukan2_eva/feed/PlayerVideoViewProviderImpl"
        /**
         * The inner call resolves to the router's insOrNull, keyed by this interface's class and
         * PATH.
         */
        fun insOrNull(): ICollectProvider? = insOrNull(ICollectProvider::class, PATH)
    }

    /*******************   追剧数据库操作  start  **************************/
    /**
     * 是否在追剧列表中
     */
    fun inShelf(collectId: String?):Boolean

    /**
     * 追剧
     */
    fun upsertCollectToShelf(item: CollectionDramaItem):Long

    /**
     * 取消追剧
     */
    fun deleteCollectInShelf(collectId:String):Int

    /**
     * 查询追剧信息
     */
    fun queryShelfCollect(collectId:String):CollectionDramaItem?

    /**
     * 查询全部追剧信息
     */
    fun queryAllShelfCollect(): Collection<CollectionDramaItem>?

    /**
     * 查询全部追剧信息
     */
    fun queryAllShelfCollectList(): MutableList<CollectionDramaItem>?

    fun updateCollectInfoById(collectId: String, collectionInfo: ContentValues): Int

    /*******************   追剧数据库操作  end  **************************/


    /*******************   追剧监听器操作  start  **************************/
    fun addOnShelfInsertListener(listener: OnShelfItemInsertListener)

    fun removeOnShelfInsertListener(listener: OnShelfItemInsertListener)


    /**
     * Insert, delete and event listeners each have their own add and remove pair. A listener can
     * be removed only through the remove method that takes its type.
     */
    fun addOnShelfDeleteListener(listener: OnShelfItemDeleteListener)

    fun removeOnShelfDeleteListener(listener: OnShelfItemDeleteListener)

    fun addOnShelfEventListener(listener: OnShelfItemEventListener)

    fun removeOnShelfEventListener(listener: OnShelfItemEventListener)
    /*******************   追剧监听器操作  end  **************************/

    /*******************   首页内分栏  **************************/
    /**
     * The inner tab the collect page shows ("THEATER" or "SHORT_PLAY"); null before it exists.
     */
    val currentTabName: String?

    /** Shows the inner tab of this name. */
    fun toTabByName(name: String)

    /*******************   返回键事件  **************************/
    /**
     * 返回键
     */
    fun onBackPressed():Boolean
}
