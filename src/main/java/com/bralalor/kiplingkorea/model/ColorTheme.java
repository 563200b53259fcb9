package com.bralalor.kiplingkorea.model;

import java.io.Serializable;

public class ColorTheme implements Serializable {
    private String accentColor;
    private String primaryColor;
    private String primaryTextColor;

    public String getAccentColor() {
        return this.accentColor;
    }

    public String getPrimaryColor() {
        return this.primaryColor;
    }

    public String getPrimaryTextColor() {
        return this.primaryTextColor;
    }

    /**
     * With the default theme this returns "#ffffff", the value given to setAccentColor.
     */
    public String getBackgroundColor() {
        return this.accentColor;
    }

    public String getTextColor() {
        return this.primaryTextColor;
    }

    public void setAccentColor(String color) {
        this.accentColor = color;
    }

    public void setAccentTextColor(String color) {
    }

    public void setButtonColor(String color) {
    }

    public void setButtonTextColor(String color) {
    }

    public void setPrimaryColor(String color) {
        this.primaryColor = color;
    }

    public void setPrimaryTextColor(String color) {
        this.primaryTextColor = color;
    }
}
