/*
 * Feeds a fixed array of time labels to a Spinner: each item is the label string and its id is its
 * index, and both the closed view and the drop-down rows come from bindView with the platform's
 * spinner layouts.
 */
package com.pridalor.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Spinner adapter for the blink reminder times; the selected position is what the screens save.
 */
public class BlinkTimeAdapter extends BaseAdapter {

    private final String[] times;

    public BlinkTimeAdapter(String[] times) {
        this.times = times;
    }

    @Override
    public int getCount() {
        return times.length;
    }

    @Override
    public Object getItem(int position) {
        return times[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * Reuses convertView when the spinner passes one and only resets its text; the cast holds
     * because both platform layouts have a TextView as their root.
     */
    private View bindView(int position, View convertView, ViewGroup parent, int layout) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        view.setText(times[position]);
        return view;
    }
}
