/*
 * Holds one payment record as seven strings and makes it Parcelable by writing the fields in a
 * fixed order and reading them back in that same order. CREATOR is what Android uses to rebuild
 * single instances and arrays from a Parcel. The no-argument constructor plus the setters serve
 * code that builds records directly.
 */
package com.quavodor.modules.appointment.model.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One payment of an appointment order. Parcelable because the list travels in a Bundle to the
 * payment detail sheet.
 */
public class BookedAppointmentPaymentInfo implements Parcelable {
    private String id;
    private String orderId;
    private String amount;
    private String paymentMode;
    private String paymentStatus;
    private String transactionId;
    private String comments;

    public BookedAppointmentPaymentInfo() {
    }

    /**
     * The read order must match writeToParcel field for field. Every field is a String, so
     * swapping two lines would not fail; it would quietly move values into the wrong fields.
     */
    protected BookedAppointmentPaymentInfo(Parcel in) {
        id = in.readString();
        orderId = in.readString();
        amount = in.readString();
        paymentMode = in.readString();
        paymentStatus = in.readString();
        transactionId = in.readString();
        comments = in.readString();
    }

    /**
     * Must stay public, static and named CREATOR, because Android's Parcelable support finds it by
     * that name.
     */
    public static final Creator<BookedAppointmentPaymentInfo> CREATOR = new Creator<BookedAppointmentPaymentInfo>() {
        @Override
        public BookedAppointmentPaymentInfo createFromParcel(Parcel in) {
            return new BookedAppointmentPaymentInfo(in);
        }

        @Override
        public BookedAppointmentPaymentInfo[] newArray(int size) {
            return new BookedAppointmentPaymentInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 declares that no special contents, such as file descriptors, are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes id, orderId, amount, paymentMode, paymentStatus, transactionId, comments in that
        // order. A new field must go in the same position here and in the Parcel constructor. Null
        // strings come back as null.
        dest.writeString(id);
        dest.writeString(orderId);
        dest.writeString(amount);
        dest.writeString(paymentMode);
        dest.writeString(paymentStatus);
        dest.writeString(transactionId);
        dest.writeString(comments);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * "1" online, "2" RTGS.
     */
    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    /**
     * "1" received, "2" pending balance, "0" failed.
     */
    public String getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }
}
