/*
 * Holds a version name and package name, set only by the constructor, for Jackson to serialize
 * from its annotated private fields, since there are no getters.
 */
package com.pridalor.json.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class VersionRequest {
    public VersionRequest(String versionName, String packageName) {
        this.versionName = versionName;
        this.packageName = packageName;
    }

    @JsonProperty("versionName")
    private String versionName;
    @JsonProperty("packageName")
    private String packageName;
}
