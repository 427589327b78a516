/*
 * Builds the multipart body in memory on each getBody call: the id part, then the file part's
 * header marked image/jpeg, the raw file bytes and the closing boundary. getBodyContentType names
 * the same boundary so the receiver can split the parts. A failure to read the file is thrown as
 * AuthFailureError, the only checked exception getBody may throw, so it travels on as a Volley
 * error.
 */
package kz.dallalix.densaulyqapp.Volley;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

// Uploads the file and its owner's id as multipart/form-data, parts "file" and "id"
public class PostImageRequest extends StringRequest {
    /**
     * Static, so it is fixed once when the class loads and shared by every instance; the header
     * and the body always use the same value.
     */
    private static final String BOUNDARY = "densaulyq-" + System.currentTimeMillis();
    private final File file;
    private final String id;

    public PostImageRequest(int method, String url, File file, String id, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.file = file;
        this.id = id;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // Every part opens with "--" plus the boundary and a CRLF, and its headers end with an
            // empty line before the content.
            write(body, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"id\"\r\n\r\n" + id + "\r\n");
            write(body, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + file.getName()
                    + "\"\r\nContent-Type: image/jpeg\r\n\r\n");
            // The whole file is loaded into memory, so the body is as large as the file plus the
            // part headers.
            body.write(Files.readAllBytes(file.toPath()));
            // The leading CRLF ends the file data, and the "--" after the boundary marks the last
            // part.
            write(body, "\r\n--" + BOUNDARY + "--\r\n");
            return body.toByteArray();
        } catch (IOException e) {
            throw new AuthFailureError("cannot read " + file, e);
        }
    }

    /**
     * The three-argument write on ByteArrayOutputStream throws no IOException, unlike
     * write(byte[]). Text is encoded as UTF-8, so a non-ASCII id or file name is sent as UTF-8
     * bytes.
     */
    private static void write(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        out.write(bytes, 0, bytes.length);
    }
}
