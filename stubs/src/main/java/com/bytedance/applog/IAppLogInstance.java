/* Stand-in for ByteDance AppLog's instance (analytics SDK); this build reports nowhere. */
package com.bytedance.applog;

import android.content.Context;

public interface IAppLogInstance {
    void setClipboardEnabled(boolean enabled);
    void init(Context context, InitConfig config);
    void setForbidReportPhoneDetailInfo(boolean forbid);
}
