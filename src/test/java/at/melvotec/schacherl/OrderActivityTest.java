/*
 * Drives OrderActivity's order form. Text is typed into the bound views and read back through
 * OrderViewModel, while date and time are picked in dialogs and the branch comes from a spinner. A
 * complete form opens a dialog fragment tagged "order" whose message is the view model's mail
 * body. Confirming it starts a mail intent for a result, and that result is answered with a toast.
 * Empty fields, the spinner's first entry or a missing date are refused with a toast, and no
 * dialog is shown.
 */
package at.melvotec.schacherl;

import static at.melvotec.schacherl.TestSupport.launch;
import static at.melvotec.schacherl.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import at.melvotec.schacherl.databinding.ActivityOrderBinding;
import at.melvotec.schacherl.ui.activities.OrderActivity;
import at.melvotec.schacherl.ui.activities.OrderViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {

    /**
     * Opened freshly before each test, so no test sees another test's input.
     */
    private OrderActivity order;
    /**
     * The data binding of the form, used to reach its fields, buttons and spinner.
     */
    private ActivityOrderBinding form;
    /**
     * Obtained from a ViewModelProvider keyed on the activity, so it is the instance stored for
     * that owner and the assertions read the values the form wrote.
     */
    private OrderViewModel viewModel;

    @Before
    public void openOrderForm() throws Exception {
        // Opens the screen through its menu entry, with the intent the menu builds.
        order = TestSupport.<OrderActivity>open(launch().get(), "order").get();
        // setContentView puts the layout root as the first child of the content frame, and
        // DataBindingUtil.getBinding returns the binding attached to that root.
        form = DataBindingUtil.getBinding(((ViewGroup) order.findViewById(android.R.id.content)).getChildAt(0));
        viewModel = new ViewModelProvider(order).get(OrderViewModel.class);
    }

    private void fillTextFields() {
        form.orderFirstnameEdit.setText("Anna");
        form.orderLastnameEdit.setText("Muster");
        form.orderPhoneEdit.setText("0664 123");
        // The text holds "&", "%" and "#", all of which have a meaning in a URI, so the mail check
        // below fails unless the body is encoded.
        form.orderArticleEdit.setText("Rosenstrauß & 5 % #2");
        form.orderAmountEdit.setText("3");
        form.orderPriceEdit.setText("25");
    }

    /**
     * Counts the shown dialogs before the click and waits until there are more, so a picker left
     * over from an earlier pick is never returned as the latest.
     */
    private Dialog pick(TextView button) throws InterruptedException {
        int shown = ShadowDialog.getShownDialogs().size();
        button.performClick();
        waitFor("picker", () -> ShadowDialog.getShownDialogs().size() > shown);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void completeOrderIsMailed() throws Exception {
        fillTextFields();
        assertEquals("Anna", viewModel.getFirstName());
        assertEquals(Integer.valueOf(3), viewModel.getAmount());
        DatePickerDialog date = (DatePickerDialog) pick(form.orderDateBtn);
        // DatePicker months start at zero, so 4 is May, and the button then reads "17.05.2024".
        date.updateDate(2024, 4, 17);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TimePickerDialog time = (TimePickerDialog) pick(form.orderTimeBtn);
        time.updateTime(10, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Index 2 selects the third spinner entry. Index 0 is the prompt, which never counts as a
        // branch (see the last test).
        form.orderLocationSpinner.setSelection(2);
        // The buttons update only after the looper has run the pickers' callbacks, so this waits
        // instead of reading at once.
        waitFor("date and time on the buttons", () -> "10:30".contentEquals(form.orderTimeBtn.getText()));
        assertEquals("17.05.2024", form.orderDateBtn.getText().toString());
        assertEquals("Blumen Süd", viewModel.getLocation());

        form.orderButton.performClick();
        // The dialog fragment is committed by a fragment transaction that runs on the looper, so
        // its tag becomes findable only after waiting.
        waitFor("order dialog", () -> order.getSupportFragmentManager().findFragmentByTag("order") != null);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) order.getSupportFragmentManager().findFragmentByTag("order")).getDialog();
        String body = viewModel.getMailBody();
        assertEquals(body, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Each label is followed by a tab, the groups are separated by blank lines, and the price
        // gets " €" appended.
        assertTrue(body, body.contains("Name: \tAnna Muster\nTelefon: \t0664 123\n\nAbholung: \t17.05.2024 um 10:30\n"
                + "Filiale: \tBlumen Süd\n\nArtikel: \tRosenstrauß & 5 % #2\nStückzahl: \t3\nRichtpreis: \t25 €"));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The mail is started with startActivityForResult, so it shows up among the intents
        // started for a result.
        waitFor("mail", () -> shadowOf(order).peekNextStartedActivityForResult() != null);
        org.robolectric.shadows.ShadowActivity.IntentForResult mail = shadowOf(order).getNextStartedActivityForResult();
        // A mail app splits the fields at "&" and then decodes each value.
        String sent = mail.intent.getData().toString();
        Map<String, String> fields = new HashMap<>();
        // The query after "?" is split at "&" and then at the first "=". An unencoded "&" from the
        // article would cut the body short and fail the body check.
        for (String field : sent.substring(sent.indexOf('?') + 1).split("&")) {
            fields.put(field.split("=", 2)[0], Uri.decode(field.split("=", 2)[1]));
        }
        assertEquals(sent, "Bestellung", fields.get("subject"));
        assertEquals(sent, "NEUE BESTELLUNG:\n\n" + body, fields.get("body"));
        assertEquals(sent, "office@example.com", fields.get("to"));
        // A cancelled result still has to lead to the sent toast.
        shadowOf(order).receiveResult(mail.intent, Activity.RESULT_CANCELED, null);
        waitFor("toast", () -> order.getString(R.string.order_sent_toast).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void emptyFieldsAreMarked() {
        // All six text fields are still empty at this point.
        form.orderButton.performClick();
        EditText[] fields = {form.orderFirstnameEdit, form.orderLastnameEdit, form.orderPhoneEdit,
                form.orderArticleEdit, form.orderAmountEdit, form.orderPriceEdit};
        for (EditText field : fields) {
            // Every empty field gets the same error string, which is also the toast text.
            assertEquals(order.getString(R.string.error_empty_inputfield), field.getError());
        }
        assertEquals(order.getString(R.string.error_empty_inputfield), ShadowToast.getTextOfLatestToast());
        // Without a tagged fragment no mail dialog was shown.
        assertNull(order.getSupportFragmentManager().findFragmentByTag("order"));
    }

    @Test
    public void branchPromptAndMissingDateAreRefused() throws Exception {
        fillTextFields();
        // Setting date and time directly on the view model skips the pickers, leaving the branch
        // as the only missing value.
        viewModel.setDate("17.05.2024");
        viewModel.setTime("10:30");
        // The spinner still stands on its prompt entry, so the order is refused with exactly one
        // toast.
        form.orderButton.performClick();
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull("the prompt is no branch", order.getSupportFragmentManager().findFragmentByTag("order"));

        form.orderLocationSpinner.setSelection(1);
        // The date is cleared while a real branch is now chosen, so this refusal can only come
        // from the missing date.
        viewModel.setDate(null);
        // The spinner's selection reaches the view model only through its listener on the looper,
        // so the test waits for it.
        waitFor("branch", () -> "Blumen Nord".equals(viewModel.getLocation()));
        form.orderButton.performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull("no date", order.getSupportFragmentManager().findFragmentByTag("order"));
    }
}
