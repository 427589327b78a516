/*
 * Headers start out as an empty map. setCredentials replaces it with the caller's map, which
 * Volley reads through getHeaders when it sends the request, so credentials have to be set before
 * the request is queued.
 */
package kz.dallalix.densaulyqapp.Volley;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

// A string request that sends the credentials as request headers
public class GetWithHeadersRequest extends StringRequest {
    private Map<String, String> headers = new HashMap<>();

    public GetWithHeadersRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    public void setCredentials(Map<String, String> credentials) {
        // The map is kept rather than copied, so the caller's later changes to it are sent as
        // well.
        headers = credentials;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }
}
