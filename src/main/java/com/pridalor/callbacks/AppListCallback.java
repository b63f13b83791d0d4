/*
 * Callback that receives a whole loaded list of AppEntry objects.
 */
package com.pridalor.callbacks;

import java.util.ArrayList;

import com.pridalor.models.AppEntry;

public interface AppListCallback {
    void onAppsLoaded(ArrayList<AppEntry> list);
}
