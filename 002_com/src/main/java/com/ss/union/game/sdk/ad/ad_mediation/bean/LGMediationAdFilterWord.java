/*
 * Wraps an ad SDK `FilterWord` tree in a plain bean of public fields. The constructor copies id,
 * name and selected flag, then recurses into each sub-option, so the whole second-level list is
 * built in one call. The getters hand back these fields. `hasSecondOptions` and `isValid` let
 * callers skip entries that have no sub-reasons or lack an id or name.
 */
package com.ss.union.game.sdk.ad.ad_mediation.bean;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.FilterWord;

import java.util.ArrayList;
import java.util.List;

/**
 * 过滤词对象
 */
public class LGMediationAdFilterWord {
    public String mId; // filter word id
    public String mName; // filter word name
    public boolean mIsSelected; // 是否被选中
    public List<LGMediationAdFilterWord> mOptions = new ArrayList<>(); //二级过滤词

    /**
     * A null option leaves id and name null, the flag false and `mOptions` an empty list, so
     * `isValid` then returns false.
     */
    public LGMediationAdFilterWord(FilterWord option) {
        if (option == null) {
            return;
        }
        mId = option.getId();
        mName = option.getName();
        mIsSelected = option.getIsSelected();
        // Each child is converted by this same constructor, so nesting of any depth is copied.
        if (option.getOptions() != null) {
            for (FilterWord subOption : option.getOptions()) {
                mOptions.add(new LGMediationAdFilterWord(subOption));
            }
        }
    }

    public String getId() {
        return mId;
    }

    public boolean getIsSelected() {
        return mIsSelected;
    }

    public String getName() {
        return mName;
    }

    public List<LGMediationAdFilterWord> getOptions() {
        return mOptions;
    }

    /**
     * 是否有二级原因
     */
    public boolean hasSecondOptions() {
        return mOptions != null && !mOptions.isEmpty();
    }

    public boolean isValid() {
        // Both id and name must be non-empty; an entry with only a name fails.
        return !TextUtils.isEmpty(mId) && !TextUtils.isEmpty(mName);
    }
}
