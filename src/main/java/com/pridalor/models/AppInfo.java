/*
 * Mutable model for one installed app: label, package name, description text and icon Drawable.
 * AppScanner fills all four for each app it keeps, with either "System application" or "Third
 * party application" as the description.
 */
package com.pridalor.models;

import android.graphics.drawable.Drawable;

public class AppInfo {
    public String getName() {
        return name;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String name;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    private String packageName;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    private String description;

    public Drawable getIcon() {
        return icon;
    }

    private Drawable icon;

}
