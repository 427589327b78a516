/*
 * A plain StringRequest: the method, url and listeners pass straight to Volley, and the response
 * arrives as a string.
 */
package kz.dallalix.densaulyqapp.Volley;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

public class GetRequest extends StringRequest {
    public GetRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }
}
