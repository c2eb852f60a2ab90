/*
 * Listens to the init flow. It times each step in InitTime, keyed by the item's toString, logs the
 * times and reports each step's real duration. It also collects these durations in initCosts. When
 * the flow finishes, it adds the total, reports the cost map and the launch monitor event, and
 * clears the first-init flag. Last, it notifies success with the AppLog device and user ids.
 */
package com.ss.union.game.sdk.core.base.init.flow;

import com.bytedance.applog.AppLog;
import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.common.util.executeTime.impl.InitTime;
import com.ss.union.game.sdk.common.util.flow.FlowItem;
import com.ss.union.game.sdk.common.util.flow.FlowList;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.init.provider.SDKInitController;
import com.ss.union.game.sdk.core.base.init.report.InitReporter;

import java.util.HashMap;
import java.util.Map;

public class InitFlowListener extends FlowList.FlowListenerAdapter {

    public final Map<String, String> initCosts = new HashMap<>();

    /**
     * Integer division chooses the unit. 999 gives "999ms", 1500 gives "1.5s", 59999 still counts
     * as seconds (59.999s), and 90000 gives "1.5m".
     */
    public static String formatDuration(long ms) {
        if (ms < 1000) {
            return ms + "ms（毫秒）";
        } else if (ms / 1000 < 60) {
            return (ms / 1000f) + "s（秒）";
        } else {
            return (ms / 60000f) + "m (分钟)";
        }
    }

    @Override
    public void onItemStart(FlowItem item) {
        InitTime.getInstance().start(item.toString());
    }

    @Override
    public void onItemFinish(FlowItem item) {
        // end must come before the reads, since the total, ignored and real times depend on the
        // recorded end.
        InitTime.getInstance().end(item.toString());
        long totalTime = InitTime.getInstance().totalTime(item.toString());
        long ignoreTime = InitTime.getInstance().ignoreTime(item.toString());
        long realTime = InitTime.getInstance().realTime(item.toString());
        LogUtils.log("LG_Init（初始化模块）", item + "模块初始化完成---realTime:" + formatDuration(realTime) + "---ignoreTime=" + formatDuration(ignoreTime) + "---totalTime=" + formatDuration(totalTime));
        // 记录模块耗时
        initCosts.put(item.toString(), String.valueOf(realTime));
        // 上报模块启动耗时
        InitReporter.reportLaunchTask(item.toString(), String.valueOf(realTime));

    }

    @Override
    public void onFinish() {
        long totalTime = InitTime.getInstance().currentInitTotalTime();
        long ignoreTime = InitTime.getInstance().currentInitIgnoreTime();
        long realTime = InitTime.getInstance().currentInitRealTime();
        LogUtils.log("LG_Init（初始化模块）", "初始化完成---SDK真正初始化时间:" + formatDuration(realTime) + "---ignoreTime=" + formatDuration(ignoreTime) + "---totalTime=" + formatDuration(totalTime));
        // 初始化结束
        initCosts.put(InitReporter.KEY_TOTAL_INIT, String.valueOf(realTime));
        // 上传初始化时间
        InitReporter.reportInitCostTime(initCosts);// 初始化耗时数据上报
        InitReporter.reportLaunchMonitor(String.valueOf(realTime), true, 0, "");//初始化数据上报
        // This write comes after reportLaunchMonitor, which reads isFirstInit, so this run is
        // still reported as a first init before the flag becomes false.
        SPUtils.getInstance().put(InitReporter.KEY_IS_FIRST_INIT, false);// 是否为第一次初始化
        // 回调
        SDKInitController.notifyInitSuccess(AppLog.getDid(), AppLog.getIid(), AppLog.getSsid(), AppLog.getUserUniqueID());
    }
}
