/*
 * Shows a patient's questionnaire loaded from the server, either for the QR code held in
 * Globals.QR or, when started with IS_PROFILE set, for a patient login typed into a dialog.
 * onCreate binds the views and, in profile mode, opens the login dialog. onResume requests the
 * data each time the screen comes to the front once an identifier is known. getPatientInfo starts
 * an avatar download into target and queues a GET request that carries the stored phone and
 * password. The response callback fills the views and keeps the raw country, city, gender and Rh
 * codes, which openEditInfo passes with the displayed texts to EditProfileActivity. A network or
 * parse failure closes the screen with a toast.
 */
package kz.dallalix.densaulyqapp.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kz.dallalix.densaulyqapp.R;
import kz.dallalix.densaulyqapp.Utils.Globals;
import kz.dallalix.densaulyqapp.Utils.MyApplication;
import kz.dallalix.densaulyqapp.Volley.GetWithHeadersRequest;
import kz.dallalix.densaulyqapp.Volley.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

public class PatientActivity extends AppCompatActivity {

    /**
     * Intent extra key: true selects profile mode (login dialog, edit menu item, "plogin"
     * queries), while false or absent selects QR mode using Globals.QR.
     */
    public static String IS_PROFILE = "is_profile";

    private ImageView avatarImg;
    private ImageView bloodSignImg;

    private TextView fNameTv;
    private TextView lNameTv;
    private TextView oNameTv;
    private TextView bloodTypeTv;
    private TextView genderTv;
    private TextView heightTv;
    private TextView weightTv;
    private TextView birthTv;
    private TextView nationTv;
    private TextView cityTv;
    private TextView udostakTv;
    private TextView iinTv;
    private TextView contacts;
    private TextView relativeContacts;
    private TextView medInfoTv;
    private TextView diseaseTv;
    private TextView privivkaTv;
    private TextView allergyTv;
    private TextView medikamentyTv;
    private TextView strahovkaTv;

    /**
     * Raw server codes, not display text, kept so openEditInfo can hand them to the edit screen;
     * they stay empty strings until a response supplies the matching field.
     */
    private String countryCode = "";
    private String cityCode = "";
    private String genderCode = "";
    private String bloodSignCode = "";


    private SharedPreferences shared;
    private MyApplication myApplication;

