/*
 * Holds the selected tab index as LiveData so both sides observe changes.
 */
package com.torbedor.eva.main.impl.page

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** Shared by the main screen's activity and fragment: the tab to show. */
class MainViewModel : ViewModel() {
    val currentTab = MutableLiveData<Int>()
}
