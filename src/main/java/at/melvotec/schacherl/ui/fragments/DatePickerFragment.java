/*
 * Opens a date dialog preset to today and stores the chosen date in the OrderViewModel held by the
 * activity, so the order screen sees the same value.
 */
package at.melvotec.schacherl.ui.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import at.melvotec.schacherl.ui.activities.OrderViewModel;

import java.util.Calendar;
import java.util.Locale;

/**
 * Picks the pickup date and writes it into the activity's OrderViewModel as "dd.MM.yyyy".
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar today = Calendar.getInstance();
        return new DatePickerDialog(requireActivity(), this, today.get(Calendar.YEAR),
                today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // The picker's month is zero-based, hence month + 1: day 7 with month 0 gives "07.01."
        // followed by the year padded to four digits.
        new ViewModelProvider(requireActivity()).get(OrderViewModel.class)
                .setDate(String.format(Locale.GERMAN, "%02d.%02d.%04d", day, month + 1, year));
    }
}
