/*
 * Volley request that sends an optional body as JSON and maps the response body into a
 * caller-given class with Jackson through JsonUtils. The constructor serializes the body up front
 * and passes null when there is none. parseNetworkResponse runs on a Volley worker thread: it
 * decodes the bytes with the charset from the response headers and returns either a success with
 * cache headers or a ParseError, which Volley passes to the error listener.
 */
package com.pridalor.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.firebase.crash.FirebaseCrash;

import java.util.Map;

public class JacksonRequest<T> extends JsonRequest<T> {
    /**
     * Target type for fromJson; passing a Class keeps the type available at runtime despite
     * erasure.
     */
    private Class<T> clazz;

    public JacksonRequest(int method, String url, Object body, final Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url,
                body == null ? null : JsonUtils.toJson(body), listener, errorListener);
        this.clazz = clazz;
    }

    // Parses the network response body into the target class
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        // Any decoding or mapping exception is caught and wrapped in ParseError, so none escapes this
        // method.
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            T obj = JsonUtils.fromJson(json, clazz);

            return Response.success(obj, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            FirebaseCrash.log(e.toString());

            return Response.error(new ParseError(e));
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return super.getHeaders();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return super.getParams();
    }
}
