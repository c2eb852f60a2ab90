// Stand-in for the Tencent ad SDK (com.qq.e, GDT / YLH, closed ad SDK): global settings (1: personalised ads off).
package com.qq.e.comm.managers.setting;

public final class GlobalSetting {
    public static volatile int personalizedState;

    public static void setPersonalizedState(int state) {
        personalizedState = state;
    }
}
