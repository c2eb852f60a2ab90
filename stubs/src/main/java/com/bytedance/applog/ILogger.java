// Stand-in for ByteDance AppLog's logger interface (closed analytics SDK).
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable throwable);
}
