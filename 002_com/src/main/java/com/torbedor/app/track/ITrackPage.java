/*
 * Supplies the page name and type that PageTrack exposes as trackPage.
 */
package com.torbedor.app.track;

/** A page events name as their page and page type. */
public interface ITrackPage {
    String getPageName();

    String getPageType();
}
