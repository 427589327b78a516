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
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import kz.dallalix.densaulyqapp.Activities.EditProfileActivity;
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

    static String selected(Activity activity, int id) {
        return ((Spinner) activity.findViewById(id)).getSelectedItem().toString();
    }

    // types into the field of the open dialog_password_input and presses ok
    static void answerDialog(int field, String value) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(field)).setText(value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static ActivityController<PatientActivity> openByLogin(String login) {
        ActivityController<PatientActivity> card = Robolectric.buildActivity(PatientActivity.class,
                new Intent().putExtra(PatientActivity.IS_PROFILE, true)).setup();
        answerDialog(R.id.edt_login, login);
        return card;
    }

    static void save(EditProfileActivity edit, String password) {
        edit.findViewById(R.id.btn_save).performClick();
        answerDialog(R.id.edt_password, password);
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

    @Test
    public void editShowsTheCardAndSavesIt() throws Exception {
        ActivityController<PatientActivity> controller = openByLogin("ivanov");
        PatientActivity card = controller.get();
        TestServer.waitFor(() -> text(card, R.id.fname).equals("Иван"));
        shadowOf(card).clickMenuItem(R.id.action_edit);
        Intent editIntent = shadowOf(card).getNextStartedActivity();
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class, editIntent).setup().get();
        assertEquals("Иван", text(edit, R.id.fname));
        assertEquals("Петрович", text(edit, R.id.mname));
        assertEquals("01.02.1980", text(edit, R.id.birthdate));
        assertEquals("Гипертония", text(edit, R.id.med_data));
        assertEquals("Мужской", selected(edit, R.id.gender));
        assertEquals("Казахстан", selected(edit, R.id.country));
        assertEquals("Астана", selected(edit, R.id.city));
        assertEquals("2", selected(edit, R.id.blood_type));
        assertEquals("+", selected(edit, R.id.rezus));

        ((TextView) edit.findViewById(R.id.fname)).setText("Пётр");
        ((Spinner) edit.findViewById(R.id.rezus)).setSelection(2);
        save(edit, "");
        TestServer.waitForToast("Пароль не может быть пустым");
        save(edit, "patient1");
        TestServer.waitForToast("Данные успешно сохранены");
        assertTrue(edit.isFinishing());

        controller.pause().resume();
        TestServer.waitFor(() -> text(card, R.id.fname).equals("Пётр"));
        assertEquals(R.drawable.result_blood_negative,
                shadowOf(((ImageView) card.findViewById(R.id.blood_sign)).getDrawable()).getCreatedFromResId());
        assertEquals("Петрович", text(card, R.id.oname));
        assertEquals("Мужской", text(card, R.id.gender_tv));
        assertEquals("Астана", text(card, R.id.city));
        assertEquals("2", text(card, R.id.blood_type));

        EditProfileActivity refused = Robolectric.buildActivity(EditProfileActivity.class, editIntent).setup().get();
        save(refused, "wrong");
        TestServer.waitForToast("Ошибка сети");
        assertFalse(refused.isFinishing());
    }
}
