package kz.dallalix.densaulyqapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kz.dallalix.densaulyqapp.Activities.ConfirmEmail;
import kz.dallalix.densaulyqapp.Activities.LoginActivity;
import kz.dallalix.densaulyqapp.Utils.Globals;
import server.MedappServer;

@RunWith(RobolectricTestRunner.class)
public class ConfirmEmailTest {
    private MedappServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void pendingCodeConfirmsAndOthersAreRefused() throws Exception {
        server = TestServer.start();
        Globals.PHONE = "77011234567";
        ConfirmEmail activity = Robolectric.buildActivity(ConfirmEmail.class).setup().get();
        EditText code = activity.findViewById(R.id.code);

        activity.findViewById(R.id.confirm_btn).performClick();
        assertEquals(activity.getString(R.string.empty_field_error), code.getError().toString());

        code.setText("1111");
        activity.findViewById(R.id.confirm_btn).performClick();
        TestServer.waitForToast("Ошибка сети");

        code.setText("4321");
        activity.findViewById(R.id.confirm_btn).performClick();
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
