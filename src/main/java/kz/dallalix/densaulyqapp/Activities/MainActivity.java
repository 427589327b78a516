/*
 * Home screen with two ways into PatientActivity. scan starts a ZXing scan in
 * CaptureActivityAnyOrientation with the orientation left unlocked, and onActivityResult stores
 * the scanned text in Globals.QR before opening PatientActivity. openMyCard opens PatientActivity
 * with IS_PROFILE set to true instead.
 */
package kz.dallalix.densaulyqapp.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import kz.dallalix.densaulyqapp.R;
import kz.dallalix.densaulyqapp.Utils.Globals;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    public void scan(View view) {
        new IntentIntegrator(this)
                .setCaptureActivity(CaptureActivityAnyOrientation.class)
                .setOrientationLocked(false)
                .initiateScan();
    }

    public void openMyCard(View view) {
        startActivity(new Intent(this, PatientActivity.class).putExtra(PatientActivity.IS_PROFILE, true));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult gives null for results that did not come from the scan, and a
        // cancelled scan has null contents; both cases fall through to the superclass.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null && result.getContents() != null) {
            Globals.QR = result.getContents();
            startActivity(new Intent(this, PatientActivity.class));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
