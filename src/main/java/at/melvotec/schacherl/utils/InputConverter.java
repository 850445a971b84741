/*
 * Static helpers for Android data binding that move values between Spinner widgets and model
 * fields, and between numbers and text. setSelectedListener installs the adapter, forwards every
 * selection change to the binding's InverseBindingListener and selects the item that matches the
 * stored text. intToString and stringToInteger form a two-way pair; non-positive numbers and
 * unparsable text both end up as an empty field.
 */
package at.melvotec.schacherl.utils;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.databinding.InverseBindingListener;
import androidx.databinding.InverseMethod;

public class InputConverter {

    private static final String LOG_TAG = InputConverter.class.getSimpleName();

    public static String getSelected(Spinner spinner){
        return  spinner.getSelectedItem().toString();
    }

    public static void setSelected(Spinner spinner, int newValue){
        // if newValue is not valid set default value (0)
        if( newValue > 0){
            spinner.setSelection(newValue, true);
        } else {
            spinner.setSelection(0, true);
        }
    }

    public static void setSelectedListener(Spinner spinner,String stateValue, final InverseBindingListener changeListener, ArrayAdapter<String> adapter){
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Both callbacks only signal the binding, which then reads the new value back
                // through getSelected.
                changeListener.onChange();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                changeListener.onChange();
            }
        });
        int spinnerPosition = 0; // set default to 0
        // A null state keeps position 0; otherwise the stored text is looked up in the adapter's
        // items.
        if (stateValue != null) {
            spinnerPosition = ((ArrayAdapter) spinner.getAdapter()).getPosition(stateValue);
        }
        spinner.setSelection(spinnerPosition, true);
    }


    public static String intToString(int num) {
        // Zero and negative values show as an empty field, e.g. 0 gives "" and 7 gives "7".
        return num > 0 ? String.valueOf(num) : "";
    }
    @InverseMethod("intToString")
    public static int stringToInteger(String newValue) {
        try {
            return Integer.parseInt(newValue);
        } catch (NumberFormatException e) {
            // Unparsable text such as "" or "abc" becomes -1, which intToString turns back into
            // "".
            return -1;
        }
    }

}
