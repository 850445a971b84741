/*
 * Confirmation dialog that shows the OrderViewModel's mail body and, on the positive button, calls
 * sendOrder on the host activity, which must implement OrderDialogListener; the negative button
 * only closes the dialog.
 */
package at.melvotec.schacherl.ui.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import at.melvotec.schacherl.R;
import at.melvotec.schacherl.ui.activities.OrderViewModel;

/**
 * Shows the order (the view model's mail body) and sends it through the activity.
 */
public class OrderDialogFragment extends DialogFragment {

    private final OrderViewModel viewModel;
    private OrderDialogListener listener;

    public OrderDialogFragment(OrderViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        listener = (OrderDialogListener) context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The message is read once, when the dialog is built, so later changes to the view model
        // do not show in a dialog that is already open.
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.title_order)
                .setMessage(viewModel.getMailBody())
                .setPositiveButton("Senden", (dialog, which) -> listener.sendOrder())
                .setNegativeButton("Abbrechen", null)
                .create();
    }

    public interface OrderDialogListener {
        void sendOrder();
    }
}
