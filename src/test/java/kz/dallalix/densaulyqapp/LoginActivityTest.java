package kz.dallalix.densaulyqapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kz.dallalix.densaulyqapp.Activities.ConfirmEmail;
import kz.dallalix.densaulyqapp.Activities.LoginActivity;
import kz.dallalix.densaulyqapp.Activities.MainActivity;
import kz.dallalix.densaulyqapp.Utils.Globals;
import kz.dallalix.densaulyqapp.Utils.Utilities;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void launcherLogsInAndOpensConfirm() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(LoginActivity.class.getName(), launcher.getComponent().getClassName());
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
        EditText phone = activity.findViewById(R.id.phone);
        EditText password = activity.findViewById(R.id.password);
        String emptyError = activity.getString(R.string.empty_field_error);

        activity.findViewById(R.id.login_btn).performClick();
        assertEquals(emptyError, phone.getError().toString());
        phone.setText("77011234567");
        activity.findViewById(R.id.login_btn).performClick();
        assertEquals(emptyError, password.getError().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        password.setText("secret");
        activity.findViewById(R.id.login_btn).performClick();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        assertEquals("77011234567", prefs.getString("phone", null));
        assertEquals(Utilities.sha256("secret"), prefs.getString("password", null));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.confirm_code_btn).performClick();
        assertEquals("77011234567", Globals.PHONE);
        assertEquals(ConfirmEmail.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
