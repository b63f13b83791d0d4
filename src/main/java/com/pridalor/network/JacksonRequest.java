package com.pridalor.network;

import com.a.a.a.e;
import com.a.a.a.i;
import com.a.a.k;
import com.a.a.m;
import com.a.a.p;
import com.google.firebase.crash.FirebaseCrash;

import java.util.Map;

public class JacksonRequest<T> extends i<T> {
    /**
     * Kept because generic T is erased at runtime; Jackson needs the concrete class to map into.
     */
    private Class<T> clazz;

    public JacksonRequest(int method, String url, Object body, final Class<T> clazz, p.b<T> listener, p.a_2 errorListener) {
        // A null body stays null; toJson also yields null when serialization fails.
        super(method, url,
                body == null ? null : JsonUtils.toJson(body), listener, errorListener);
        this.clazz = clazz;
    }

    // Parses the network response body into the target class
    @Override
    protected p<T> a(k response) {
        // Any decoding or mapping exception is caught and wrapped in m, so none escapes this
        // method.
        try {
            String json = new String(response.b, e.a(response.c));
            T obj = JsonUtils.fromJson(json, clazz);

            return p.a(obj, e.a(response));
        } catch (Exception e) {
            FirebaseCrash.a(e.toString());

            return p.a(new m(e));
        }
    }

    @Override
    public Map<String, String> g() {
        return super.g();
    }

    @Override
    protected Map<String, String> k() {
        return super.k();
    }
}
