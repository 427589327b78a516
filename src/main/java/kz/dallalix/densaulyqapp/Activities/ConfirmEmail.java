/*
 * Lets the user submit a confirmation code. doConfirm checks that the field is not empty, builds a
 * URL-encoded query from Globals.PHONE and the typed code, and queues a GET to the confirm
 * endpoint through VolleySingleton. While the request runs, showProgress swaps the button for a
 * spinner, and the callbacks built in getData swap them back. Any successful response opens
 * LoginActivity, while an error shows a network toast.
 */
package kz.dallalix.densaulyqapp.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import kz.dallalix.densaulyqapp.R;
import kz.dallalix.densaulyqapp.Utils.Globals;
import kz.dallalix.densaulyqapp.Volley.GetRequest;
import kz.dallalix.densaulyqapp.Volley.VolleySingleton;

public class ConfirmEmail extends AppCompatActivity {
    /**
     * These views are bound in onCreate and used by doConfirm, showProgress and hideProgress, so
     * the layout must contain the code, progress and confirm_btn ids.
     */
    private EditText codeField;
    private ProgressBar progress;
    private Button confirmBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_email);
        final Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Подтвердить код");
        }
        codeField = findViewById(R.id.code);
        progress = findViewById(R.id.progress);
        confirmBtn = findViewById(R.id.confirm_btn);
    }

    /**
     * The View parameter is ignored.
     */
    public void doConfirm(View view) {
        boolean cancel = false;
        View focusView = null;

        // Store values at the time of the confirm attempt.
        String code = codeField.getText().toString();

        // Only emptiness is checked, so a code made only of spaces passes and is sent as typed.
        if (TextUtils.isEmpty(code)) {
            codeField.setError(getString(R.string.empty_field_error));
            focusView = codeField;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt confirmation and focus the
            // form field with an error.
            focusView.requestFocus();
        } else {
            showProgress();
            // Tiny query builder
            StringBuilder postDataBuilder = new StringBuilder();
            Map<String, Object> params = new HashMap<>();
            params.put("login",Globals.PHONE);
            params.put("code", code);
            // HashMap gives no fixed key order, so login and code may appear in either order in
            // the query. A null value, such as an unset Globals.PHONE, is skipped and its key is
            // left out.
            for (String key : params.keySet()) {
                Object value = params.get(key);
                if (value == null)
                    continue;
                try {
                    // For example, the code "12 34" encodes to "12+34" and yields "code=12+34".
                    // The catch cannot fire in practice, because every Java platform must support
                    // UTF-8.
                    String encoded = URLEncoder.encode(String.valueOf(value), "UTF-8");
                    // The ampersand goes before every pair except the first, so the query has no
                    // leading or trailing separator.
                    if (postDataBuilder.length() > 0) {
                        postDataBuilder.append("&");
                    }
                    postDataBuilder.append(key);
                    postDataBuilder.append("=");
                    postDataBuilder.append(encoded);
                } catch (UnsupportedEncodingException e) {
                    continue;
                }
            }
            GetRequest getRequest = getData(Globals.SERVER + "/MedappAdmin/ws/api/confirm?" + postDataBuilder.toString());
            VolleySingleton.getInstance(this.getApplicationContext()).addToRequestQueue(getRequest);
        }
    }

    private void showProgress(){
        progress.setVisibility(View.VISIBLE);
        // Hiding the button keeps it from being tapped again until a callback calls hideProgress.
        confirmBtn.setVisibility(View.GONE);
    }

    private void hideProgress(){
        progress.setVisibility(View.GONE);
        confirmBtn.setVisibility(View.VISIBLE);
    }

    private GetRequest getData(String url){
        return new GetRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The body is only logged, so any successful reply leads to LoginActivity whatever
                // it contains.
                Log.e("response", response);
                Intent startIntent = new Intent(ConfirmEmail.this, LoginActivity.class);
                startActivity(startIntent);
                hideProgress();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Both callbacks call hideProgress, so the button comes back whether the request
                // succeeds or fails.
                hideProgress();
                Toast.makeText(getApplicationContext(), "Ошибка сети", Toast.LENGTH_LONG).show();
                if (error.getMessage() != null)
                    Log.e("Profile", error.getMessage());
            }
        });
    }
}
