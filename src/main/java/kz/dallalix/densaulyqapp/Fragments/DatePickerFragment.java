/*
 * Opens a date dialog preset to today's date. When a date is picked, it calls returnDate on the
 * hosting activity, so that activity must implement TheListener or onDateSet fails with a
 * ClassCastException.
 */
package kz.dallalix.densaulyqapp.Fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Locale;

// Picks a date and hands it as dd.MM.yyyy to the activity's TheListener
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    public interface TheListener {
        void returnDate(String date);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * The dialog's month is zero-based, hence month + 1: day 7, month 0 and year 999 give
     * "07.01.0999". Locale.US keeps the digits ASCII.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        ((TheListener) getActivity()).returnDate(String.format(Locale.US, "%02d.%02d.%04d", day, month + 1, year));
    }
}
