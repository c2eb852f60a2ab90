/*
 * Clears a per-type token store: each authorization type has its own private SharedPreferences
 * file, named by a fixed prefix plus the type.
 */
package com.torbedor.app.shortplay.login.author;

import android.content.Context;

/** Where a third-party token of each authorization type is kept. */
public class AccessTokenKeeper {
    private static final String PREFS_NAME = "author_access_token_";

    /** Forgets the token kept for authorType. */
    public static void clear(Context context, String authorType) {
        // A null context is ignored.
        if (context == null) {
            return;
        }
        context.getSharedPreferences(PREFS_NAME + authorType, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
