/*
 * Runs onMultiClick when the set number of clicks all fall within the interval. The array holds
 * the last count click times: each click shifts them left and adds the current uptime at the end.
 * When the oldest stored time is still within intervalMillis of now, the callback runs and all
 * times are cleared to zero, so a new burst must start.
 */
package com.ss.union.game.sdk.core.base.init.flow;

import android.os.SystemClock;
import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {

    public int clickCount;//点击次数

    public long intervalMillis;//统计间隔

    public long[] clickTimestamps;// 用于记录时间戳的数组

    public DebouncedClickListener(int count, long duration) {
        if (count <= 0) {
            throw new IllegalArgumentException("count must > 0");
        }
        if (duration <= 0) {
            throw new IllegalArgumentException("duration must > 0");
        }

        clickCount = count;
        intervalMillis = duration;
        clickTimestamps = new long[count];
    }


    private void resetClickTimestamps() {
        for (int i = 0; i < clickTimestamps.length; i++) {
            clickTimestamps[i] = 0;
        }
    }

    @Override
    public void onClick(View v) {

        System.arraycopy(clickTimestamps, 1,
                clickTimestamps, 0,
                clickTimestamps.length - 1);

        clickTimestamps[clickTimestamps.length - 1] = SystemClock.uptimeMillis();
        // For example, with count 3 and 1000 ms, clicks at 100, 400 and 900 fire, because 100 ≥
        // 900 − 1000. With count 1, the copy moves nothing and every click fires.
        if (clickTimestamps[0] >= (SystemClock.uptimeMillis() - intervalMillis)) {
            onMultiClick(v);//符合
            resetClickTimestamps();
        }
    }

    public abstract void onMultiClick(View v);
}
