package com.torbedor.ui.smartrefresh.footer.common

import android.content.Context
import com.scwang.smart.refresh.footer.ClassicsFooter

/** The app's load-more footer: the library's classic footer. */
class CommonRefreshFooter(context: Context) : ClassicsFooter(context)
