// Stand-in for the Tencent ad SDK (com.qq.e, GDT / YLH, closed ad SDK): the reward of an ad.
package com.qq.e.comm.listeners;

import java.util.Map;

public interface ADRewardListener {
    void onReward(Map<String, Object> map);
}
