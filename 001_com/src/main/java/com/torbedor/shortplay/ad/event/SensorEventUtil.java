/*
 * Sends ad analytics events through the plugin track client under a fixed channel name. It
 * attaches one node that logs each event and its params, but only in debug builds.
 */
package com.torbedor.shortplay.ad.event;

import com.torbedor.app.track.ITrackNode;
import com.torbedor.app.track.ITrackable;
import com.torbedor.modulep.track.PluginTrackClient;
import com.torbedor.utils.APPUtil;
import com.torbedor.utils.LOG;

import org.json.JSONObject;

public class SensorEventUtil {
    private static final String TAG = "SensorEventUtil";

    /**
     * 上报事件的追踪节点，调试时打印事件日志
     */
    private static final ITrackNode mNode = new ITrackNode() {
        @Override
        public boolean onTrackEvent(ITrackable trackable, String event, JSONObject params) {
            if (APPUtil.IS_DEBUG) {
                LOG.I(TAG, "SensorEventUtil#onTrackEvent()   eventName: " + event + "    params: " + getStr(params));
            }
            // The node returns true for every event, in any build, and has no parent node.
            return true;
        }

        @Override
        public ITrackNode getParentNode() {
            return null;
        }
    };

    private static String getStr(JSONObject params) {
        // Null params are logged as the text null instead of failing on toString.
        if (params == null) {
            return "null";
        }
        return params.toString();
    }

    public static void trackEvent(String eventName, JSONObject jsonObject) {
        PluginTrackClient.doTrackEvent("pluginwebdiff_ad_sukan2_eva", mNode, eventName, jsonObject);
    }
}
