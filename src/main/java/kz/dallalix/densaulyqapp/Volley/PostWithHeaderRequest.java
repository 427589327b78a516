/*
 * On top of the inherited header handling, setData stores a string that getBody encodes as UTF-8
 * under a JSON content type. The text is sent as given, with no check that it is JSON.
 */
package kz.dallalix.densaulyqapp.Volley;

import com.android.volley.Response;

import java.nio.charset.StandardCharsets;

// Headers as GetWithHeadersRequest, and the data as a JSON body
public class PostWithHeaderRequest extends GetWithHeadersRequest {
    /**
     * With no setData call the body stays empty, zero bytes.
     */
    private String data = "";

    public PostWithHeaderRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        return data.getBytes(StandardCharsets.UTF_8);
    }
}
