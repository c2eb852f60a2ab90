/*
 * Works through a queue of permissions, showing each one's reason as a toast and then requesting
 * it through PermissionFragment. Each answer, granted or not, starts the next step, so requests
 * never overlap and onDone runs once the queue is empty.
 */
package com.ss.union.game.sdk.common.permission;

import android.app.Activity;
import android.text.TextUtils;

import com.ss.union.game.sdk.common.permission.entity.LGPermissionEntity;
import com.ss.union.game.sdk.common.util.ToastUtils;
import com.ss.union.game.sdk.core.base.init.fragment.PermissionFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

/**
 * Asks for permissions one by one, telling the user first why each one is wanted.
 */
public final class LGPermissionService {
    private static final PermissionReminderManager MANAGER = new PermissionReminderManager();

    public static PermissionReminderManager getPermissionReminderManager() {
        return MANAGER;
    }

    public static final class PermissionReminderManager {

        /**
         * Takes the entities from the queue in turn; onDone runs after the last answer.
         */
        public void requestAndRemind(final Activity activity, final Queue<LGPermissionEntity> queue, final Runnable onDone) {
            // poll removes the entry, so the queue is used up as it goes; an empty queue runs
            // onDone at once.
            final LGPermissionEntity entity = queue.poll();
            if (entity == null) {
                if (onDone != null) {
                    onDone.run();
                }
                return;
            }
            // No toast is shown when the reason text is null or empty.
            if (!TextUtils.isEmpty(entity.content)) {
                ToastUtils.getInstance().toast(entity.content);
            }
            // The answer is not checked: the next permission is requested whatever the user chose.
            PermissionFragment.request(false, new String[]{entity.permission}, (granted, denied) -> requestAndRemind(activity, queue, onDone));
        }
    }
}
