/*
 * Exposes one activity-scoped ViewModel through which bottom slide touch events are shared.
 */
package com.torbedor.base

import android.view.MotionEvent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class MainViewModel : ViewModel() {
    companion object {
        /**
         * With the activity as owner, repeated calls for the same activity return the same
         * instance.
         */
        fun getViewModel(activity: EvaActivity): MainViewModel? {
            return ViewModelProvider(activity, ViewModelProvider.NewInstanceFactory()).get(
                MainViewModel::class.java
            )
        }
    }

    /**
     * 底部滑动
     */
    val bottomSlide: MutableLiveData<MotionEvent> = MutableLiveData<MotionEvent>()

}
