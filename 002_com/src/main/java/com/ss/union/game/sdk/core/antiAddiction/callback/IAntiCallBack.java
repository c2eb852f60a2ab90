/*
 * Lets a caller install one global listener for anti-addiction verdicts.
 */
package com.ss.union.game.sdk.core.antiAddiction.callback;

public interface IAntiCallBack {
    void setLGAntiAddictionGlobalCallback(LGAntiAddictionResultCallback callback);
}
