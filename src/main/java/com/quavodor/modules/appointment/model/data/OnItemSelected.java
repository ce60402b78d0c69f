/*
 * Callbacks for a selected AppointmentItem, two price taps and booked-payment details.
 */
package com.quavodor.modules.appointment.model.data;

import java.util.ArrayList;

public interface OnItemSelected {
    void onSelected(AppointmentItem appointmentItem);

    void onCompanyAuditPrice1Clicked();
    void onCompanyAuditPrice2Clicked();

    /**
     * Takes the same list and currency symbol that
     * AppointmentPaymentBottomSheetFragment.newInstance accepts.
     */
    void onMyAppointmentDetailSelect(ArrayList<BookedAppointmentPaymentInfo> bookedAppointmentPaymentInfo, String currencySymbol);
}
