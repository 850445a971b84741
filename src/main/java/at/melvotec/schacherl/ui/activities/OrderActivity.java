/*
 * Collects a pickup order on a data-bound form and hands it on as an email. The form is bound to
 * an OrderViewModel; two LiveData observers mirror the model's date and time on their buttons, and
 * the spinner writes the chosen location into the model. The order button checks the fields, after
 * which showOrderDialog builds the mail body and shows OrderDialogFragment. Its listener callback
 * sendOrder opens a mailto intent carrying that body, and coming back from the mail app with
 * RESULT_CANCELED shows the order-sent toast.
 */
package at.melvotec.schacherl.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import at.melvotec.schacherl.R;
import at.melvotec.schacherl.databinding.ActivityOrderBinding;
import at.melvotec.schacherl.ui.fragments.DatePickerFragment;
import at.melvotec.schacherl.ui.fragments.OrderDialogFragment;
import at.melvotec.schacherl.ui.fragments.TimePickerFragment;

import com.google.android.material.textfield.TextInputEditText;

import java.util.Locale;
import java.util.Objects;

/**
 * This class allows user to send order via email.
 */

public class OrderActivity extends AppCompatActivity implements OrderDialogFragment.OrderDialogListener {

    private final String LOG_TAG = getClass().getSimpleName();
    /**
     * This request code ties the mail intent in sendOrder to the check in onActivityResult.
     */
    private static final int REQUEST_MAIL = 10;

