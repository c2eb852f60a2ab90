/*
 * Asks for the permissions listed in the lg_permission_request string array before init goes on.
 * The request can start from two triggers, a runOnTopActivity action or an action_has_top_activity
 * broadcast, and the requested flag lets only the first through. The step finishes on the main
 * thread once the dialog reports back, whatever was granted, or at once when the list is empty;
 * finish also removes the broadcast receiver registered in doIt.
 */
package com.ss.union.game.sdk.core.base.init.steps;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.executeTime.impl.InitTime;
import com.ss.union.game.sdk.common.util.flow.FlowItem;
import com.ss.union.game.sdk.core.base.init.callback.LGRequestPermissionCallback;
import com.ss.union.game.sdk.core.base.init.fragment.PermissionFragment;
import com.ss.union.game.sdk.core.base.utils.LogCoreUtils;

import java.util.Arrays;
import java.util.List;

public class PermissionInitItem extends FlowItem {
    public final Context context;
    /**
     * Stays true until a top activity is known or there is nothing to ask; once false, later
     * broadcasts are ignored.
     */
    public boolean waitingForTopActivity = true;
    public boolean requested;
    public String[] requestedPermissions;

    public PermissionInitItem(Context context) {
        this.context = context;
    }


    @Override
    public void doIt() {
        registerTopActivityReceiver();
        checkPermissions();
    }

    @Override
    public void finish() {
        super.finish();
        // Unregistering here ties the receiver's lifetime to the step: it is registered in doIt
        // and removed when the step finishes.
        unregisterTopActivityReceiver();
    }

    public final BroadcastReceiver topActivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!waitingForTopActivity) {
                return;
            }
            if (TextUtils.equals(intent.getAction(), "action_has_top_activity")) {
                waitingForTopActivity = false;
                // requestPermissions drops a second call, so this path and the runOnTopActivity
                // path cannot both open the dialog.
                if (requestedPermissions != null && requestedPermissions.length > 0) {
                    requestPermissions(requestedPermissions);
                }
            }
        }
    };

    private void checkPermissions() {
        String[] permissions = ResourceUtils.getStringArray("lg_permission_request", null);
        LogCoreUtils.logPermission("checkPermission: " + Arrays.toString(permissions));
        this.requestedPermissions = permissions;
        if (permissions == null || permissions.length == 0) {
            // With nothing to ask, the flag is cleared so a later broadcast does nothing, and the
            // step ends without showing any UI.
            waitingForTopActivity = false;
            finishOnMainThread();
        } else {
            runPermissionRequestOnTop(permissions);
        }
    }

    private void runPermissionRequestOnTop(final String[] permissions) {
        ActivityUtils.runOnTopActivity(new ActivityUtils.TopActivityAction() {
            @Override
            public void run(Activity activity) {
                waitingForTopActivity = false;
                requestPermissions(permissions);
            }
        });
    }

    private void requestPermissions(String[] permissions) {
        if (requested) {
            return;
        }
        requested = true;
        LogCoreUtils.logPermission("requestPermission");
        // The span between ignoreStart and ignoreEnd, both keyed PermissionInit, covers the time
        // the user takes to answer the dialog.
        InitTime.getInstance().ignoreStart("PermissionInit");
        PermissionFragment.request(false, permissions, new LGRequestPermissionCallback() {
            @Override
            public void onRequestPermissionResult(List<String> authorizeSuccess, List<String> authorizeFail) {
                InitTime.getInstance().ignoreEnd("PermissionInit");
                // The granted and denied lists are not inspected, so the step finishes either way.
                finishOnMainThread();
            }
        });
    }

    private void finishOnMainThread() {
        // finish() is called directly on the main thread and posted otherwise, so it always runs
        // there.
        if (MainThreadExecutor.isMainThread()) {
            finish();
        } else {
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }
    }

    private void registerTopActivityReceiver() {
        // A null context skips registration, and unregisterTopActivityReceiver skips it the same
        // way, so the two stay paired.
        if (context != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("action_has_top_activity");
            // The broadcast is the app's own, so the receiver is not exported.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                context.registerReceiver(topActivityReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(topActivityReceiver, intentFilter);
            }
        }
    }

    private void unregisterTopActivityReceiver() {
        if (context != null) {
            context.unregisterReceiver(topActivityReceiver);
        }
    }

    @Override
    public String toString() {
        return "PermissionInit";
    }
}
