/*
 * Collects a phone number and password, refuses to go on while either is empty, saves the phone
 * and the password's hash to the default shared preferences and opens MainActivity. openConfirm
 * takes another path: it puts the typed phone into Globals.PHONE and opens ConfirmEmail without
 * any checks. Both click handlers read the fields that onCreate binds, so they depend on onCreate
 * having run first.
 */
package kz.dallalix.densaulyqapp.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import kz.dallalix.densaulyqapp.R;
import kz.dallalix.densaulyqapp.Utils.Globals;
import kz.dallalix.densaulyqapp.Utils.Utilities;

public class LoginActivity extends AppCompatActivity {
    private EditText phoneField;
    private EditText passwordField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        phoneField = findViewById(R.id.phone);
        passwordField = findViewById(R.id.password);
    }

    public void doLogin(View view) {
        String phone = phoneField.getText().toString();
        String password = passwordField.getText().toString();
        // The phone is checked first, so when both fields are empty only the phone field gets the
        // error and focus; returning at the first empty field means nothing is saved and no screen
        // opens.
        for (EditText field : new EditText[]{phoneField, passwordField}) {
            if (TextUtils.isEmpty(field.getText())) {
                field.setError(getString(R.string.empty_field_error));
                field.requestFocus();
                return;
            }
        }
        // PatientActivity sends these with every request; the password only as its sha256, the form the server takes
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                .putString("phone", phone)
                .putString("password", Utilities.sha256(password))
                .apply();
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the next screen can already read the values.
        startActivity(new Intent(this, MainActivity.class));
    }

    public void openConfirm(View view) {
        // The field is taken as typed, even when empty.
        Globals.PHONE = phoneField.getText().toString();
        startActivity(new Intent(this, ConfirmEmail.class));
    }
}
