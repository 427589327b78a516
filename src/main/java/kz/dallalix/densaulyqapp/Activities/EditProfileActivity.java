/*
 * Lets a patient profile be edited. Text fields and five spinners are prefilled from Intent
 * extras, and each spinner's position is recorded through onItemSelected. Saving first asks for
 * the patient password, then posts all fields as JSON to update_patient, with the login and hashed
 * password sent as headers. Tapping the avatar runs CropImage's pick, permission and crop flow
 * through onRequestPermissionsResult and onActivityResult. The cropped file is uploaded on its
 * own, separately from saving, and is shown in the round image once the upload succeeds.
 */
package kz.dallalix.densaulyqapp.Activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Request;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kz.dallalix.densaulyqapp.Fragments.DatePickerFragment;
import kz.dallalix.densaulyqapp.R;
import kz.dallalix.densaulyqapp.Utils.Globals;
import kz.dallalix.densaulyqapp.Utils.MyApplication;
import kz.dallalix.densaulyqapp.Utils.RoundedImageView;
import kz.dallalix.densaulyqapp.Utils.Utilities;
import kz.dallalix.densaulyqapp.Volley.PostImageRequest;
import kz.dallalix.densaulyqapp.Volley.PostWithHeaderRequest;
import kz.dallalix.densaulyqapp.Volley.VolleySingleton;

import org.json.JSONObject;

public class EditProfileActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener, DatePickerFragment.TheListener {

    //Text Views
    private EditText fname, lname, mname, doc_num, doc_idn, contacts, contacts_rel, med_data, disease_history,
            vaccination_info, allergic_react, medicines, med_insur, birthdate, height, weight;

    //String
    public static String FNAME="fname", LNAME="lname", MNAME="mname", DOC_NUM="doc_num", DOC_IDN="doc_idn", CONTACTS="CONTACTS",
            CONTACTS_REL="CONTACTS_REL", DISEASE_HISTORY="DISEASE_HISTORY", BLOOD_TYPE="blood_type", BLOOD_SIGN="rhesus_status",
            GENDER="gender", COUNTRY="country", CITY="city", BIRTHDATE="birthdate", PATIENT_LOGIN="patient_login",
            MED_INSUR = "MED_INSUR", MEDICINES="MEDICINES", ALLERGIC_REACT = "ALLERGIC_REACT", VACCINATION_INFO = "VACCINATION_INFO",
            MED_DATA="MED_DATA", HEIGHT = "height", WEIGHT = "weight";

    //Spinners
    private Spinner spinnerCountry, spinnerCity, spinnerBlood, spinnerRezus, spinnerGender;
    /**
     * Each index holds the last position reported by onItemSelected. Position 0 is always the
     * placeholder item that each setSpinner method inserts first, and sendData leaves blood type,
     * rhesus, country and city out of the JSON while their index is 0.
     */
    private int citySpinnerIndex = 0, countrySpinnerIndex = 0, bloodTypeSpinnerIndex = 0, bloodSignSpinnerIndex = 0, genderSpinnerIndex = 0;

    //RoundedImage
    private RoundedImageView rivImage;

    //Uri for Crop Image
    private Uri cropImageUri;

