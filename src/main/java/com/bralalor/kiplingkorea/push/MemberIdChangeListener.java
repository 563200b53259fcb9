/*
 * Settings listener that saves a new member ID to preferences as soon as it is entered, then
 * refreshes the summaries so the screen shows it.
 */
package com.bralalor.kiplingkorea.push;

import android.preference.Preference;

class MemberIdChangeListener implements Preference.OnPreferenceChangeListener {
    final PreferenceActivity preferenceActivity;

    MemberIdChangeListener(PreferenceActivity preferenceActivity) {
        this.preferenceActivity = preferenceActivity;
    }

    @Override // android.preference.Preference.OnPreferenceChangeListener
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        this.preferenceActivity.editor.putString(this.preferenceActivity.memberIdKey, newValue.toString()).commit();
        this.preferenceActivity.refreshSummaries();
        // Returning true lets the preference also keep the new value.
        return true;
    }
}
