/*
 * Routes clicks on list items to the home screen, where the clicked position picks a menu action.
 */
package com.bralalor.kiplingkorea.activity;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final HomeActivity homeActivity;

    ItemClickListener(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        // Only the zero-based position is forwarded, so each action depends on adapter order.
        this.homeActivity.handleMenuAction(i);
    }
}