    //Application
    private MyApplication myApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar can return null, so the up arrow and title are set only when a bar
        // exists.
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.action_edit);
        }

        //Init
        myApplication = (MyApplication) getApplication();

        //Init TextViews
        fname = findViewById(R.id.fname);
        lname = findViewById(R.id.lname);
        mname = findViewById(R.id.mname);
        spinnerGender = findViewById(R.id.gender);
        height = findViewById(R.id.height);
        weight = findViewById(R.id.weight);
        birthdate = findViewById(R.id.birthdate);

        spinnerCountry = findViewById(R.id.country);
        spinnerCity = findViewById(R.id.city);
        spinnerBlood = findViewById(R.id.blood_type);
        spinnerRezus = findViewById(R.id.rezus);

        // The listeners are registered before fillData sets adapters and selections, so the
        // prefilled positions reach the index fields through onItemSelected just as user picks do.
        spinnerCountry.setOnItemSelectedListener(this);
        spinnerBlood.setOnItemSelectedListener(this);
        spinnerRezus.setOnItemSelectedListener(this);
        spinnerCity.setOnItemSelectedListener(this);
        spinnerGender.setOnItemSelectedListener(this);

        doc_num = findViewById(R.id.doc_num);
        doc_idn = findViewById(R.id.doc_idn);
        contacts = findViewById(R.id.contacts);
        contacts_rel = findViewById(R.id.contacts_rel);
        med_data = findViewById(R.id.med_data);
        disease_history = findViewById(R.id.disease_history);
        vaccination_info = findViewById(R.id.vaccination_info);
        allergic_react = findViewById(R.id.allergic_react);
        medicines = findViewById(R.id.medicines);
        med_insur = findViewById(R.id.med_insur);

        //Image round image
        rivImage = findViewById(R.id.riv_image);
        // The avatar image acts as the button that starts the photo change flow.
        rivImage.setOnClickListener(view -> changePhoto());

        //Button
        Button btnSave = findViewById(R.id.btn_save);
        // Save does not send anything directly; showPasswordDialog collects the password and only
        // then calls sendData.
        btnSave.setOnClickListener(view -> showPasswordDialog());
        // Tapping the birthdate field opens a date picker instead of typing, and the chosen value
        // comes back through returnDate.
        birthdate.setOnClickListener(view -> setDate());
        // fillData runs last because it writes into every view and spinner looked up above.
        fillData();

    }

    private void setDate() {
        // The soft keyboard of whatever view holds focus is hidden first, so it does not cover the
        // picker dialog.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        DatePickerFragment newFragment = new DatePickerFragment();
        // The fragment reports the picked date back through the TheListener interface, which this
        // activity implements as returnDate.
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    @Override
    public void returnDate(String returnDate) {
        // This replaces the field text with the fragment's string exactly as given; sendData later
        // sends that text unchanged.
        birthdate.setText(returnDate);
    }

    @SuppressLint("NewApi")
    private void changePhoto(){
        // When CropImage says camera permission must be asked for explicitly, the request is made
        // first and the picker is opened from onRequestPermissionsResult; otherwise the picker
        // opens at once.
        if (CropImage.isExplicitCameraPermissionRequired(this)) {
            // request permissions and handle the result in onRequestPermissionsResult()
            requestPermissions(new String[]{Manifest.permission.CAMERA}, CropImage.CAMERA_CAPTURE_PERMISSIONS_REQUEST_CODE);
        } else {
            CropImage.startPickImageActivity(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        if (requestCode == CropImage.CAMERA_CAPTURE_PERMISSIONS_REQUEST_CODE) {
            // Only one permission is requested per code, so only the first grant result is
            // checked.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                CropImage.startPickImageActivity(this);
            } else {
                Toast.makeText(this, "Cancelling, required permissions are not granted", Toast.LENGTH_LONG).show();
            }
        }
        // This branch continues the storage permission request made in onActivityResult, which
        // stores the picked URI in cropImageUri before asking. Cropping starts only if that URI is
        // set and access was granted.
        if (requestCode == CropImage.PICK_IMAGE_PERMISSIONS_REQUEST_CODE){
            if (cropImageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCropImageActivity(cropImageUri);
            } else {
                Toast.makeText(this, "Cancelling, required permissions are not granted", Toast.LENGTH_LONG).show();
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Two request codes are handled in turn. The chooser result leads to the crop screen,
        // possibly after a storage permission request, and the crop result leads to the upload.
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Uri imageUri = CropImage.getPickImageResultUri(this, intent);

            // We need to check specifically that we have permissions to read external storage.
            if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
                // request permissions and handle the result in onRequestPermissionsResult()
                cropImageUri = imageUri;
                // The crop is delayed until onRequestPermissionsResult receives
                // PICK_IMAGE_PERMISSIONS_REQUEST_CODE and reads cropImageUri.
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, CropImage.PICK_IMAGE_PERMISSIONS_REQUEST_CODE);
            } else {
                // no permissions required or already granted, can start crop image activity
                startCropImageActivity(imageUri);
            }
        }

        // A crop result other than RESULT_OK is ignored, so cancelling leaves the current avatar
        // and uploads nothing.
        if(requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE){
            CropImage.ActivityResult result = CropImage.getActivityResult(intent);
            if(resultCode == RESULT_OK){
                Uri resultUri = result.getUri();
                // The path of the cropped image's URI is wrapped in a File for uploadAvatarPhoto.
                File file = new File(resultUri.getPath());
                uploadAvatarPhoto(file);
            }
        }

    }

    private void startCropImageActivity(Uri imageUri) {
        // A fixed 1:1 ratio means the user can only choose a square region, which suits the round
        // avatar view.
        CropImage.activity(imageUri)
                .setAspectRatio(1, 1)
                .setFixAspectRatio(true)
                .start(this);
    }

    private void fillData(){
        // For every text field, an extra that Utilities.stringIsEmpty reports as empty gives an
        // empty field; any other value is shown as received.
        fname.setText(Utilities.stringIsEmpty(getIntent().getStringExtra(FNAME)) ? "" : getIntent().getStringExtra(FNAME));
        lname.setText(Utilities.stringIsEmpty(getIntent().getStringExtra(LNAME)) ? "" : getIntent().getStringExtra(LNAME));
        mname.setText(Utilities.stringIsEmpty(getIntent().getStringExtra(MNAME)) ? "" : getIntent().getStringExtra(MNAME));
        height.setText(Utilities.stringIsEmpty(getIntent().getStringExtra(HEIGHT)) ? "" : getIntent().getStringExtra(HEIGHT));
        weight.setText(Utilities.stringIsEmpty(getIntent().getStringExtra(WEIGHT)) ? "" : getIntent().getStringExtra(WEIGHT));
        // Slashes in the birthdate become dots, so "01/02/1990" is shown as "01.02.1990".
        birthdate.setText(Utilities.stringIsEmpty(getIntent().getStringExtra(BIRTHDATE)) ? "" :
                getIntent().getStringExtra(BIRTHDATE).replaceAll("/", "."));
        doc_num.setText(Utilities.stringIsEmpty(getIntent().getStringExtra(DOC_NUM)) ? "" : getIntent().getStringExtra(DOC_NUM));
        doc_idn.setText(Utilities.stringIsEmpty(getIntent().getStringExtra(DOC_IDN)) ? "" : getIntent().getStringExtra(DOC_IDN));
        contacts.setText(Utilities.stringIsEmpty(getIntent().getStringExtra(CONTACTS)) ? "" : getIntent().getStringExtra(CONTACTS));
        contacts_rel.setText(Utilities.stringIsEmpty(getIntent().getStringExtra(CONTACTS_REL)) ? "" : getIntent().getStringExtra(CONTACTS_REL));
        med_data.setText(Utilities.stringIsEmpty(getIntent().getStringExtra(MED_DATA)) ? "" : getIntent().getStringExtra(MED_DATA));
        disease_history.setText(Utilities.stringIsEmpty(getIntent().getStringExtra(DISEASE_HISTORY)) ? "" : getIntent().getStringExtra(DISEASE_HISTORY));
        vaccination_info.setText(Utilities.stringIsEmpty(getIntent().getStringExtra(VACCINATION_INFO)) ? "" : getIntent().getStringExtra(VACCINATION_INFO));
        allergic_react.setText(Utilities.stringIsEmpty(getIntent().getStringExtra(ALLERGIC_REACT)) ? "" : getIntent().getStringExtra(ALLERGIC_REACT));
        medicines.setText(Utilities.stringIsEmpty(getIntent().getStringExtra(MEDICINES)) ? "" : getIntent().getStringExtra(MEDICINES));
        med_insur.setText(Utilities.stringIsEmpty(getIntent().getStringExtra(MED_INSUR)) ? "" : getIntent().getStringExtra(MED_INSUR));

        // Spinners are filled after the text fields. The country and city spinners take their item
        // lists from MyApplication.
        setSpinnerCountry();
        setSpinnerCity();
        setSpinnerBlood();
        setSpinnerRezus();
        setSpinnerGender();
    }

    private void setSpinnerBlood(){
        List<String> list = new ArrayList<>();
        // The placeholder sits at position 0, so groups 1 to 4 land at positions 1 to 4 and the
        // position equals the group number. sendData relies on this when it sends the index.
        list.add("Группа крови");
        list.add("1");
        list.add("2");
        list.add("3");
        list.add("4");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,
                R.layout.spinner_item, list);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerBlood.setAdapter(dataAdapter);
        // The extra is used directly as a position, so "3" selects group 3. Integer.parseInt
        // throws on text that is not an integer.
        spinnerBlood.setSelection(Utilities.stringIsEmpty(getIntent().getStringExtra(BLOOD_TYPE)) ? 0 : Integer.parseInt(getIntent().getStringExtra(BLOOD_TYPE)));
    }

    private void setSpinnerRezus(){
        List<String> list = new ArrayList<>();
        list.add("Резус фактор");
        list.add("+");
        list.add("-");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,
                R.layout.spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerRezus.setAdapter(dataAdapter);
        // An extra of "1" selects "+" (position 1), and any other non-empty value selects "-"
        // (position 2). sendData maps back with 1 → 1 and 2 → -1, so an extra of "-1" round-trips
        // as -1.
        spinnerRezus.setSelection(Utilities.stringIsEmpty(getIntent().getStringExtra(BLOOD_SIGN)) ? 0 :
                getIntent().getStringExtra(BLOOD_SIGN).equals("1") ? 1 : 2);
    }

    private void setSpinnerGender(){
        List<String> list = new ArrayList<>();
        list.add("Не указан");
        list.add("Женский");
        list.add("Мужской");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,
                R.layout.spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerGender.setAdapter(dataAdapter);
        // The stored gender is one less than the spinner position. "0" selects position 1
        // (Женский) and "1" selects position 2 (Мужской), and sendData subtracts 1 again.
        spinnerGender.setSelection(Utilities.stringIsEmpty(getIntent().getStringExtra(GENDER)) ? 0 :
                Integer.parseInt(getIntent().getStringExtra(GENDER)) + 1);
    }

    private void setSpinnerCountry(){
        // The values are copied into a new ArrayList, so inserting the placeholder does not change
        // MyApplication's list. Position n here matches countriesCode.get(n - 1), which requires
        // countriesValue and countriesCode to be in the same order.
        List<String> list = new ArrayList<>(myApplication.countriesValue);
        list.add(0, "Страна");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,
                R.layout.spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCountry.setAdapter(dataAdapter);
        // The stored country code is turned into a spinner position by findCounterByCode. A code
        // that is not in the list selects the placeholder.
        spinnerCountry.setSelection(findCounterByCode(Utilities.stringIsEmpty(getIntent().getStringExtra(COUNTRY)) ? "" : getIntent().getStringExtra(COUNTRY),
                myApplication.countriesCode));
    }

    private void setSpinnerCity(){
        // The full citiesValue list is shown whatever country is selected, and positions map to
        // citiesCode in the same offset-by-one way as countries.
        List<String> list = new ArrayList<>(myApplication.citiesValue);
        list.add(0, "Город");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,
                R.layout.spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCity.setAdapter(dataAdapter);
        spinnerCity.setSelection(findCounterByCode(Utilities.stringIsEmpty(getIntent().getStringExtra(CITY)) ? "" : getIntent().getStringExtra(CITY),
                myApplication.citiesCode));
    }


    // Spinner position of the code (shifted by the placeholder item), or 0 when not found
    private int findCounterByCode(String code, List<String> listCode){
        // Counting starts at 1 to skip the placeholder. With codes ["a", "b"] and code "b", the
        // loop returns 2, the position of the second value after the placeholder. With duplicate
        // codes, the first match wins.
        int i = 0;
        for(String item : listCode){
            i++;
            if(item.equals(code))
                return i;
        }
        return 0;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Every spinner shares this listener, so the view id picks the index field to update. An
        // id not listed here is ignored.
        switch (adapterView.getId()){
            case R.id.blood_type:
                bloodTypeSpinnerIndex = i;
                break;
            case R.id.country:
                countrySpinnerIndex = i;
                break;
            case R.id.city:
                citySpinnerIndex = i;
                break;
            case R.id.rezus:
                bloodSignSpinnerIndex = i;
                break;
            case R.id.gender:
                genderSpinnerIndex = i;
        }
    }

    /**
     * With nothing selected, the indices keep their last values.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {}

    private void sendData(String login, String password){
        JSONObject jsonObject = new JSONObject();
        //Add value
        try {
            // Text fields are sent exactly as typed, including empty strings; no field is checked
            // before sending.
            jsonObject.put(FNAME, fname.getText().toString());
            jsonObject.put(LNAME, lname.getText().toString());
            jsonObject.put(MNAME, mname.getText().toString());
            jsonObject.put(HEIGHT, height.getText().toString());
            jsonObject.put(WEIGHT, weight.getText().toString());
            jsonObject.put(DOC_NUM, doc_num.getText().toString());
            jsonObject.put(DOC_IDN, doc_idn.getText().toString());
            jsonObject.put(CONTACTS, contacts.getText().toString());
            jsonObject.put(CONTACTS_REL, contacts_rel.getText().toString());
            jsonObject.put(MED_DATA, med_data.getText().toString());
            jsonObject.put(DISEASE_HISTORY, disease_history.getText().toString());
            jsonObject.put(VACCINATION_INFO, vaccination_info.getText().toString());
            jsonObject.put(ALLERGIC_REACT, allergic_react.getText().toString());
            jsonObject.put(MEDICINES, medicines.getText().toString());
            jsonObject.put(MED_INSUR, med_insur.getText().toString());
            jsonObject.put(BIRTHDATE, birthdate.getText().toString());
            // Gender is always sent. The placeholder position 0 gives -1, and positions 1 and 2
            // give 0 and 1.
            jsonObject.put(GENDER, genderSpinnerIndex - 1);

            // Optional values are added only when a real item is chosen, so the placeholder leaves
            // the key out of the JSON entirely.
            if(bloodTypeSpinnerIndex != 0)
                jsonObject.put(BLOOD_TYPE, bloodTypeSpinnerIndex);
            // Position 1 ("+") is sent as 1 and position 2 ("-") as -1.
            if(bloodSignSpinnerIndex != 0)
                jsonObject.put(BLOOD_SIGN, bloodSignSpinnerIndex == 1 ? 1: -1); //Плюс или отрицательный
            // One is subtracted to undo the placeholder offset. For example, spinner position 1
            // sends countriesCode.get(0).
            if(countrySpinnerIndex != 0)
                jsonObject.put(COUNTRY, myApplication.countriesCode.get(countrySpinnerIndex - 1));
            if(citySpinnerIndex != 0)
                jsonObject.put(CITY, myApplication.citiesCode.get(citySpinnerIndex - 1));
        } catch (Exception e) {
            // Any exception while building the JSON shows a toast and returns before a request is
            // created, so nothing is sent.
            Toast.makeText(getApplicationContext(), "Неправильные данные", Toast.LENGTH_LONG).show();
            e.printStackTrace();
            return;
        }

        // The request is built with its callbacks in sendDataRequest. The body and headers must be
        // set before it is added to the queue.
        PostWithHeaderRequest postWithHeaderRequest = sendDataRequest(Globals.SERVER + "/MedappAdmin/ws/api/update_patient");
        postWithHeaderRequest.setData(jsonObject.toString());
        Map<String, String> header = new HashMap<>();
        header.put("login", login);
        // The password is passed through Utilities.sha256 before it goes into the header; the
        // plain text is not put in the request.
        header.put("password", Utilities.sha256(password));
        postWithHeaderRequest.setCredentials(header);
        // The request runs asynchronously; the result arrives in the callbacks set in
        // sendDataRequest.
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(postWithHeaderRequest);

    }

    private void showPasswordDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The shared password dialog layout also has a login field. It is hidden because the login
        // comes from the PATIENT_LOGIN extra.
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_password_input, null);
        builder.setView(dialogView);
        EditText password = dialogView.findViewById(R.id.edt_password);
        EditText login = dialogView.findViewById(R.id.edt_login);
        login.setVisibility(View.GONE);
        builder.setTitle("пароль пациента")
                .setPositiveButton("ок", (dialogInterface, i) -> {
                        // AlertDialog closes the dialog after a positive-button click anyway, so
                        // with an empty password the user sees the toast and must tap save again.
                        if(!password.getText().toString().isEmpty()) {
                            dialogInterface.dismiss();
                            // The login sent is the PATIENT_LOGIN extra the screen was opened
                            // with.
                            sendData(getIntent().getStringExtra(PATIENT_LOGIN), password.getText().toString());
                        }
                        else {
                            Toast.makeText(getApplicationContext(), "Пароль не может быть пустым", Toast.LENGTH_LONG).show();
                        }
                }
                ).show();
    }

    private void uploadAvatarPhoto(File file){
        // The avatar is uploaded right after cropping, separately from saving the profile, and is
        // tied to the patient login.
        PostImageRequest request = postAvatarImageRequest(Globals.SERVER + "/MedappAdmin/ws/common/image_upload", file,
                getIntent().getStringExtra(PATIENT_LOGIN));
        VolleySingleton.getInstance(this).addToRequestQueue(request);
    }

    private PostImageRequest postAvatarImageRequest(String url, File file, String id){
        // On success the response body is ignored and the local cropped file is loaded into
        // rivImage through Picasso. On failure the old image stays.
        return new PostImageRequest(Request.Method.POST, url, file, id,
                response -> Picasso.get().load(file).into(rivImage),
                error -> Toast.makeText(EditProfileActivity.this, "network error", Toast.LENGTH_LONG).show());
    }

    private PostWithHeaderRequest sendDataRequest(String url){
        // A successful save logs the response, shows a confirmation and closes the screen with
        // finish.
        return new PostWithHeaderRequest(Request.Method.POST, url, response -> {
            Log.e("some error",response);
            Toast.makeText(getApplicationContext(), "Данные успешно сохранены", Toast.LENGTH_LONG).show();
            finish();
        }, error -> {
            // The error message is logged only when present, because a failed request may carry no
            // message.
            Toast.makeText(getApplicationContext(), "Ошибка сети", Toast.LENGTH_LONG).show();
            if(error.getMessage() != null)
                Log.e("Profile", error.getMessage());
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow behaves exactly like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
