package com.torbedor.incentive.redpackage.goldegg.viewmodel

import com.torbedor.incentive.redpackage.floatView.coinTask.viewmodel.BaseViewModel

/** The gold task's view model, handed out by the red-package provider. */
class GoldTaskViewModel : BaseViewModel()
