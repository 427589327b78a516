package kz.dallalix.densaulyqapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;


import com.google.zxing.client.android.Intents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import kz.dallalix.densaulyqapp.Activities.CaptureActivityAnyOrientation;
import kz.dallalix.densaulyqapp.Activities.MainActivity;
import kz.dallalix.densaulyqapp.Activities.PatientActivity;
import kz.dallalix.densaulyqapp.Utils.Globals;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void scanOpensCaptureAndItsResultOpensThePatient() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.scan_btn).performClick();
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(CaptureActivityAnyOrientation.class.getName(), scan.getComponent().getClassName());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Activity capture = Robolectric.buildActivity(CaptureActivityAnyOrientation.class, scan).setup().get();
        assertFalse(capture.isFinishing());

        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "QR-0001"));
        assertEquals("QR-0001", Globals.QR);
        Intent patient = shadowOf(main).getNextStartedActivity();
        assertEquals(PatientActivity.class.getName(), patient.getComponent().getClassName());
        assertFalse(patient.getBooleanExtra(PatientActivity.IS_PROFILE, false));

        main.findViewById(R.id.my_card_btn).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getBooleanExtra(PatientActivity.IS_PROFILE, false));
    }
}
