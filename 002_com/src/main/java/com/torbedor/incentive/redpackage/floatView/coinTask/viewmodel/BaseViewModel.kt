package com.torbedor.incentive.redpackage.floatView.coinTask.viewmodel

import androidx.lifecycle.ViewModel

/** The incentive view models' base. */
open class BaseViewModel : ViewModel()