    private ActivityOrderBinding binding;
    private OrderViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // DataBindingUtil sets the layout and returns the generated binding, through which every
        // view below is reached.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_order);

        Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.title_order);

        // get viewmodel
        viewModel = new ViewModelProvider(this).get(OrderViewModel.class);
        // bind viewmodel to view
        binding.setVm(viewModel);

        // This listener only logs focus changes of the form container and changes no state.
        binding.orderLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d(LOG_TAG, String.format(Locale.GERMAN, "VIEW: %s -> FOCUS: %b", v.toString(), hasFocus));
                Log.d(LOG_TAG, String.format(Locale.GERMAN, "VIEW: %s -> HASFOCUS: %b", v.getDisplay().getName(), hasFocus));
            }
        });

        Log.d(LOG_TAG, String.format(Locale.GERMAN, "ORDER_LAYOUT HAS %d CHILDREN", binding.orderLayout.getChildCount()));


        // set and observe the date
        viewModel.getDate().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String string) {
                Log.d(LOG_TAG, "DATE CHANGED: " + string);
                // The button label mirrors the model, so any date written into the model shows up
                // here without further calls.
                binding.orderDateBtn.setText(string);
            }
        });

        // set and observe the time
        viewModel.getTime().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String string) {
                Log.d(LOG_TAG, "TIME CHANGED: " + string);
                binding.orderTimeBtn.setText(string);
            }
        });

        // Position 0 counts as no choice in the order check below, and onNothingSelected moves the
        // spinner back to it.
        binding.orderLocationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> spinner, View view, int i, long l) {
                hideKeyboard(); // assures that the user cant insert text to spinner :-)
                spinner.setSelection(i); // sets choice in spinner
                // The text of the chosen item is stored, not its position.
                viewModel.setLocation(spinner.getAdapter().getItem(i).toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> spinner) {
                hideKeyboard();
                spinner.setSelection(0);
            }

        });

        // These six text fields must not be empty; the array is built once and reused on every
        // click.
        TextInputEditText[] editTexts = new TextInputEditText[]{binding.orderFirstnameEdit, binding.orderLastnameEdit, binding.orderPhoneEdit, binding.orderArticleEdit, binding.orderAmountEdit, binding.orderPriceEdit};

        binding.orderButton.setOnClickListener(v -> {

            boolean inputError = false;
            Log.d(LOG_TAG, "INPUT ERROR: " + inputError);

            // validate textinput views
            for( EditText field : editTexts)
            {
                // All fields are checked without stopping at the first empty one, so each empty
                // field gets its own error marker.
                if(field.getText() == null || field.getText().length() == 0)
                {
                    field.setError(getString(R.string.error_empty_inputfield),getDrawable(android.R.drawable.stat_notify_error));
                    Log.e(LOG_TAG, "INPUT ERROR: " + true);
                    Log.e(LOG_TAG, "INPUT ERROR: " + field.getDisplay().getDisplayId() + " \n" + field.getDisplay().getName());
                    inputError = true;
                }
            }

            // check if a location is picked
            if( binding.orderLocationSpinner.getSelectedItemPosition() == 0)
            {
                // The spinner's first entry is not accepted as a location.
                Log.e(LOG_TAG, "INPUT ERROR: " + true + " [ Spinner ]");
                inputError = true;
            }

            // check if date and time are set
            if(viewModel.getDate().getValue() == null || viewModel.getDate().getValue().length() <= 0 ||
                    viewModel.getTime().getValue() == null || viewModel.getTime().getValue().length() <= 0)
            {
                // Only a null or empty date or time fails this check, and any other text passes.
                Log.e(LOG_TAG, "INPUT ERROR: " + true + " [ Date OR Time ]");
                inputError = true;
            }

            // A single toast covers all problems, and the dialog opens only when every check has
            // passed.
            if(inputError){
                Toast.makeText(this, getString(R.string.error_empty_inputfield), Toast.LENGTH_SHORT).show();
            }
            else
            {
                Log.d(LOG_TAG, "INPUT ERROR: " + inputError);

                showOrderDialog();
            }
        });
    }

    private void showOrderDialog()
    {
        hideKeyboard();

        Log.d(LOG_TAG, "showOrderDialog ");
        // createOrder must run before the dialog, because sendOrder later reads the mail body it
        // builds from the model's current values.
        viewModel.createOrder();
        DialogFragment dialog = new OrderDialogFragment(viewModel);
        dialog.show(getSupportFragmentManager(), "order");
    }

    public void showTimePickerDialog(View v) {
        // hideKeyboard returns early when no view has focus, so it is harmless when no text field
        // is active.
        hideKeyboard();

        Log.d(LOG_TAG, "showTimePickerDialog ");
        final DialogFragment newFragment = new TimePickerFragment();
        newFragment.show(getSupportFragmentManager(), "timePicker");
    }

    public void showDatePickerDialog(View v) {
        hideKeyboard();
        Log.d(LOG_TAG, "showDatePickerDialog ");
        final DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d(LOG_TAG, "requestcode " + requestCode);
        Log.d(LOG_TAG, "resultCode " + resultCode);
        Log.d(LOG_TAG, "data " + data);

        // Only the mail request coming back with RESULT_CANCELED shows the toast, and any other
        // request or result code passes without feedback.
        if (requestCode == REQUEST_MAIL && resultCode == RESULT_CANCELED ) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(OrderActivity.this, R.string.order_sent_toast, Toast.LENGTH_LONG).show();
                }
            });

        }
    }

    /**
     * This is the OrderDialogListener callback. It sends nothing itself but opens a mail app with
     * the order filled in.
     */
    @Override
    public void sendOrder() {
        Log.d(LOG_TAG, "sendOrder");
        Log.d(LOG_TAG, "order: " + viewModel.getMailBody());
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        // Uses the body from the last createOrder(). Without one, string concatenation writes
        // "null" into the mail.
        // The body is encoded, so "&", "#" or "%" in the order stay in it.
        intent.setData(Uri.parse("mailto:?subject="+ getString(R.string.mail_subject)+"&body="+Uri.encode("NEUE BESTELLUNG:\n\n"
                +viewModel.getMailBody())+"&to="+getString(R.string.imprint_mail_addr)));
        // Starting for a result with REQUEST_MAIL makes the return from the mail app reach
        // onActivityResult, and Bundle.EMPTY passes no launch options.
        startActivityForResult(intent, REQUEST_MAIL, Bundle.EMPTY);
    }

    private void hideKeyboard(){
        Log.d(LOG_TAG, "hideKeyboard");
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = getCurrentFocus();
        //If no view currently has focus, there is no keyboard to hide
        if (view == null) {
            return;
        }
        // HIDE_NOT_ALWAYS hides the keyboard only if the user did not open it explicitly.
        if(imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
