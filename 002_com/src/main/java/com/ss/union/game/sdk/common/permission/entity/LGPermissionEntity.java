/*
 * A plain holder for a permission name and the reason text shown before asking for it.
 */
package com.ss.union.game.sdk.common.permission.entity;

/**
 * A permission to ask for, with the text that tells the user why.
 */
public class LGPermissionEntity {
    public String permission;
    public String content;
}
