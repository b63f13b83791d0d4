/*
 * Plain mutable model that pairs an app's display name with its package name, the type
 * AppListCallback delivers in lists.
 */
package com.pridalor.models;

public class AppEntry {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    private String packageName;
}
