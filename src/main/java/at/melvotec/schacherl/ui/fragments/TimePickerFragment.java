/*
 * Opens a 24-hour time dialog preset to the current time and stores the picked time in the
 * OrderViewModel held by the activity.
 */
package at.melvotec.schacherl.ui.fragments;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import at.melvotec.schacherl.ui.activities.OrderViewModel;

import java.util.Calendar;
import java.util.Locale;

/**
 * Picks the pickup time and writes it into the activity's OrderViewModel as "HH:mm".
 */
public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar now = Calendar.getInstance();
        return new TimePickerDialog(requireActivity(), this, now.get(Calendar.HOUR_OF_DAY),
                now.get(Calendar.MINUTE), true);
    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
        // Both parts are zero-padded to two digits, so hour 9 and minute 5 give "09:05"; the true
        // flag on the dialog keeps hours in the range 0 to 23.
        new ViewModelProvider(requireActivity()).get(OrderViewModel.class)
                .setTime(String.format(Locale.GERMAN, "%02d:%02d", hour, minute));
    }
}
