/*
 * Holds the text, images and optional express view of one feed ad as public fields, filled once by
 * the constructor and read through getters. Title, description and icon URL are final. The other
 * fields stay writable after construction.
 */
package com.ss.union.game.sdk.ad.ad_mediation.bean;

import android.view.View;

import java.util.List;

public class LGMediationFeedAdInfo {

    public final String title;
    public final String description;
    public final String iconUrl;
    public int imageWidth;
    public int imageHeight;
    public String imageUrl;
    public List<String> imageList;
    public String actionText;
    public String source;
    public View expressView;

    /**
     * Parameter order differs from field order: `imageUrl` comes before width and height, and
     * `expressView` before `imageList`, so positional callers must follow this signature exactly.
     */
    public LGMediationFeedAdInfo(String title, String description, String iconUrl, String imageUrl, int imageWidth, int imageHeight, String actionText, View expressView, List<String> imageList, String source) {
        this.title = title;
        this.description = description;
        this.iconUrl = iconUrl;
        this.imageUrl = imageUrl;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.actionText = actionText;
        this.expressView = expressView;
        this.imageList = imageList;
        this.source = source;
    }

    // ========== Getters ==========

    public String getActionText() {
        return actionText;
    }

    public String getDescription() {
        return description;
    }

    public View getExpressView() {
        return expressView;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    /**
     * Returns the stored list reference itself, so changes through it show up in this object.
     */
    public List<String> getImageList() {
        return imageList;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public String getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }
}
