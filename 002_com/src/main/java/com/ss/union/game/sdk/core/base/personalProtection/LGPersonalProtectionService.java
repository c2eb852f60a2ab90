/*
 * Opens the personal privacy settings window, and opens the protocol page for a link.
 */
package com.ss.union.game.sdk.core.base.personalProtection;

public interface LGPersonalProtectionService {
    void openPersonalPrivacySettingWindow(LGPersonalWindowCallback callback);

    void openProtocolWindow(String link);
}
