package kz.dallalix.densaulyqapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import kz.dallalix.densaulyqapp.Activities.PatientActivity;
import kz.dallalix.densaulyqapp.Utils.Globals;
import server.MedappServer;

@RunWith(RobolectricTestRunner.class)
public class PatientActivityTest {
    private MedappServer server;

    @Before
    public void start() throws Exception {
        server = TestServer.start();
        TestServer.logIn("77011234567", "secret");
    }

    @After
    public void stop() {
        server.stop();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean editVisible(Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar_actionbar)).getMenu().findItem(R.id.action_edit).isVisible();
    }

    // opens the card in login mode and answers the login dialog
    static ActivityController<PatientActivity> openByLogin(String login) {
        ActivityController<PatientActivity> card = Robolectric.buildActivity(PatientActivity.class,
                new Intent().putExtra(PatientActivity.IS_PROFILE, true)).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.edt_login)).setText(login);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return card;
    }

    @Test
    public void cardByQrShowsEveryField() throws Exception {
        Globals.QR = "QR-0001";
        PatientActivity card = Robolectric.buildActivity(PatientActivity.class).setup().get();
        TestServer.waitFor(() -> !text(card, R.id.strahovka).isEmpty());
        assertEquals("Иван", text(card, R.id.fname));
        assertEquals("Иванов", text(card, R.id.lname));
        assertEquals("Петрович", text(card, R.id.oname));
        assertEquals("2", text(card, R.id.blood_type));
        assertEquals(R.drawable.result_blood_positive,
                shadowOf(((ImageView) card.findViewById(R.id.blood_sign)).getDrawable()).getCreatedFromResId());
        assertEquals("Мужской", text(card, R.id.gender_tv));
        assertEquals("Казахстан", text(card, R.id.nationality));
        assertEquals("Астана", text(card, R.id.city));
        assertEquals("01.02.1980", text(card, R.id.birthdate));
        assertEquals("800201300123", text(card, R.id.iin));
        assertEquals("Жена +77014445566", text(card, R.id.relative_contacts));
        assertEquals("Пенициллин", text(card, R.id.allergy));
        assertEquals("ОСМС", text(card, R.id.strahovka));
        assertFalse(editVisible(card));
    }

    @Test
    public void unknownQrAndWrongCredentialsCloseTheCard() throws Exception {
        Globals.QR = "QR-9999";
        PatientActivity unknown = Robolectric.buildActivity(PatientActivity.class).setup().get();
        TestServer.waitForToast("Не правильный QR");
        assertTrue(unknown.isFinishing());

        TestServer.logIn("77011234567", "wrong");
        Globals.QR = "QR-0001";
        PatientActivity refused = Robolectric.buildActivity(PatientActivity.class).setup().get();
        TestServer.waitForToast("Ошибка сети");
        assertTrue(refused.isFinishing());
    }

    @Test
    public void cardByLoginAsksTheLogin() throws Exception {
        openByLogin("");
        TestServer.waitForToast("Логин не может быть пустым");

        PatientActivity card = openByLogin("ivanov").get();
        TestServer.waitFor(() -> text(card, R.id.fname).equals("Иван"));
        assertEquals("Лизиноприл", text(card, R.id.medikamenty));
        assertTrue(editVisible(card));
    }
}
