/*
 * Lazily created singleton that opens the personal-info protection web page and the protocol page.
 * For the protection page it takes the URL from the identify config, falling back to a built-in
 * default when that is empty. It then fires the caller's onShow, keeps the callback for
 * getPersonalWindowCallback, and hands the URL and callback to PersonalProtectionFragment, which
 * calls onClose when it closes.
 */
package com.ss.union.game.sdk.core.base.personalProtection;

import android.text.TextUtils;

import com.ss.union.game.sdk.common.util.ToastUtils;
import com.ss.union.game.sdk.core.base.config.GameOptionConfig;

public class LGPersonalProtectionServiceImpl implements LGPersonalProtectionService {

    public static volatile LGPersonalProtectionServiceImpl instance;
    public LGPersonalWindowCallback personalWindowCallback;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads from each creating one.
     */
    public static LGPersonalProtectionServiceImpl getInstance() {
        if (instance == null) {
            synchronized (LGPersonalProtectionServiceImpl.class) {
                if (instance == null) {
                    instance = new LGPersonalProtectionServiceImpl();
                }
            }
        }
        return instance;
    }

    public LGPersonalWindowCallback getPersonalWindowCallback() {
        return personalWindowCallback;
    }

    @Override
    public void openPersonalPrivacySettingWindow(LGPersonalWindowCallback callback) {
        String personalProtectionUrl;
        if (!TextUtils.isEmpty(GameOptionConfig.GameOption.IdentifyConfig.infoUrl())) {
            personalProtectionUrl = GameOptionConfig.GameOption.IdentifyConfig.infoUrl();
        } else {
            personalProtectionUrl = "https://platform.example/sdkWeb/distribution/identify";
        }

        if (TextUtils.isEmpty(personalProtectionUrl)) {
            ToastUtils.getInstance().toast("personalProtectionUrl == null");
            return;
        }
        // onShow fires before the fragment is shown. The stored callback is replaced on every
        // call, even with null.
        if (callback != null) {
            callback.onShow();
        }
        setPersonalWindowCallback(callback);
        PersonalProtectionFragment.show(personalProtectionUrl, callback);
    }

    @Override
    public void openProtocolWindow(String link) {
        ProtocolFragment.show(link);
    }

    public void setPersonalWindowCallback(LGPersonalWindowCallback personalWindowCallback) {
        this.personalWindowCallback = personalWindowCallback;
    }
}
