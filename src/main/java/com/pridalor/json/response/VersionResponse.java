/*
 * Jackson-mapped holder for a response with version and responseCode strings; the empty
 * constructor lets Jackson create it.
 */
package com.pridalor.json.response;

import com.fasterxml.jackson.annotation.JsonProperty;

public class VersionResponse {
    public VersionResponse() {
    }

    public String getVersion() {
        return this.version;
    }

    public String getResponseCode() {
        return this.responseCode;
    }
    @JsonProperty("version")
    private String version;
    @JsonProperty("responseCode")
    private String responseCode;
}
