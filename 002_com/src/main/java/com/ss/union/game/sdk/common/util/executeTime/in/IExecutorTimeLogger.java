/*
 * Receives lines such as "init total 120ms" from InitTime.end.
 */
package com.ss.union.game.sdk.common.util.executeTime.in;

public interface IExecutorTimeLogger {
    void log(String info);
}
