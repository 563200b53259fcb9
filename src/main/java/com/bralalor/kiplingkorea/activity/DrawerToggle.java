/*
 * Wraps the support library's ActionBarDrawerToggle for a DrawerLayout, passing the activity,
 * layout and three int resource arguments to the superclass.
 */
package com.bralalor.kiplingkorea.activity;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

class DrawerToggle extends android.support.v4.app.ActionBarDrawerToggle {

    DrawerToggle(HomeActivity homeActivity, Activity activity, DrawerLayout drawerLayout, int i, int i2, int i3) {
        super(activity, drawerLayout, i, i2, i3);
    }

    /**
     * There is no super call, so the base class's open and close handling does not run.
     */
    @Override
    public void onDrawerOpened(View view) {
    }

    @Override
    public void onDrawerClosed(View view) {
    }
}
