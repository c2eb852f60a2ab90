/*
 * Builds the plain real-name form without award content. newInstance stores only the bundle type
 * and close-button flag, using the same keys as the award variant, and attaches the result
 * callback. getLayoutId always returns one fixed layout name, and onCreateView just delegates to
 * the base class.
 */
package com.ss.union.game.sdk.core.realName.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;

public class NormalRealNameFragment extends RealNameFragment {

    public static RealNameFragment newInstance(int bundleType, boolean canClose, LGRealNameCallback resultListener) {
        NormalRealNameFragment fragment = new NormalRealNameFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("key_bundle_type", bundleType);
        bundle.putBoolean("key_show_close_btn", canClose);
        fragment.setArguments(bundle);
        fragment.setCallback(resultListener);
        return fragment;
    }

    @Override
    public String getLayoutId() {
        return "lg_fragment_real_name_authentication_default2";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

}
