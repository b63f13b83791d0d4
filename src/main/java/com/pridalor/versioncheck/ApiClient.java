package com.pridalor.versioncheck;

import com.a.a.e;
import com.a.a.o;
import com.a.a.p;
import com.pridalor.j.request.VersionRequest;
import com.pridalor.j.response.VersionResponse;
import com.pridalor.network.JacksonRequest;

public class ApiClient {

    private o requestQueue;

    public ApiClient(o requestQueue) {
        this.requestQueue = requestQueue;
    }

    public o getRequestQueue() {
        return requestQueue;
    }


    public void fetchVersion(p.b<VersionResponse> responseListener, p.a_2 errorListener, VersionRequest request) {
        JacksonRequest<VersionResponse> jacksonRequest = new JacksonRequest<VersionResponse>(
                1, // HTTP method code
                "http://versions.example:8080/service/apps/getversionfau/",
                request,
                VersionResponse.class,
                responseListener,
                errorListener);

        jacksonRequest.a(new e(90000, 1, 1.0f));

        getRequestQueue().a(jacksonRequest);
    }


}
