/*
 * Holds the screen states and a process-wide list of observers. Adding and clearing observers are
 * synchronized on that list. update hands each observer the observable along with the new state.
 */
package com.torbedor.base.os

/** The screen's states (off, on, unlocked) and the observers told of them. */
object Screen {
    enum class State { UNKNOW, SCREEN_OFF, SCREEN_ON, SCREEN_UNLOCKED_ON }

    abstract class Observer {
        abstract fun update(observable: Observable, state: State)
    }

    object Observable {
        private val observers = mutableListOf<Observer>()

        fun addObserver(observer: Observer) = synchronized(observers) { observers.add(observer) }

        fun deleteObservers() = synchronized(observers) { observers.clear() }
    }
}
