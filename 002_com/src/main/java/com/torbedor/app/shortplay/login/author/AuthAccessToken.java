/*
 * A mutable holder whose type is fixed at construction; the uid and token are filled in
 * afterwards.
 */
package com.torbedor.app.shortplay.login.author;

/** What a third-party authorization gives back: the user id (WeChat: the auth code) and the access token. */
public class AuthAccessToken {
    public final String mAuthorType;
    public String mUid;
    public String mAccessToken;

    public AuthAccessToken(String authorType) {
        mAuthorType = authorType;
    }
}
