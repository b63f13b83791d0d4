/*
 * Binds each scanned AppInfo to a row showing its icon, its name and description, and a toggle
 * whose checked state mirrors whether AppFilterStore holds that package. Changing a toggle that is
 * shown stores the package's listed flag at once. If AppSettings says accessibility is off, it
 * also sends the user to the notification listener or accessibility settings with request code 5,
 * so the result returns to the hosting activity's onActivityResult. The filter store is opened in
 * the constructor and opened again before each write.
 */
package com.pridalor.adapters;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crash.FirebaseCrash;
import com.pridalor.flashalertsultimate.R;
import com.pridalor.models.AppInfo;
import com.pridalor.storage.AppFilterStore;
import com.pridalor.storage.AppSettings;

import java.util.ArrayList;

public class AppsAdapter extends RecyclerView.Adapter {

    /**
     * The same list object the activity passed in; the adapter reads it by position and never
     * changes it.
     */
    private final ArrayList<AppInfo> apps;
    private final Activity activity;
    private AppFilterStore filterStore;
    private final AppSettings prefs;
    private FirebaseAnalytics analytics;

    public static class AppViewHolder extends RecyclerView.ViewHolder {

        protected CompoundButton toggle;
        protected ImageView icon;
        protected TextView label;
        private ViewGroup container;
        private CardView card;

        public AppViewHolder(View v) {
            super(v);

            container = (ViewGroup) v;
            label = v.findViewById(R.id.label);
            toggle = v.findViewById(R.id.adpter);
            icon = v.findViewById(R.id.imageView1);

            card = v.findViewById(R.id.main);

        }
    }

    public AppsAdapter(Activity activity, ArrayList<AppInfo> apps) {
        this.activity = activity;
        this.apps = apps;
        this.filterStore = new AppFilterStore(activity);
        this.filterStore.open();
        prefs = new AppSettings(this.activity);
        analytics = FirebaseAnalytics.getInstance(activity);
    }


    @Override
    public int getItemCount() {
        return apps.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return inflateViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {

        bindViewHolder((AppViewHolder) viewHolder, pos);

    }

    /**
     * A new listener replaces the recycled holder's old one before setChecked, so any change event
     * is handled for this row. The listener writes only while the toggle is shown, and it reads
     * the adapter position at event time rather than the bound pos.
     */
    public void bindViewHolder(final AppViewHolder holder, int pos) {

        holder.toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isShown()) {

                    // Both branches store the choice; only when accessibility is not recorded as
                    // on does it also open a settings screen.
                    if (prefs.isAccessibility()) {
                        filterStore.open();
                        filterStore.setPackageListed(apps.get(holder.getAdapterPosition()).getPackageName(), isChecked);
                    } else {
                        filterStore.open();
                        filterStore.setPackageListed(apps.get(holder.getAdapterPosition()).getPackageName(), isChecked);
                        openNotificationAccess(activity);
                    }
                }
            }
        });
        holder.icon.setImageDrawable(apps.get(holder.getAdapterPosition()).getIcon());
        holder.label.setText(apps.get(holder.getAdapterPosition()).getName() + "\n" +
                apps.get(holder.getAdapterPosition()).getDescription());
        // The checked state comes from the filter store, so the toggle reflects stored choices
        // rather than any field of AppInfo.
        holder.toggle.setChecked(filterStore.containsPackage(apps.get(holder.getAdapterPosition()).getPackageName()));
    }

    public AppViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_apps_list, parent, false);

        return new AppViewHolder(v);

    }

    /**
     * Above JELLY_BEAN_MR1 the notification listener screen is used, otherwise the accessibility
     * screen.
     */
    private void openNotificationAccess(Activity activity) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            openNotificationListenerSettings(activity);
        } else {
            openAccessibilitySettings(activity);
        }
    }

    /**
     * If starting the listener screen throws, the error goes to crash logs and analytics and the
     * accessibility screen is tried instead; a second failure is only logged.
     */
    private void openNotificationListenerSettings(Activity activity) {
        try {
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            activity.startActivityForResult(intent, 5);
        } catch (Exception e) {
            FirebaseCrash.log(e.toString());
            logSettingsError();
            try {
                openAccessibilitySettings(activity);
            } catch (Exception e2) {
                FirebaseCrash.log(e2.toString());
                logSettingsError();
            }
        }
    }

    private void openAccessibilitySettings(Activity activity ) {
        Intent intent;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR) {
            intent = new Intent( Settings.ACTION_ACCESSIBILITY_SETTINGS);
        } else {
            intent = new Intent( Settings.ACTION_ACCESSIBILITY_SETTINGS);
        }

        activity.startActivityForResult(intent, 5);
    }

    /**
     * Records an ERROR_LISTENER_SETTINGS analytics event that tags the failed settings action.
     */
    private void logSettingsError() {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "ACTION_NOTIFICATION_LISTENER_SETTINGS");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "error");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "activity not found");
        analytics.logEvent("ERROR_LISTENER_SETTINGS", bundle);
    }

}
