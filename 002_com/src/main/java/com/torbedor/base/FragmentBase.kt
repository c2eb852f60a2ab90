package com.torbedor.base

import androidx.fragment.app.Fragment
import com.torbedor.app.track.IViewTrack
import com.torbedor.app.track.ViewTrack

/** A tracked page: its events go through mViewTrack, bound to its view. */
open class FragmentBase : Fragment() {
    val mViewTrack: IViewTrack by lazy { ViewTrack(requireView()) { _, _, _ -> true } }
}
