package com.bralalor.kiplingkorea.manager;

import com.bralalor.kiplingkorea.model.ColorTheme;

public class ThemeManager {
    public static volatile ThemeManager instance = new ThemeManager();
    private ColorTheme theme;

    private ThemeManager() {
    }

    private ColorTheme createDefaultTheme() {
        ColorTheme colorTheme = new ColorTheme();
        // ColorTheme keeps only the primary, primary text and accent colours; the button and
        // accent text values set here are discarded.
        colorTheme.setPrimaryColor("#D84067");
        colorTheme.setPrimaryTextColor("#ffffff");
        colorTheme.setAccentTextColor("#EC174F");
        colorTheme.setAccentColor("#ffffff");
        colorTheme.setButtonColor("#EC174F");
        colorTheme.setButtonTextColor("#ffffff");
        return colorTheme;
    }

    public static ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    public ColorTheme getTheme() {
        if (this.theme == null) {
            this.theme = createDefaultTheme();
        }
        return this.theme;
    }
}
