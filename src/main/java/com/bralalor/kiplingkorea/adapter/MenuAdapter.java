package com.bralalor.kiplingkorea.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralalor.kiplingkorea.R;
import com.bralalor.kiplingkorea.model.NavDrawerItem;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List<NavDrawerItem> items;

    public MenuAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
    }

    public void clear() {
        this.items = null;
        this.inflater = null;
        this.activity = null;
    }

    @Override
    public int getCount() {
        List<NavDrawerItem> list = this.items;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public NavDrawerItem getItem(int i) {
        List<NavDrawerItem> list = this.items;
        if (list != null) {
            return list.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id, so ids change when setItems replaces the list.
        return (long) i;
    }

    public void setItems(ArrayList<NavDrawerItem> arrayList) {
        this.items = arrayList;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled row is reused unchanged and only refilled below; a fresh row is inflated with
        // no parent, so it is not attached here.
        if (view == null) {
            view = this.inflater.inflate(R.layout.row_menu, (ViewGroup) null);
        }
        // Unlike getItem, this reads the list without a null check; it relies on the list asking
        // for views only at positions below getCount.
        NavDrawerItem navDrawerItem = this.items.get(i);
        TextView textView = (TextView) view.findViewById(R.id.text_name);
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        textView.setText(navDrawerItem.getName());
        imageView.setImageResource(navDrawerItem.getIconRes());
        return view;
    }
}
