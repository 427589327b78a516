package kz.dallalix.densaulyqapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import kz.dallalix.densaulyqapp.Activities.EditProfileActivity;
import kz.dallalix.densaulyqapp.Activities.PatientActivity;
import kz.dallalix.densaulyqapp.Utils.Globals;
import server.MedappServer;

@RunWith(RobolectricTestRunner.class)
public class EditProfileActivityTest {
    private MedappServer server;
    private EditProfileActivity edit;

    @Before
    public void start() throws Exception {
        server = TestServer.start();
        TestServer.logIn("77011234567", "secret");
        edit = Robolectric.buildActivity(EditProfileActivity.class,
                new Intent().putExtra(EditProfileActivity.PATIENT_LOGIN, "ivanov")).setup().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void photoIsCroppedSquareUploadedAndShownOnTheCard() throws Exception {
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        Bitmap image = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        edit.findViewById(R.id.riv_image).performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(edit).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        edit.onRequestPermissionsResult(CropImage.CAMERA_CAPTURE_PERMISSIONS_REQUEST_CODE,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult chooser = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE, chooser.requestCode);
        shadowOf(edit).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        Intent cropIntent = shadowOf(edit).getNextStartedActivity();
        Activity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        shadowOf(edit).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        ImageView photo = edit.findViewById(R.id.riv_image);
        TestServer.waitFor(() -> photo.getDrawable() != null);

        Globals.QR = "QR-0001";
        PatientActivity card = Robolectric.buildActivity(PatientActivity.class).setup().get();
        ImageView avatar = card.findViewById(R.id.avatar);
        TestServer.waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
        assertEquals(200, shown.getWidth());
        assertEquals(200, shown.getHeight());
    }

    @Test
    public void pickedBirthDateFillsTheField() {
        edit.findViewById(R.id.birthdate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1990, 4, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("07.05.1990", PatientActivityTest.text(edit, R.id.birthdate));
    }
}
