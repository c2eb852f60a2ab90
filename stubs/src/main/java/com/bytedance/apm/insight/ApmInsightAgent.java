// Stand-in for APMInsight's agent (closed APM SDK): only the device id it reports under, which is
// the AppLog device id (the AppLog stand-in makes it at init).
package com.bytedance.apm.insight;

import com.bytedance.applog.AppLog;

public final class ApmInsightAgent {
    private ApmInsightAgent() {}

    public static String getDid() {
        return AppLog.getDid();
    }
}
