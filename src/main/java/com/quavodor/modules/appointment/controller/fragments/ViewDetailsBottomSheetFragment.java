/*
 * Fetches the payment bookings once, when the dialog is set up, and renders them as title/value
 * rows. setupDialog inflates the layout, keeps the progress bar and row container in fields, and
 * starts the request with this fragment as listener. Every callback first hides the progress bar.
 * A successful response then appends rows per booking. An unsuccessful or null response goes to
 * the host's common error handling when the host is a BaseActivity.
 */
package com.quavodor.modules.appointment.controller.fragments;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.quavodor.R;
import com.quavodor.application.controller.BaseActivity;
import com.quavodor.application.model.data.AppData;
import com.quavodor.application.model.listener.OnAPIResponseListener;
import com.quavodor.application.utilities.Utils;
import com.quavodor.modules.appointment.model.data.payment.AppointmentPaymentModel;
import com.quavodor.modules.appointment.model.data.payment.Booking;
import com.quavodor.modules.appointment.model.manager.AppointmentManager;
import com.quavodor.modules.appointment.model.parser.AppointmentParser;

import java.util.List;

import org.json.JSONException;

/**
 * Bottom sheet with the payment details of every company-audit booking. It takes no arguments and
 * fetches the bookings itself; each booking shows its amount, the amount received and the balance.
 */
public class ViewDetailsBottomSheetFragment extends BottomSheetDialogFragment implements OnAPIResponseListener {

    /**
     * Assigned in setupDialog and null before then, which hideProgressBar checks.
     */
    private ProgressBar progressBar;
    /**
     * addRow only appends here and never clears, so rows from any further response would stack
     * under earlier ones.
     */
    private LinearLayout bookingDetailContainer;

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View root = View.inflate(getContext(), R.layout.view_details_bottom_sheet, null);
        dialog.setContentView(root);
        progressBar = root.findViewById(R.id.viewDetailsProgress);
        bookingDetailContainer = root.findViewById(R.id.bookingDetailContainer);
        // Dismisses through the dialog captured by this lambda.
        root.findViewById(R.id.closeImv).setOnClickListener(v -> dialog.dismiss());

        // The callbacks ignore requestTag, which works because this fragment sends only this one
        // request.
        AppointmentManager appointmentManager = new AppointmentManager(new AppointmentParser(), this);
        appointmentManager.getAppointmentPayment("APPOINTMENT_PAYMENT");
    }

    @Override
    public void onAPIResponse(AppData appData, String requestTag) {
        hideProgressBar();
        // A null getActivity() means the fragment is detached. Then no rows are added, and the
        // else branch does nothing because null is not a BaseActivity.
        if (getActivity() != null && appData != null && appData.isSucceeded()) {
            AppointmentPaymentModel model = (AppointmentPaymentModel) appData.getData();
            // A null model or null responseData yields null bookings, which is shown the same way
            // as an empty list.
            List<Booking> bookings = model != null && model.getResponseData() != null
                    ? model.getResponseData().getBookings() : null;
            if (bookings == null || bookings.isEmpty()) {
                addRow("No bookings found", "");
                return;
            }
            // Bookings are numbered from 1 on screen, so index 0 is titled "Booking 1".
            for (int i = 0; i < bookings.size(); i++) {
                Booking booking = bookings.get(i);
                addRow("Booking " + (i + 1), "");
                // paid stays null when the payment details are missing. Then neither the received
                // row nor the balance row appears for that booking.
                Double paid = booking.getPaymentDetails() != null ? booking.getPaymentDetails().getAmount() : null;
                if (booking.getAmount() != null) {
                    addRow("Amount :", formatAmount(booking.getAmount()));
                }
                if (paid != null) {
                    addRow("Amount received :", formatAmount(paid));
                }
                // The balance needs both values. For example, an amount of 15000.0 with 5000.4
                // paid gives 9999.6, which formatAmount rounds to 10000 before formatting.
                if (booking.getAmount() != null && paid != null) {
                    addRow("Balance :", formatAmount(booking.getAmount() - paid));
                }
            }
        } else if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).handleCommonErrors(appData);
        }
    }

    @Override
    public void onInternalServerError(String message, String requestTag) {
        // Server and parsing failures only stop the spinner; no row or message is shown.
        hideProgressBar();
    }

    @Override
    public void onAPIParsingException(JSONException e, String requestTag) {
        hideProgressBar();
    }

    private void hideProgressBar() {
        // Skipped when the fragment is detached or setupDialog has not run.
        if (getActivity() != null && progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    private String formatAmount(double amount) {
        // Math.round returns the nearest long with halves rounded up, so 1234.5 becomes 1235 and
        // 1234.49 becomes 1234. Fractions never reach the formatter.
        return Utils.formatIndianCommaSeparated(Math.round(amount));
    }

    private void addRow(String title, String value) {
        // Inflated with attachToRoot false so the row gets the container's layout params, then
        // added explicitly below. It reuses the bank info row layout with its titleTv and
        // subtitleTv.
        View row = LayoutInflater.from(getContext()).inflate(R.layout.layout_bank_info_row, bookingDetailContainer, false);
        ((TextView) row.findViewById(R.id.titleTv)).setText(title);
        ((TextView) row.findViewById(R.id.subtitleTv)).setText(value);
        bookingDetailContainer.addView(row);
    }
}
