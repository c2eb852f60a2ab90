/*
 * Asks for runtime permissions from the top activity through a fragment with no view. request
 * splits the list into permissions already granted and permissions still to ask for, then adds a
 * fragment that holds the second list and a merging callback. That fragment asks in onCreate,
 * collects the answer, removes itself and calls back.
 */
package com.ss.union.game.sdk.core.base.init.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.core.base.init.callback.LGRequestPermissionCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A view-less page on the top activity that asks for permissions and hands the answer back.
 */
public class PermissionFragment extends Fragment {
    /**
     * Matches the result to this fragment's own request; results with any other code are ignored.
     */
    private static final int REQUEST_CODE = 0x4c47;
    /**
     * These fields are set by request before the fragment is added, and they live only in fields,
     * not in the arguments bundle.
     */
    private String[] permissions;
    private LGRequestPermissionCallback callback;

    /**
     * force asks for every permission; otherwise those already granted count as granted without
     * asking.
     */
    public static void request(final boolean force, final String[] permissions, final LGRequestPermissionCallback callback) {
        MainThreadExecutor.post(() -> ActivityUtils.runOnTopActivity(activity -> {
            List<String> granted = new ArrayList<>();
            List<String> ask = new ArrayList<>();
            for (String p : permissions) {
                // For example, asking for [A,B,C] with force false when A is already granted gives
                // granted [A] and ask [B,C].
                if (!force && activity.checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED) {
                    granted.add(p);
                } else {
                    ask.add(p);
                }
            }
            // When nothing is left to ask, the callback runs at once with an empty refused list
            // and no fragment is added.
            if (ask.isEmpty()) {
                callback.onRequestPermissionResult(granted, new ArrayList<String>());
                return;
            }
            PermissionFragment fragment = new PermissionFragment();
            fragment.permissions = ask.toArray(new String[0]);
            // The early grants are joined to the dialog's grants: if B is granted and C refused,
            // the callback gets [A,B] and [C].
            fragment.callback = (ok, fail) -> {
                granted.addAll(ok);
                callback.onRequestPermissionResult(granted, fail);
            };
            // commitAllowingStateLoss still commits after the activity has saved its state, where
            // a plain commit would throw.
            activity.getFragmentManager().beginTransaction().add(fragment, "lg_permission").commitAllowingStateLoss();
        }));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the system recreates has lost these fields, so it asks for nothing and
        // removes itself.
        if (permissions == null) {
            remove();
            return;
        }
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] asked, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        List<String> ok = new ArrayList<>();
        // Every asked permission starts as refused and leaves the list only when granted, so short
        // or empty result arrays leave the rest refused.
        List<String> fail = new ArrayList<>(Arrays.asList(permissions));
        for (int i = 0; i < asked.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                ok.add(asked[i]);
                fail.remove(asked[i]);
            }
        }
        remove();
        if (callback != null) {
            callback.onRequestPermissionResult(ok, fail);
        }
    }

    private void remove() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
