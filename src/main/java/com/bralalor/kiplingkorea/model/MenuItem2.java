package com.bralalor.kiplingkorea.model;

public class MenuItem2 {
    private int iconRes;
    private String name;

    public MenuItem2() {
    }

    public MenuItem2(String name, int iconRes) {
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
