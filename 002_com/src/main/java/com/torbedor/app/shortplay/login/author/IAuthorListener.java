/*
 * The callback contract for a third-party authorization's outcome, keyed by its type.
 */
package com.torbedor.app.shortplay.login.author;

/** Told a third-party authorization's end: status 1 ok, 2 cancel, 3 error; token on success, msg on error. */
public interface IAuthorListener {
    void onAuthorCallback(String authorType, int status, AuthAccessToken token, String msg);
}
