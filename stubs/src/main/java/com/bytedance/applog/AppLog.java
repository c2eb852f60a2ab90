/* Stand-in for ByteDance AppLog (analytics SDK): an instance keeps its config and reports nowhere. */
package com.bytedance.applog;

import android.content.Context;

public class AppLog {
    public static IAppLogInstance newInstance() {
        return new IAppLogInstance() {
            InitConfig config;
            public void setClipboardEnabled(boolean enabled) { }
            public void init(Context context, InitConfig config) { this.config = config; }
            public void setForbidReportPhoneDetailInfo(boolean forbid) { }
        };
    }
}