    /**
     * Set only after the dialog accepts a non-empty login, so it is null until then and onResume
     * skips the request in profile mode; also forwarded to the edit screen.
     */
    private String patientLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient);

        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Анкета пациента");
        }
        myApplication = (MyApplication) getApplication();

        avatarImg = findViewById(R.id.avatar);

        fNameTv = findViewById(R.id.fname);
        lNameTv = findViewById(R.id.lname);
        oNameTv = findViewById(R.id.oname);
        bloodTypeTv = findViewById(R.id.blood_type);
        bloodSignImg = findViewById(R.id.blood_sign);
        genderTv = findViewById(R.id.gender_tv);
        heightTv = findViewById(R.id.height_tv);
        weightTv = findViewById(R.id.weight);
        birthTv = findViewById(R.id.birthdate);
        nationTv = findViewById(R.id.nationality);
        cityTv = findViewById(R.id.city);
        udostakTv = findViewById(R.id.udostak);
        iinTv = findViewById(R.id.iin);
        contacts = findViewById(R.id.contacts);
        relativeContacts = findViewById(R.id.relative_contacts);
        medInfoTv = findViewById(R.id.med_info);
        diseaseTv = findViewById(R.id.disease);
        privivkaTv = findViewById(R.id.privivka);
        allergyTv = findViewById(R.id.allergy);
        medikamentyTv = findViewById(R.id.medikamenty);
        strahovkaTv = findViewById(R.id.strahovka);

        // Source of the "phone" and "password" values sent as credentials with every patient
        // request.
        shared = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // In profile mode the first request comes from the dialog's OK button, because onResume
        // runs right after this with patientLogin still null.
        if (getIntent().getBooleanExtra(IS_PROFILE, false)){
            showPasswordDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume runs after onCreate and again whenever the screen returns to the front, such as
        // after the edit screen closes, so the data is fetched anew each time; QR mode always
        // requests.
        if (!getIntent().getBooleanExtra(IS_PROFILE, false)){
            getPatientInfo(false, Globals.QR);
        } else {
            if (patientLogin != null && !patientLogin.isEmpty()){
                getPatientInfo(true, patientLogin);
            }
        }
    }

    private void showPasswordDialog(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        final View dialogView = getLayoutInflater().inflate(R.layout.dialog_password_input, null);
        alertDialogBuilder.setView(dialogView);

        final EditText edtPassword = dialogView.findViewById(R.id.edt_password);
        final EditText edtLogin = dialogView.findViewById(R.id.edt_login);

        // only the login field is needed here
        edtPassword.setVisibility(View.GONE);

        // No negative button is set; AlertDialog is cancelable by default, and cancelling leaves
        // patientLogin null so nothing is loaded.
        alertDialogBuilder.setTitle("Логин пациента")
            .setPositiveButton("ок", (dialogInterface, i) -> {
                // An empty login only shows a toast; no request is made and patientLogin is not
                // changed.
                if (edtLogin.getText().toString().isEmpty())
                    Toast.makeText(getApplicationContext(), "Логин не может быть пустым", Toast.LENGTH_LONG).show();
                else {
                    dialogInterface.dismiss();
                    // The request is only queued here, so storing the login right after still
                    // happens before any response; the stored login lets later onResume calls
                    // reload the same patient.
                    getPatientInfo(true, edtLogin.getText().toString());
                    patientLogin = edtLogin.getText().toString();
                }
            })
            .show();
    }

    /**
     * isLogin picks the query key: the avatar URL uses "plogin=" or "qr=", the data URL "plogin="
     * or "code=". For example, isLogin false with qr "abc" gives ".../ws/api/patients?code=abc";
     * the value is appended as given.
     */
    public void getPatientInfo(boolean isLogin, String qr){
        // Picasso loads asynchronously; the image reaches avatarImg only through target's
        // onBitmapLoaded.
        Picasso.get()
            .load(Globals.SERVER + "/MedappAdmin/DownloadFileServlet?" + (isLogin ? "plogin=" : "qr=") + qr)
            .into(target);

        // Both values are null when the keys were never stored; they are handed to the request
        // through setCredentials.
        Map<String, String> params = new HashMap<>();
        params.put("login", shared.getString("phone", null));
        params.put("password", shared.getString("password", null));

        String url = Globals.SERVER + "/MedappAdmin/ws/api/patients?" + (isLogin ? "plogin=" : "code=") + qr;
        Log.e("url", url);

        GetWithHeadersRequest getWithHeadersRequest = getData(url);
        getWithHeadersRequest.setCredentials(params);

        // Queued on the shared VolleySingleton queue; the outcome arrives in the listeners built
        // by getData.
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(getWithHeadersRequest);
    }

    /**
     * Held in a field so the same Target instance receives the callbacks; a failed load does
     * nothing, leaving whatever image the avatar view already shows.
     */
    private Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            avatarImg.setImageBitmap(bitmap);
            Log.e("loaded", "load");
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable drawable) {

        }

        @Override
        public void onPrepareLoad(Drawable drawable) {

        }
    };

    /**
     * Builds the GET request whose success listener parses the patient JSON and fills the views.
     * Every field is written only when present and non-empty, so missing values leave the layout's
     * text in place. A JSONException closes the screen with a "wrong QR" toast.
     */
    private GetWithHeadersRequest getData(String url){
        return new GetWithHeadersRequest(Request.Method.GET,
                url,
                response -> {
                    try {
                    JSONObject jObj = new JSONObject(response);
                    JSONObject extraInfo = null;
                    // extraInfo is read as a string and parsed a second time as its own JSON
                    // object; it stays null when absent, which skips the whole block of extra
                    // fields further down.
                    if (jObj.has("extraInfo")){
                        extraInfo = new JSONObject(jObj.getString("extraInfo"));
                    }

                    if (jObj.has("FName") && !TextUtils.isEmpty(jObj.getString("FName"))){
                        fNameTv.setText(jObj.getString("FName"));
                    }
                    if (jObj.has("LName") && !TextUtils.isEmpty(jObj.getString("LName"))){
                        lNameTv.setText(jObj.getString("LName"));
                    }
                    if (jObj.has("MName") && !TextUtils.isEmpty(jObj.getString("MName"))){
                        oNameTv.setText(jObj.getString("MName"));
                    }
                    if (jObj.has("bloodType") && !TextUtils.isEmpty(jObj.getString("bloodType"))){
                        bloodTypeTv.setText(jObj.getString("bloodType"));
                    }
                    // Only the exact value "1" shows the positive image; any other non-empty
                    // value, such as "0", shows the negative one.
                    if (jObj.has("rhfactor") && !TextUtils.isEmpty(jObj.getString("rhfactor"))){
                        bloodSignCode = jObj.getString("rhfactor");
                        if (jObj.getString("rhfactor").equals("1")){
                            bloodSignImg.setImageResource(R.drawable.result_blood_positive);
                        } else {
                            bloodSignImg.setImageResource(R.drawable.result_blood_negative);
                        }
                    }
                    // "-1" or the literal text "null" show "not specified", "0" shows female, and
                    // any other non-empty value, for example "1", shows male; the raw value is
                    // kept in genderCode either way.
                    if (jObj.has("gender") && !TextUtils.isEmpty(jObj.getString("gender"))){
                        genderCode = jObj.getString("gender");
                        if (jObj.getString("gender").equals("-1") || jObj.getString("gender").equals("null")){
                            genderTv.setText("Не указан");
                        } else if (jObj.getString("gender").equals("0")){
                            genderTv.setText("Женский");
                        } else {
                            genderTv.setText("Мужской");
                        }
                    }
                    if (jObj.has("height") && !TextUtils.isEmpty(jObj.getString("height"))){
                        heightTv.setText(jObj.getString("height"));
                    }
                    if (jObj.has("weight") && !TextUtils.isEmpty(jObj.getString("weight"))){
                        weightTv.setText(jObj.getString("weight"));
                    }
                    if (jObj.has("birthdate") && !TextUtils.isEmpty(jObj.getString("birthdate"))){
                        birthTv.setText(jObj.getString("birthdate"));
                    }
                    // The code's index in countriesCode is used to read countriesValue, so both
                    // lists must be parallel. With codes ["10","20"] and values ["A","B"], code
                    // "20" finds index 1 and shows "B".
                    if (jObj.has("country") && !TextUtils.isEmpty(jObj.getString("country"))){
                            nationTv.setText(myApplication.countriesValue.get(findCounterByCode(jObj.getString("country"), myApplication.countriesCode)));
                        countryCode = jObj.getString("country");
                    }
                    // Same parallel-list lookup as the country, using citiesCode and citiesValue.
                    if (jObj.has("city") && !TextUtils.isEmpty(jObj.getString("city"))){
                        cityTv.setText(myApplication.citiesValue.get(findCounterByCode(jObj.getString("city"), myApplication.citiesCode)));
                        cityCode = jObj.getString("city");
                    }
                    if (jObj.has("docNum") && !TextUtils.isEmpty(jObj.getString("docNum"))){
                        udostakTv.setText(jObj.getString("docNum"));
                    }
                    if (jObj.has("docIdn") && !TextUtils.isEmpty(jObj.getString("docIdn"))){
                        iinTv.setText(jObj.getString("docIdn"));
                    }

                    // These extra fields are only filled when the nested object was present in the
                    // response.
                    if (extraInfo != null){
                        if (extraInfo.has("CONTACTS") && !TextUtils.isEmpty(extraInfo.getString("CONTACTS"))) {
                            contacts.setText(extraInfo.getString("CONTACTS"));
                        }
                        if (extraInfo.has("CONTACTS_REL") && !TextUtils.isEmpty(extraInfo.getString("CONTACTS_REL"))) {
                            relativeContacts.setText(extraInfo.getString("CONTACTS_REL"));
                        }
                        if (extraInfo.has("MED_DATA") && !TextUtils.isEmpty(extraInfo.getString("MED_DATA"))){
                            medInfoTv.setText(extraInfo.getString("MED_DATA"));
                        }
                        if (extraInfo.has("DISEASE_HISTORY") && !TextUtils.isEmpty(extraInfo.getString("DISEASE_HISTORY"))){
                            diseaseTv.setText(extraInfo.getString("DISEASE_HISTORY"));
                        }
                        if (extraInfo.has("VACCINATION_INFO") && !TextUtils.isEmpty(extraInfo.getString("VACCINATION_INFO"))){
                            privivkaTv.setText(extraInfo.getString("VACCINATION_INFO"));
                        }
                        if (extraInfo.has("ALLERGIC_REACT") && !TextUtils.isEmpty(extraInfo.getString("ALLERGIC_REACT"))){
                            allergyTv.setText(extraInfo.getString("ALLERGIC_REACT"));
                        }
                        if (extraInfo.has("MEDICINES") && !TextUtils.isEmpty(extraInfo.getString("MEDICINES"))){
                            medikamentyTv.setText(extraInfo.getString("MEDICINES"));
                        }
                        if (extraInfo.has("MED_INSUR") && !TextUtils.isEmpty(extraInfo.getString("MED_INSUR"))){
                            strahovkaTv.setText(extraInfo.getString("MED_INSUR"));
                        }
                    }
                    }catch (JSONException e) {
                        // finish is called before the toast; the toast uses the application
                        // context, so it can still show after the activity closes.
                        e.printStackTrace();
                        finish();
                        Toast.makeText(getApplicationContext(), "Не правильный QR", Toast.LENGTH_LONG).show();
                    }
                },
                error -> {
                    // Any network or server error closes the screen; the message is logged only
                    // when present, since an error may carry none.
                    finish();
                    Toast.makeText(getApplicationContext(), "Ошибка сети", Toast.LENGTH_LONG).show();
                    if (error.getMessage() != null) {
                        Log.e("Profile", error.getMessage());
                    }
                });
    }

    // returns the list size when the code is not found
    private int findCounterByCode(String code, List<String> searchArray){
        // Linear scan returning the index of the first equal entry, so duplicate codes always
        // resolve to the earliest position.
        int i = 0;
        for (String currentCode : searchArray){
            if (currentCode.equals(code)) return i;
            i++;
        }
        return i;
    }

    /**
     * Passes the texts currently shown, not the JSON, so a field never filled sends the layout's
     * default text; country, city, gender and blood sign go as raw codes, and the login is sent as
     * stored.
     */
    private void openEditInfo(){
        Intent intent = new Intent(this, EditProfileActivity.class);
        intent.putExtra(EditProfileActivity.MED_INSUR, strahovkaTv.getText().toString());
        intent.putExtra(EditProfileActivity.MEDICINES, medikamentyTv.getText().toString());
        intent.putExtra(EditProfileActivity.VACCINATION_INFO, privivkaTv.getText().toString());
        intent.putExtra(EditProfileActivity.DISEASE_HISTORY, diseaseTv.getText().toString());
        intent.putExtra(EditProfileActivity.CONTACTS_REL, relativeContacts.getText().toString());
        intent.putExtra(EditProfileActivity.CONTACTS, contacts.getText().toString());
        intent.putExtra(EditProfileActivity.DOC_IDN, iinTv.getText().toString());
        intent.putExtra(EditProfileActivity.CITY, cityCode);
        intent.putExtra(EditProfileActivity.BIRTHDATE, birthTv.getText().toString());
        intent.putExtra(EditProfileActivity.ALLERGIC_REACT, allergyTv.getText().toString());
        intent.putExtra(EditProfileActivity.MED_DATA, medInfoTv.getText().toString());
        intent.putExtra(EditProfileActivity.DOC_NUM, udostakTv.getText().toString());
        intent.putExtra(EditProfileActivity.COUNTRY, countryCode);
        intent.putExtra(EditProfileActivity.WEIGHT, weightTv.getText().toString());
        intent.putExtra(EditProfileActivity.HEIGHT, heightTv.getText().toString());
        intent.putExtra(EditProfileActivity.GENDER, genderCode);
        intent.putExtra(EditProfileActivity.BLOOD_TYPE, bloodTypeTv.getText().toString());
        intent.putExtra(EditProfileActivity.BLOOD_SIGN, bloodSignCode);
        intent.putExtra(EditProfileActivity.FNAME, fNameTv.getText().toString());
        intent.putExtra(EditProfileActivity.LNAME, lNameTv.getText().toString());
        intent.putExtra(EditProfileActivity.MNAME, oNameTv.getText().toString());
        intent.putExtra(EditProfileActivity.PATIENT_LOGIN, patientLogin);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.patient_menu, menu);
        MenuItem editBtn = menu.findItem(R.id.action_edit);

        // Hiding the edit item outside profile mode makes openEditInfo reachable only when a
        // patient login drives the screen.
        if (!getIntent().getBooleanExtra(IS_PROFILE, false))editBtn.setVisible(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The home item is the up arrow enabled in onCreate and simply acts as back.
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_edit:
                openEditInfo();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
