package com.bytedance.apm.agent.v2.instrumentation;

/** Stand-in for ByteDance APM's activity tracing: the traced calls are timed by no one here. */
public class ActivityAgent {
    public static void onTrace(String activity, String method, boolean start) {
    }
}
