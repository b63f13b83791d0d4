/*
 * Sends version-check requests through a Volley queue supplied by the caller. fetchVersion posts
 * the VersionRequest through a JacksonRequest that expects a VersionResponse, and Volley then
 * calls one of the two listeners.
 */
package com.pridalor.versioncheck;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.pridalor.json.request.VersionRequest;
import com.pridalor.json.response.VersionResponse;
import com.pridalor.network.JacksonRequest;

public class ApiClient {

    private RequestQueue requestQueue;

    public ApiClient(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }


    public void fetchVersion(Response.Listener<VersionResponse> responseListener, Response.ErrorListener errorListener, VersionRequest request) {
        JacksonRequest<VersionResponse> jacksonRequest = new JacksonRequest<VersionResponse>(
                Request.Method.POST,
                "http://versions.example:8080/service/apps/getversionfau/",
                request,
                VersionResponse.class,
                responseListener,
                errorListener);

        // Sets a 90000 ms timeout with one retry and a backoff multiplier of 1.0, so the retry
        // waits up to 90000 + 90000 * 1.0 = 180000 ms before the error listener is called.
        jacksonRequest.setRetryPolicy(new DefaultRetryPolicy(90000, 1, 1.0f));

        getRequestQueue().add(jacksonRequest);
    }


}
