/*
 * Checks that JacksonRequest writes its request object as the JSON body and reads response bytes
 * into the given class, giving a ParseError on bad JSON.
 */
package com.pridalor.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.pridalor.json.request.VersionRequest;
import com.pridalor.json.response.VersionResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class JacksonRequestTest {

    /**
     * Method 1 is Volley's POST; the listeners are null because the tests call getBody and
     * parseNetworkResponse directly and no response is ever delivered.
     */
    private final JacksonRequest<VersionResponse> request = new JacksonRequest<>(1, "http://versions.example:8080/",
            new VersionRequest("1.2.1", "com.pridalor.flashalertsultimate"), VersionResponse.class, null, null);

    @Test
    public void bodyIsTheRequestAsJson() {
        assertEquals("{\"versionName\":\"1.2.1\",\"packageName\":\"com.pridalor.flashalertsultimate\"}",
                new String(request.getBody(), StandardCharsets.UTF_8));
    }

    @Test
    public void goodBodyParsesIntoTheResponse() {
        // The unknown field extra is ignored rather than failing the parse, and responseCode stays
        // the string "1".
        Response<VersionResponse> response = request.parseNetworkResponse(new NetworkResponse(
                "{\"responseCode\":\"1\",\"version\":\"1.3.0\",\"extra\":true}".getBytes(StandardCharsets.UTF_8)));

        assertTrue(response.isSuccess());
        assertEquals("1", response.result.getResponseCode());
        assertEquals("1.3.0", response.result.getVersion());
    }

    @Test
    public void malformedBodyGivesAnErrorResponse() {
        // The body stops right after a key, so the JSON can never be completed.
        Response<VersionResponse> response = request.parseNetworkResponse(new NetworkResponse(
                "{\"responseCode\":".getBytes(StandardCharsets.UTF_8)));

        assertFalse(response.isSuccess());
        assertTrue(response.error instanceof ParseError);
    }
}
