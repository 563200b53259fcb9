/*
 * Holds a drawer row's label and icon resource id; the no-argument constructor leaves the name
 * null and the icon 0.
 */
package com.bralalor.kiplingkorea.model;

public class NavDrawerItem {
    private int iconRes;
    private String name;

    public NavDrawerItem() {
    }

    public NavDrawerItem(String name, int iconRes) {
        this.name = name;
        this.iconRes = iconRes;
    }

    public int getIconRes() {
        return this.iconRes;
    }

    public String getName() {
        return this.name;
    }
}
