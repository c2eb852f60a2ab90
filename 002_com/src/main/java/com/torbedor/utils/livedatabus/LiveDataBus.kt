/*
 * Keeps one LiveData per key in each of two maps, created on first request, so the same key names
 * separate plain and sticky channels. Plain channels are BusLiveData, which wraps each new
 * observer with the current version so the value already held is not replayed to it.
 */
package com.torbedor.utils.livedatabus

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * Events by key over LiveData. A sticky channel hands its last value to a new observer; a plain
 * channel gives an observer only what is posted after it starts observing.
 */
class LiveDataBus private constructor() {

    companion object {
        private val INSTANCE = LiveDataBus()

        @JvmStatic
        fun get() = INSTANCE
    }

    private val channels = HashMap<String, BusLiveData<Any>>()
    private val stickyChannels = HashMap<String, MutableLiveData<Any>>()

    /**
     * Synchronized so that two threads asking for a new key get the same channel. The cast is
     * unchecked: type only fixes the static type.
     */
    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun <T> with(key: String, type: Class<T>): MutableLiveData<T> =
        channels.getOrPut(key) { BusLiveData() } as MutableLiveData<T>

    fun with(key: String): MutableLiveData<Any> = with(key, Any::class.java)

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun <T> withSticky(key: String, type: Class<T>): MutableLiveData<T> =
        stickyChannels.getOrPut(key) { MutableLiveData() } as MutableLiveData<T>

    /**
     * Callers still holding old channels keep them, while later with calls create new ones, so
     * senders and receivers on either side no longer meet.
     */
    @Synchronized
    fun destory() {
        channels.clear()
        stickyChannels.clear()
    }

    /** Skips the value that was there before an observer came. */
    private class BusLiveData<T> : MutableLiveData<T>() {
        private var version = 0

        override fun setValue(value: T) {
            version++
            super.setValue(value)
        }

        override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
            // Example: after two values the version is 2, so this observer is tagged 2. It skips
            // the held value that LiveData replays when it starts and receives the third value.
            super.observe(owner, FromNow(observer, version))
        }

        override fun observeForever(observer: Observer<in T>) {
            super.observeForever(FromNow(observer, version))
        }

        override fun removeObserver(observer: Observer<in T>) {
            super.removeObserver(observer)
            // Wrappers are equal when they wrap the same observer, so removing the caller's
            // observer also removes its wrapper; the version tag plays no part in the match.
            super.removeObserver(FromNow(observer, 0))
        }

        private inner class FromNow(val observer: Observer<in T>, val since: Int) : Observer<T> {
            override fun onChanged(value: T) {
                if (version > since) observer.onChanged(value)
            }

            override fun equals(other: Any?) = other is BusLiveData<*>.FromNow && other.observer == observer
            override fun hashCode() = observer.hashCode()
        }
    }
}
